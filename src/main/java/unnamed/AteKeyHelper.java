package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The theme-engine key of the current theme: "dark_theme" when the dark-theme setting is on,
 * else "light_theme".
 */
public final class AteKeyHelper {

    private AteKeyHelper() {
    }

    public static String getAteKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? "dark_theme" : "light_theme";
    }
}
