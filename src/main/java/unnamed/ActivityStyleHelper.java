package unnamed;

import android.app.Activity;

import com.pelnotra.bassbooster.CooApplication;

import multiPlayback.musicplayer.R;

/** Sets a screen's theme before super.onCreate: the app's dark or light theme, full screen or not. */
public final class ActivityStyleHelper {
    private ActivityStyleHelper() {
    }

    public static void applyStyle(Activity activity, boolean fullScreen) {
        boolean dark = CooApplication.getInstance().darkTheme;
        if (fullScreen) {
            activity.setTheme(dark ? R.style.AppTheme_FullScreen_Dark : R.style.AppTheme_FullScreen_Light);
        } else {
            activity.setTheme(dark ? R.style.AppThemeDark : R.style.AppThemeLight);
        }
    }
}
