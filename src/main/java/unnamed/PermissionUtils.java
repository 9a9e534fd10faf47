/*
 * Checks and requests the RECORD_AUDIO permission. hasPermissions answers true only when every
 * listed permission is granted, and also for an empty list. isGranted and isGrantedAll both check
 * RECORD_AUDIO, the second through the VISUALIZER array. request asks only when the permission is
 * missing, and the answer goes to the activity's permission-result callback under requestCode.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The record-audio permission the visualizers need to read the playing audio. */
public final class PermissionUtils {
    private static final String[] VISUALIZER = {Manifest.permission.RECORD_AUDIO};

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Activity activity) {
        return hasPermissions(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isGrantedAll(Activity activity) {
        return hasPermissions(activity, VISUALIZER);
    }

    /** Asks for the missing permissions; nothing happens when all are granted. */
    public static void request(Activity activity, int requestCode) {
        if (!isGrantedAll(activity)) {
            ActivityCompat.requestPermissions(activity, VISUALIZER, requestCode);
        }
    }
}
