// Stand-in for the photo-picker library's screen (not served here): it hands on to the system's
// image picker and returns the pick as a one-item list in "SELECTED_PHOTOS", or RESULT_CANCELED.
package o5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

public class c_2 extends Activity {

    /** Grid spans that the builder's m sets. */
    public enum a_2 { FOLDER_SPAN, DETAIL_SPAN }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_Material_Light));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && picked != null) {
            ArrayList<Uri> photos = new ArrayList<>();
            photos.add(picked);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", photos));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
