package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

import java.util.Locale;

/**
 * The sleep timer's saved choice (preset index, custom time, stop-after-song) and its remaining
 * time, which is broadcast under the sleep action on every change.
 */
public class SleepTimeUtils {
    public static final String PREFS = "sleep_timer";
    public static final String EXTRA_SLEEP_TIME = "sleep_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSleepAction(Context context) {
        return context.getPackageName() + ".sleep_time_changed";
    }

    public static String getSleepTimeAction(Context context) {
        return getSleepAction(context);
    }

    public static void setRemainingTime(Context context, long remaining) {
        prefs(context).edit().putLong("remaining", remaining).apply();
        Intent intent = new Intent(getSleepAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SLEEP_TIME, remaining);
        context.sendBroadcast(intent);
    }

    public static long getRemainingTime(Context context) {
        return prefs(context).getLong("remaining", 0);
    }

    public static int getSavedIndex(Context context) {
        return prefs(context).getInt("index", 0);
    }

    public static void saveSelectedIndex(Context context, int index) {
        prefs(context).edit().putInt("index", index).apply();
    }

    public static void setTimerIndex(Context context, int index) {
        saveSelectedIndex(context, index);
    }

    public static long getSavedTime(Context context) {
        return prefs(context).getLong("time", 0);
    }

    public static void saveSleepTime(Context context, long time) {
        prefs(context).edit().putLong("time", time).apply();
    }

    public static boolean getSavedChecked(Context context) {
        return prefs(context).getBoolean("stop_after_song", false);
    }

    public static void saveChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean("stop_after_song", checked).apply();
    }

    public static boolean isStopAfterSong(Context context) {
        return getSavedChecked(context);
    }

    /** 1 h 5 min 3 s is "01:05:03"; under an hour it is "05:03". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void tintCheckBox(CompoundButton checkBox, int normalColor, int checkedColor) {
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, normalColor}));
    }
}
