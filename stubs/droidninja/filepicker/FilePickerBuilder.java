// Stand-in for the photo-picker library's builder (not served here): it keeps what the caller sets
// as extras of the intent that pickPhoto starts, for the picker activity FilePickerActivity.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class FilePickerBuilder {
    private final Intent options = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    private FilePickerBuilder keep(String key, Object value) {
        // Stored only as string extras that FilePickerActivity here never reads, so count, size
        // limits, spans and toggles change nothing, unlike the library.
        options.putExtra(key, String.valueOf(value));
        return this;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        return keep("maxCount", maxCount);
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selected) {
        // The preselected list is passed on but this picker ignores it.
        options.putParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA, selected);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        options.putExtra("theme", theme);
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        options.putExtra("title", title);
        return this;
    }

    public FilePickerBuilder setImageSizeLimit(int megabytes) {
        return keep("imageSizeLimit", megabytes);
    }

    public FilePickerBuilder setVideoSizeLimit(int megabytes) {
        return keep("videoSizeLimit", megabytes);
    }

    public FilePickerBuilder setSpan(FilePickerConst.SPAN_TYPE span, int count) {
        return keep(span.name(), count);
    }

    public FilePickerBuilder enableVideoPicker(boolean enabled) {
        return keep("videoPicker", enabled);
    }

    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        return keep("cameraSupport", enabled);
    }

    public FilePickerBuilder showGifs(boolean shown) {
        return keep("gifs", shown);
    }

    public FilePickerBuilder showFolderView(boolean shown) {
        return keep("folderView", shown);
    }

    public FilePickerBuilder enableSelectAll(boolean enabled) {
        return keep("selectAll", enabled);
    }

    public FilePickerBuilder enableImagePicker(boolean enabled) {
        return keep("imagePicker", enabled);
    }

    public FilePickerBuilder withOrientation(int orientation) {
        return keep("orientation", orientation);
    }

    /** Starts the picker; its result comes back to the activity under the request code. */
    public void pickPhoto(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(options).setClass(activity, FilePickerActivity.class), requestCode);
    }
}
