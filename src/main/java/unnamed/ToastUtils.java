/*
 * Shows a short toast from a string resource through the application context; showToast is another
 * name for show.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from string resources.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
