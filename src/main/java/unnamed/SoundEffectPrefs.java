package unnamed;

import android.content.Context;

/**
 * The stored sound-effect choice (on/off, which effect, its level), kept with the equalizer
 * settings.
 */
public class SoundEffectPrefs {

    public static boolean isEnabled(Context context) {
        EqualizerSettings.init(context);
        return EqualizerSettings.getInstance().effectEnabled;
    }

    public static void setEnabled(Context context, boolean enabled) {
        EqualizerSettings.init(context);
        EqualizerSettings.getInstance().setEffectEnabled(context, enabled);
    }

    /** The chosen sound effect, -1 for none. */
    public static int getEffectMode(Context context) {
        EqualizerSettings.init(context);
        return EqualizerSettings.getInstance().effectIndex;
    }

    public static int getEffectLevel(Context context) {
        return EqualizerPrefs.prefs(context).getInt("effect_level", 0);
    }
}
