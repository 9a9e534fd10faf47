package com.fenvaro.musiceffect.boost;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Toast;

import unnamed.SoundEffectHelper;

/**
 * Volume boost by the volume keys: volume up at full music volume raises the boost one level
 * (loudness +1 dB, up to MAX_LEVEL), volume down lowers it before the volume itself goes down.
 * The level is shared by every screen.
 */
public class BoostController {
    public static final int MAX_LEVEL = 10;
    public static int level;

    private final Context context;
    private final AudioManager audioManager;
    private Toast toast;

    public BoostController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when the key changed the boost and must not change the volume. */
    public boolean onKeyDown(int keyCode) {
        if (audioManager == null) {
            return false;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volume >= max) {
            setLevel(Math.min(MAX_LEVEL, level + 1));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && level > 0) {
            setLevel(level - 1);
            return true;
        }
        return false;
    }

    public void onPause() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void setLevel(int newLevel) {
        level = newLevel;
        SoundEffectHelper.setBoostLevel2(level);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, "Boost " + (level * 10) + "%", Toast.LENGTH_SHORT);
        toast.show();
    }
}
