// Stand-in for the photo-picker library's constants (not served here).
package droidninja.filepicker;

public class FilePickerConst {
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";

    /** Grid spans that the builder's setSpan sets. */
    public enum SPAN_TYPE { FOLDER_SPAN, DETAIL_SPAN }
}
