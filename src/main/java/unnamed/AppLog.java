/*
 * Thin wrappers over android.util.Log. debug uses the given tag unless it is null or empty, when
 * it falls back to "Visualizer", which error and info always use; d only forwards to debug.
 */
package unnamed;

import android.util.Log;

/**
 * Log helper of the visualizer screens.
 */
public final class AppLog {
    private static final String TAG = "Visualizer";

    private AppLog() {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
