package unnamed;

import android.content.Context;
import android.content.Intent;

import multiPlayback.musicplayer.R;

/**
 * Fixed data of the sound-effect screens: the ten equalizer bands, the curves of the six sound
 * effects (levels in steps of 100 mB), icons, reverb names and the broadcast actions.
 */
public class EqualizerConstants {
    private static final String[] BANDS = {"31", "62", "125", "250", "500", "1K", "2K", "4K", "8K", "16K"};
    static final int[] BAND_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    public static String[] getBands() {
        return BANDS;
    }

    public static int getBandCount() {
        return BANDS.length;
    }

    /** Electronic. */
    public static int[] getFirstEffectLevels() {
        return new int[]{5, 4, 2, 0, -2, 1, 3, 4, 5, 5};
    }

    /** 3D rotate. */
    public static int[] getSecondEffectLevels() {
        return new int[]{3, 2, 1, 0, 0, 0, 1, 2, 3, 3};
    }

    /** Low tone. */
    public static int[] getThirdEffectLevels() {
        return new int[]{8, 7, 6, 4, 2, 0, -1, -2, -3, -3};
    }

    /** Surround. */
    public static int[] getFourthEffectLevels() {
        return new int[]{4, 3, 1, 0, 0, 1, 2, 3, 4, 4};
    }

    /** Sound magic. */
    public static int[] getFifthEffectLevels() {
        return new int[]{6, 4, 0, -2, -3, -2, 0, 3, 5, 6};
    }

    /** Clear highs. */
    public static int[] getSixthEffectLevels() {
        return new int[]{-2, -2, -1, 0, 0, 1, 3, 5, 7, 8};
    }

    public static int[] getEffectLevels(int index) {
        switch (index) {
            case 0: return getFirstEffectLevels();
            case 1: return getSecondEffectLevels();
            case 2: return getThirdEffectLevels();
            case 3: return getFourthEffectLevels();
            case 4: return getFifthEffectLevels();
            case 5: return getSixthEffectLevels();
            default: return null;
        }
    }

    public static int[] getPresetIcons() {
        return new int[]{R.drawable.sound_effect_icon1, R.drawable.sound_effect_icon2, R.drawable.sound_effect_icon3,
                R.drawable.sound_effect_icon4, R.drawable.sound_effect_icon5, R.drawable.sound_effect_icon6};
    }

    public static int[] getReverbIcons() {
        return new int[]{R.drawable.eq_button02_icon, R.drawable.eq_button02_icon_on};
    }

    public static String[] getReverbNames(Context context) {
        return context.getResources().getStringArray(R.array.room_name);
    }

    /** Sent by the effect service when the equalizer is turned on or off (extra "enable"). */
    public static String getEnableAction(Context context) {
        return context.getPackageName() + ".effect.ENABLE_CHANGED";
    }

    /** Sent by the effect service when it had to drop the reverb. */
    public static String getReverbResetAction(Context context) {
        return context.getPackageName() + ".effect.REVERB_RESET";
    }

    /**
     * Tells outside equalizer apps which session plays what, with the music apps' play-state
     * broadcast.
     */
    public static void sendPlayState(Context context, String title, String artist, int sessionId, boolean playing) {
        Intent intent = new Intent("com.android.music.playstatechanged");
        intent.putExtra("track", title);
        intent.putExtra("artist", artist);
        intent.putExtra("playing", playing);
        intent.putExtra("audio_session", sessionId);
        intent.putExtra("package", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
