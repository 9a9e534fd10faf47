/*
 * Every value lives in one private preferences file, opened through the application context on
 * each call; EqualizerSettings reads its switches from the same file through prefs. Arrays are
 * stored as comma-separated text by join and read back by parse. Each write uses apply, so it is
 * saved asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored equalizer state: the ten-band curve (levels in steps of 100 mB), bass and virtualizer
 * strength (0..1000) and the reverb room index.
 */
public class EqualizerPrefs {
    static final String FILE = "equalizer";

    static SharedPreferences prefs(Context context) {
        // The application context is used, so any context passed in opens the same file.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int[] getBandLevels(Context context) {
        // With nothing stored this gives ten zeros, one per curve band.
        return parse(prefs(context).getString("band_levels", null), EqualizerConstants.getBandCount());
    }

    public static void saveBandLevels(Context context, int[] levels) {
        prefs(context).edit().putString("band_levels", join(levels)).apply();
    }

    public static int getBass(Context context) {
        return prefs(context).getInt("bass", 0);
    }

    public static void saveBass(Context context, int value) {
        prefs(context).edit().putInt("bass", value).apply();
    }

    public static int getVirtualizer(Context context) {
        return prefs(context).getInt("virtualizer", 0);
    }

    public static void saveVirtualizer(Context context, int value) {
        prefs(context).edit().putInt("virtualizer", value).apply();
    }

    public static int getReverb(Context context) {
        return prefs(context).getInt("reverb", 0);
    }

    public static void saveReverb(Context context, int value) {
        prefs(context).edit().putInt("reverb", value).apply();
    }

    /** Levels of the device equalizer's own bands in mB (the plain equalizer screen). */
    public static int[] getDeviceBandLevels(Context context) {
        // The default length is 5, but a stored array keeps the length it was saved with.
        return parse(prefs(context).getString("device_band_levels", null), 5);
    }

    public static void saveDeviceBandLevels(Context context, int[] levels) {
        prefs(context).edit().putString("device_band_levels", join(levels)).apply();
    }

    public static boolean isLoudnessEnabled(Context context) {
        return prefs(context).getBoolean("loudness_enable", false);
    }

    public static void setLoudnessEnabled(Context context, boolean enable) {
        prefs(context).edit().putBoolean("loudness_enable", enable).apply();
    }

    /**
     * For example {5, -2, 0} becomes "5,-2,0".
     */
    static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** A missing or unreadable value gives zeros of the given length. */
    static int[] parse(String value, int count) {
        if (value == null || value.isEmpty()) {
            return new int[count];
        }
        try {
            // The result takes its length from the stored text, not from count: "1, 2" gives {1,
            // 2}, while "1,x" fails and gives count zeros.
            String[] parts = value.split(",");
            int[] levels = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                levels[i] = Integer.parseInt(parts[i].trim());
            }
            return levels;
        } catch (NumberFormatException e) {
            return new int[count];
        }
    }
}
