package unnamed;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.util.List;

/**
 * Helpers of the musicwidgetlib widgets and their click relay.
 */
public final class WidgetUtils {
    private WidgetUtils() {
    }

    /** Album art bitmaps go into the widgets only when the heap leaves room for them. */
    public static boolean canShowAlbumArt() {
        return Runtime.getRuntime().maxMemory() >= 64L * 1024 * 1024;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isServiceAlive(Context context, String className) {
        return isServiceRunning(context, className);
    }

    /** True when an activity of this class is in one of the app's tasks. */
    public static boolean isActivityInTask(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && info.baseActivity.getClassName().equals(className))
                    || (info.topActivity != null && info.topActivity.getClassName().equals(className))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityAlive(Context context, String className) {
        return isActivityInTask(context, className);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Applies views as a partial update, so the widgets keep what they show elsewhere: to ids, or
     * with none to every placed widget of the provider.
     */
    public static void partiallyUpdate(Context context, Class<?> provider, int[] ids, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(ids != null ? ids : manager.getAppWidgetIds(new ComponentName(context, provider)), views);
    }
}
