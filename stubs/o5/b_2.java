// Stand-in for the photo-picker library's builder (not served here): it keeps what the caller sets
// as extras of the intent that g starts, for the picker activity o5.c_2.
package o5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class b_2 {
    private final Intent options = new Intent();

    public static b_2 e() {
        return new b_2();
    }

    private b_2 keep(String key, Object value) {
        options.putExtra(key, String.valueOf(value));
        return this;
    }

    public b_2 k(int maxCount) {
        return keep("k", maxCount);
    }

    public b_2 l(ArrayList<Uri> selected) {
        options.putParcelableArrayListExtra("SELECTED_PHOTOS", selected);
        return this;
    }

    public b_2 h(int theme) {
        options.putExtra("theme", theme);
        return this;
    }

    public b_2 i(String title) {
        options.putExtra("title", title);
        return this;
    }

    public b_2 j(int value) {
        return keep("j", value);
    }

    public b_2 n(int value) {
        return keep("n", value);
    }

    public b_2 m(c_2.a_2 span, int count) {
        return keep(span.name(), count);
    }

    public b_2 d(boolean value) {
        return keep("d", value);
    }

    public b_2 a(boolean value) {
        return keep("a", value);
    }

    public b_2 p(boolean value) {
        return keep("p", value);
    }

    public b_2 o(boolean value) {
        return keep("o", value);
    }

    public b_2 c(boolean value) {
        return keep("c", value);
    }

    public b_2 b(boolean value) {
        return keep("b", value);
    }

    public b_2 r(int value) {
        return keep("r", value);
    }

    /** Starts the picker; its result comes back to the activity under the request code. */
    public void g(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(options).setClass(activity, c_2.class), requestCode);
    }
}
