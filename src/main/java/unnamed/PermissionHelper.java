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
    // Requests made for the now-playing visualizer: one pending request at a time.
    private static final int REQUEST_CODE = 0x5045;
    private static PermissionCallback pendingCallback;
    private static String pendingPermission;

    public static boolean isGranted(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(android.app.Activity activity, String permission) {
        return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Asks for a permission; a granted one answers onGranted at once. */
    public static void requestPermission(android.app.Activity activity, String permission, PermissionCallback callback) {
        if (isGranted(activity, permission)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        pendingPermission = permission;
        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /** Hands a permission result to the pending callback: granted, denied, or blocked for good. */
    public static void handleResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else if (context instanceof android.app.Activity && !shouldShowRationale((android.app.Activity) context, pendingPermission)) {
            callback.onBlocked();
        } else {
            callback.onDenied();
        }
    }

    /** Drops a pending request's callback, so it no longer holds its screen. */
    public static void release() {
        pendingCallback = null;
        pendingPermission = null;
    }
}
