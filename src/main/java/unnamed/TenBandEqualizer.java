package unnamed;

import android.content.Context;

/**
 * The "ten-band equalizer" setting: when on, the ten-band curve goes to a ten-band dynamics
 * processing equalizer instead of being folded onto the device equalizer's bands. Loaded by
 * EqualizerSettings.init.
 */
public class TenBandEqualizer {
    private static final TenBandEqualizer INSTANCE = new TenBandEqualizer();
    static final String KEY = "ten_band_eq";

    public boolean enabled;

    public static TenBandEqualizer getInstance() {
        return INSTANCE;
    }

    public void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        EqualizerPrefs.prefs(context).edit().putBoolean(KEY, enabled).apply();
    }
}
