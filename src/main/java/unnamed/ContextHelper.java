package unnamed;

import android.content.Context;

/** Keeps the application context only, so a long-lived holder does not keep an activity alive. */
public final class ContextHelper {
    public static Context wrap(Context context) {
        return context.getApplicationContext();
    }
}
