/*
 * Wraps one private preferences file. apply writes to disk in the background, but the value in
 * memory changes at once, so a getValue right after sees it.
 */
package g5;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the frames' unlock and download marks, so that they outlast a restart.
 */
public class UnlockStorage {
    private final SharedPreferences prefs;

    public UnlockStorage(Context context) {
        prefs = context.getSharedPreferences("UnlockStorage", Context.MODE_PRIVATE);
    }

    /** The stored value, "" when there is none. */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    public void putValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
