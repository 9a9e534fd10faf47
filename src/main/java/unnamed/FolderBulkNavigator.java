package unnamed;

import android.app.Activity;

import multiPlayback.musicplayer.R;

/**
 * Screen transitions: the exit forms finish the activity with a fade, the enter forms only set
 * the fade for the activity just started.
 */
public class FolderBulkNavigator {

    public static void overrideTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public static void overrideTransitionCompat(Activity activity) {
        overrideTransition(activity);
    }

    public static void navigate(Activity activity) {
        overrideTransition(activity);
    }

    public static void onNavigated(Activity activity) {
        overrideTransition(activity);
    }

    public static void close(Activity activity) {
        activity.finish();
        overrideTransition(activity);
    }

    public static void navigateBack(Activity activity) {
        close(activity);
    }

    public static void onExit(Activity activity) {
        close(activity);
    }

    public static void applyExitTransition(Activity activity) {
        close(activity);
    }
}
