/*
 * One shared instance whose public fields callers read directly. load fills them once from the
 * equalizer preferences file and also restores the ten-band switch. Each setter updates its field
 * at once and then writes it asynchronously. Until init runs, the fields keep their initial
 * values, such as effectIndex -1 and boostEnabled true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import multiPlayback.musicplayer.R;

/**
 * The switches of the sound-effect screens: equalizer (adjust mode) on, sound effect on, the chosen
 * sound effect (-1 custom), volume boost by the volume keys, and the colours the screens use.
 * Loaded once by init.
 */
public class EqualizerSettings {
    private static final EqualizerSettings INSTANCE = new EqualizerSettings();

    public boolean eqEnabled;
    public boolean effectEnabled;
    public int effectIndex = -1;
    public boolean boostEnabled = true;
    public int themeColor;
    public int accentColor;
    /**
     * Set before reading, so later loads return at once, even with another context; load is
     * synchronized so two callers cannot both read.
     */
    private boolean loaded;

    public static EqualizerSettings getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.load(context);
    }

    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        SharedPreferences prefs = EqualizerPrefs.prefs(context);
        eqEnabled = prefs.getBoolean("eq_enable", false);
        effectEnabled = prefs.getBoolean("effect_enable", false);
        effectIndex = prefs.getInt("effect_index", -1);
        boostEnabled = prefs.getBoolean("boost_enable", true);
        // The ten-band switch is stored in the same file but kept on TenBandEqualizer, which
        // EffectManager.attach checks.
        TenBandEqualizer.getInstance().enabled = prefs.getBoolean(TenBandEqualizer.KEY, false);
        // The colours come from resources, not from the stored values.
        themeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        accentColor = ContextCompat.getColor(context, R.color.color_my_accent_color);
    }

    public void setEqEnabled(Context context, boolean enable) {
        eqEnabled = enable;
        EqualizerPrefs.prefs(context).edit().putBoolean("eq_enable", enable).apply();
    }

    public void setEffectEnabled(Context context, boolean enable) {
        effectEnabled = enable;
        EqualizerPrefs.prefs(context).edit().putBoolean("effect_enable", enable).apply();
    }

    public void setEffectIndex(Context context, int index) {
        effectIndex = index;
        EqualizerPrefs.prefs(context).edit().putInt("effect_index", index).apply();
    }
}
