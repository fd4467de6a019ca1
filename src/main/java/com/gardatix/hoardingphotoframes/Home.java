/*
 * Builds its screen in code as a vertical list of two buttons. Each button starts another screen
 * with a plain intent and shows no ad. Nothing here assigns mSelectedImageUri; it is only
 * declared.
 */
package com.gardatix.hoardingphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The app's start: opens the editor or the saved files.
 */
public class Home extends Activity {

    // A photo chosen before the editor opens; the editor loads it at once when set.
    public static Uri mSelectedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "Edit a photo", LandscapeEditActivity.class);
        addButton(layout, "Saved files", FilesScreen.class);
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String label, Class<?> screen) {
        Button button = new Button(this);
        button.setText(label);
        // The lambda captures screen, so each button keeps its own target. Home does not finish,
        // so it stays beneath the screen it opens.
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        layout.addView(button);
    }
}
