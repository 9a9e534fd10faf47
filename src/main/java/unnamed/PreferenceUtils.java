/*
 * Every method works on one private preferences file through the application context. get and put
 * choose the typed getter or setter from the runtime class of the default or value, and any other
 * type, null included, goes through its string form. put writes with apply, so the change is
 * visible in memory at once and reaches disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the player's preferences: get returns the stored value of the default's type,
 * or the default.
 */
public class PreferenceUtils {
    private static final String FILE = "music_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        // The default's type must match how the key was stored; SharedPreferences throws
        // ClassCastException otherwise, for example when an int key is read with a Long default.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        // A Double default reads a string key and returns a String, not a Double.
        return prefs.getString(key, defaultValue != null ? defaultValue.toString() : null);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value != null ? value.toString() : null);
        }
        editor.apply();
    }

    public static int getShuffleMode(Context context) {
        // Same file and key as get(context, "shuffle_mode", 0), so both see one value, which is 0
        // when unset.
        return prefs(context).getInt("shuffle_mode", 0);
    }

    public static void saveShuffleMode(Context context, int mode) {
        prefs(context).edit().putInt("shuffle_mode", mode).apply();
    }
}
