/*
 * Typed read and write over one private SharedPreferences file. The accessor is picked from the
 * simple class name of the default value or the stored value. String, Integer, Boolean, Float and
 * Long are supported; getParam returns null for any other type.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePareUtils {
    /**
     * All keys share this one file.
     */
    private static final String FILE_NAME = "music_share_date";
    public static final String ENABLE_SHAKE = "shake_enable";
    public static final String SHAKE_THRESHOLD = "shake_threshold";

    public static Object getParam(Context context, String key, Object defaultObject) {
        // defaultObject must not be null. A literal 5 boxes to Integer and reads with getInt,
        // while 5L reads with getLong; reading a key stored as an int with a Long default throws
        // ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        }
        else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // Any other type, such as Double, gives null.
        return null;
    }

    public static void setParam(Context context, String key, Object object) {

        // For an unsupported type no put runs, and apply() commits an empty edit.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        }
        else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
