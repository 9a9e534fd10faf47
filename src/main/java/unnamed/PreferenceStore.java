/*
 * Reads and writes typed values in the "visualizerlib" SharedPreferences file, picking the getter
 * or editor method by the simple class name of the default or value (String, Integer, Boolean,
 * Float, Long). Instances hold only an application context and store every value as text through
 * the static put.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final Context context;

    private PreferenceStore(Context context) {
        // Keeping the application context stops the store from holding on to a shorter-lived
        // context the caller passed in.
        this.context = context.getApplicationContext();
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /** Stores the value's text under key. */
    public void putString(String key, Object value) {
        // String.valueOf turns null into the text "null", and numbers stored here read back only
        // with a String default.
        put(context, key, String.valueOf(value));
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must be non-null because its class picks the getter; any other type, such
        // as Double, yields null.
        String type = defaultValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("visualizerlib", Context.MODE_MULTI_PROCESS);
        if("String".equals(type)) {
            return sp.getString(key, (String)defaultValue);
        } else if("Integer".equals(type)) {
            return sp.getInt(key, (Integer)defaultValue);
        } else if("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean)defaultValue);
        } else if("Float".equals(type)) {
            return sp.getFloat(key, (Float)defaultValue);
        } else if("Long".equals(type)) {
            return sp.getLong(key, (Long)defaultValue);
        }
        return null;
    }

    public static void put(Context context, String key, Object value) {
        // A null value throws here; a value of an unlisted type writes nothing, but the commit
        // still runs.
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("visualizerlib", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if("String".equals(type)) {
            editor.putString(key, (String)value);
        } else if("Integer".equals(type)) {
            editor.putInt(key, (Integer)value);
        } else if("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean)value);
        } else if("Float".equals(type)) {
            editor.putFloat(key, (Float)value);
        } else if("Long".equals(type)) {
            editor.putLong(key, (Long)value);
        }
        // commit writes synchronously, before put returns.
        editor.commit();
    }
}
