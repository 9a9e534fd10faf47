/*
 * Writes debug logs, using "Widget" when the tag is null or empty.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag == null || tag.isEmpty() ? "Widget" : tag, String.valueOf(message));
    }
}
