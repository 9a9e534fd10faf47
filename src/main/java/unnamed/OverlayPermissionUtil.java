/*
 * Checks and requests the permission to draw over other apps. requestOverlayPermission opens the
 * system settings page for this package with request code 1, so the result returns to that
 * activity's onActivityResult under code 1. canDrawOverlays asks the app-ops service through
 * isOpAllowed.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class OverlayPermissionUtil {

    public static void requestOverlayPermission(Activity context) {
        final Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(packageUri);
        context.startActivityForResult(intent, 1);
    }


    // Queries the hidden AppOpsManager.checkOp through reflection.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOpAllowed(Context context, int op) {
        boolean retVal = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method dispatchMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);

            // Checks the op for the calling uid and this package name; outside a binder call, the
            // calling uid is this process's own uid.
            final int mode = (Integer) dispatchMethod.invoke(manager, op, Binder.getCallingUid(),
                    context.getPackageName());

            retVal = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {

            // Any failure, such as a missing method or a rejected reflective call, is logged and
            // leaves the result false, so errors read as not allowed.
            Log.e("OverlayPermissionUtil", Log.getStackTraceString(e));
        }
        return retVal;

    }

    public static boolean canDrawOverlays(Context context) {
        return isOpAllowed(context,24);
    }

}
