package unnamed;

import android.content.Context;

/**
 * Runtime-permission helper; init keeps the application context for checks made without one.
 */
public final class PermissionHelper {
    public static Context appContext;

    private PermissionHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
