package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnotra.bassbooster.CooApplication;

/** The music-base screens' settings, kept in the app's default preferences. */
public final class SettingsManager {
    private static SettingsManager instance;
    private final SharedPreferences preferences;

    private SettingsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(CooApplication.getInstance());
        }
        return instance;
    }

    /** Whether a swipe from the edge closes a swipe-back screen; on unless turned off. */
    public boolean isSwipeEnabled() {
        return preferences.getBoolean("swipe_back_enabled", true);
    }
}
