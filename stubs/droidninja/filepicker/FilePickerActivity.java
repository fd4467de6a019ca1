// Stand-in for the photo-picker library's screen (not served here): it hands on to the system's
// image picker and returns the pick as a one-item list in KEY_SELECTED_MEDIA, or RESULT_CANCELED.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_Material_Light));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            // Hands off to the system picker, so at most one image comes back; the library shows
            // its own multi-select gallery.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && picked != null) {
            ArrayList<Uri> photos = new ArrayList<>();
            photos.add(picked);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA, photos));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
