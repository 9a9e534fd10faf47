package com.fenvaro.musiceffect.service;

import android.content.Intent;
import android.media.MediaPlayer;

import androidx.media.MediaBrowserServiceCompat;

import unnamed.EffectManager;
import unnamed.EqualizerConstants;
import unnamed.EqualizerPrefs;
import unnamed.EqualizerSettings;
import unnamed.SoundEffectConfig;
import unnamed.SoundEffectController;
import unnamed.SoundEffectManagerHolder;

/**
 * A media browser service that carries the sound effects of its player's audio session
 * (equalizer, bass boost, virtualizer, reverb, loudness) and keeps their state. Subclasses give
 * the session id and attach the reverb to their player (EffectManager.Listener). The effect
 * screens reach it through SoundEffectManagerHolder.
 */
public abstract class SoundEffectService extends MediaBrowserServiceCompat implements EffectManager.Listener {
    private static final int[] SOUND_EFFECT_BASS = {200, 0, 0, 0, 0, 0};
    private static final int[] SOUND_EFFECT_VIRTUAL = {0, 900, 0, 1000, 200, 100};

    public EffectManager effectManager;
    /** The current ten-band curve, levels in steps of 100 mB. */
    public int[] curve;
    public int boostLevel;
    public final SoundEffectController effectController = new Controller();

    @Override
    public void onCreate() {
        super.onCreate();
        EqualizerSettings.init(this);
        effectManager = new EffectManager(this);
        curve = EqualizerPrefs.getBandLevels(this);
        SoundEffectManagerHolder.getInstance().setController(effectController);
    }

    @Override
    public void onDestroy() {
        if (SoundEffectManagerHolder.getInstance().getController() == effectController) {
            SoundEffectManagerHolder.getInstance().setController(null);
        }
        releaseAllEffect();
        super.onDestroy();
    }

    /**
     * Creates the effects on the player's session (again when force) and, with applyStored, applies
     * the stored state: the equalizer settings while the equalizer is on, else the chosen sound
     * effect, else everything off.
     */
    public void initEffect(boolean applyStored, boolean force) {
        effectManager.attach(force);
        if (!applyStored) {
            return;
        }
        EqualizerSettings settings = EqualizerSettings.getInstance();
        if (settings.eqEnabled) {
            applyAdjust();
        } else if (settings.effectEnabled && settings.effectIndex >= 0 && settings.effectIndex < SOUND_EFFECT_BASS.length) {
            applySoundEffect(settings.effectIndex);
        } else {
            effectManager.setEnabled(false);
        }
    }

    public void initLoudness() {
        effectManager.setLoudness(isLoudnessEnabled() || boostLevel > 0, loudnessGain());
    }

    /** Applies the sound effect a SoundEffectConfig key names; a null key turns the effects off. */
    public void setSoundEffectKey(String key) {
        int index = SoundEffectConfig.modeOf(key);
        effectManager.attach(false);
        if (index >= 0 && index < SOUND_EFFECT_BASS.length) {
            applySoundEffect(index);
        } else {
            effectManager.setEnabled(false);
        }
    }

    /** Called when the audio route changes: the effects are made anew on the session. */
    public void restartAudioEffect() {
        initEffect(true, true);
        initLoudness();
    }

    public void releaseAllEffect() {
        if (effectManager != null) {
            effectManager.release();
        }
    }

    /** Attaches an auxiliary effect (the reverb) to the player at full send level. */
    public void attachAuxEffect(MediaPlayer player, int effectId) {
        if (player == null) {
            return;
        }
        try {
            player.attachAuxEffect(effectId);
            player.setAuxEffectSendLevel(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The plain equalizer screen works on the device equalizer's bands directly (levels in mB).

    public void setEffectEnable(boolean enable) {
        effectManager.attach(false);
        effectManager.setEnabled(enable);
    }

    public void setEqBandLevel(int band, int level) {
        effectManager.attach(false);
        effectManager.setDeviceBandLevel(band, level);
    }

    public int[] getEqValue() {
        int[] levels = effectManager.getDeviceBandLevels();
        return levels != null ? levels : EqualizerPrefs.getDeviceBandLevels(this);
    }

    public void saveEqValue(int[] levels) {
        EqualizerPrefs.saveDeviceBandLevels(this, levels);
    }

    /** Strength 0..1000. */
    public void setBassValue(float value) {
        effectManager.attach(false);
        effectManager.setBassStrength(Math.round(value));
    }

    /** Strength 0..1000. */
    public void setVirtualValue(float value) {
        effectManager.attach(false);
        effectManager.setVirtualStrength(Math.round(value));
    }

    /** Room 0 (none) .. 6 (plate). */
    public void setReverbValue(int position) {
        effectManager.attach(false);
        effectManager.setReverb(position);
    }

    private void applyAdjust() {
        curve = EqualizerPrefs.getBandLevels(this);
        effectManager.setEnabled(true);
        effectManager.setCurve(curve);
        effectManager.setBassStrength(EqualizerPrefs.getBass(this));
        effectManager.setVirtualStrength(EqualizerPrefs.getVirtualizer(this));
        effectManager.setReverb(EqualizerPrefs.getReverb(this));
    }

    private void applySoundEffect(int index) {
        curve = EqualizerConstants.getEffectLevels(index);
        effectManager.setEnabled(true);
        effectManager.setCurve(curve);
        effectManager.setBassStrength(SOUND_EFFECT_BASS[index]);
        effectManager.setVirtualStrength(SOUND_EFFECT_VIRTUAL[index]);
        effectManager.setReverb(0);
    }

    private boolean isLoudnessEnabled() {
        return EqualizerPrefs.isLoudnessEnabled(this);
    }

    /** Each boost level adds 1 dB on top of a 3 dB loudness lift. */
    private int loudnessGain() {
        return (isLoudnessEnabled() ? 300 : 0) + boostLevel * 100;
    }

    private class Controller implements SoundEffectController {
        @Override
        public void changeTenEq() {
            restartAudioEffect();
        }

        @Override
        public boolean isLoudnessEnable() {
            return isLoudnessEnabled();
        }

        @Override
        public void setBassValue(int value) {
            effectManager.attach(false);
            effectManager.setBassStrength(value);
        }

        @Override
        public void setBoostLevel(int level) {
            boostLevel = Math.max(0, level);
            initLoudness();
        }

        @Override
        public void setEqBandLevel(int band, int level) {
            if (band < 0 || band >= curve.length) {
                return;
            }
            curve[band] = level;
            effectManager.attach(false);
            effectManager.setCurve(curve);
        }

        @Override
        public void setEqEnable(boolean enable) {
            effectManager.attach(false);
            if (enable) {
                applyAdjust();
            } else {
                effectManager.setEnabled(false);
            }
            Intent intent = new Intent(EqualizerConstants.getEnableAction(SoundEffectService.this));
            intent.putExtra("enable", enable);
            sendBroadcast(intent);
        }

        @Override
        public void setEqValue(int[] levels) {
            curve = levels.clone();
            effectManager.attach(false);
            effectManager.setCurve(curve);
        }

        @Override
        public void setLoudnessEnable(boolean enable) {
            EqualizerPrefs.setLoudnessEnabled(SoundEffectService.this, enable);
            initLoudness();
        }

        @Override
        public void setReverbValue(int value) {
            effectManager.attach(false);
            effectManager.setReverb(value);
        }

        @Override
        public void setSoundEffect() {
            initEffect(true, false);
        }

        @Override
        public void setVirtualValue(int value) {
            effectManager.attach(false);
            effectManager.setVirtualStrength(value);
        }
    }
}
