/*
 * attach takes the session from the listener, releases any earlier set and builds each effect in
 * its own try, so a refused effect leaves the others working. The setters then push values to
 * whichever effects exist and swallow errors, so calling them before attach changes nothing but
 * the reverb's preset. A sessionId of -1 marks no effects: release sets it, and isAttached tests
 * it.
 */
package unnamed;

import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Build;

/**
 * The audio effects on one player session: an equalizer (a ten-band curve folded onto the device
 * equalizer's bands, or a ten-band dynamics-processing equalizer when that setting is on), bass
 * boost, virtualizer, loudness enhancer and a preset reverb attached through the listener. An
 * effect the device refuses stays null and is skipped.
 */
public class EffectManager {

    public interface Listener {
        void effect_attachAuxEffect(int effectId);

        int effect_getSessionId();
    }

    public Listener listener;
    public Equalizer equalizer;
    public DynamicsProcessing tenBandEq;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    public LoudnessEnhancer loudness;
    public ReverbController reverb;
    public int sessionId = -1;
    /**
     * Kept so setReverb attaches the reverb only while the effects are on.
     */
    public boolean enabled;

    public EffectManager(Listener listener) {
        this.listener = listener;
        // The reverb controller shares the listener and lives across attach and release cycles.
        this.reverb = new ReverbController(listener);
    }

    public boolean isAttached() {
        return sessionId >= 0;
    }

    /** Creates the effects on the listener's session, releasing a set made for another session. */
    public void attach(boolean force) {
        int session = listener.effect_getSessionId();
        // Same session and not forced: the existing effects are kept as they are.
        if (!force && session == sessionId) {
            return;
        }
        release();
        sessionId = session;
        try {
            equalizer = new Equalizer(0, session);
        } catch (Throwable e) {
            e.printStackTrace();
            equalizer = null;
        }
        // Dynamics processing is built only when the ten-band switch is on and the API level is 28
        // or higher; otherwise tenBandEq stays null from release.
        if (TenBandEqualizer.getInstance().enabled && Build.VERSION.SDK_INT >= 28) {
            try {
                // Two channels, a pre-EQ stage with one band per curve band, and multiband
                // compression, post-EQ and limiter all off.
                DynamicsProcessing.Config config = new DynamicsProcessing.Config.Builder(
                        DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, 2,
                        true, EqualizerConstants.getBandCount(), false, 0, false, 0, false).build();
                tenBandEq = new DynamicsProcessing(0, session, config);
            } catch (Throwable e) {
                tenBandEq = null;
            }
        }
        try {
            bassBoost = new BassBoost(0, session);
        } catch (Throwable e) {
            bassBoost = null;
        }
        try {
            virtualizer = new Virtualizer(0, session);
        } catch (Throwable e) {
            virtualizer = null;
        }
        try {
            loudness = new LoudnessEnhancer(session);
        } catch (Throwable e) {
            loudness = null;
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
        try {
            // The device equalizer is left off whenever the dynamics equalizer exists, so only one
            // of them shapes the sound. An error here skips the enables after it.
            if (equalizer != null) equalizer.setEnabled(enable && tenBandEq == null);
            if (tenBandEq != null) tenBandEq.setEnabled(enable);
            if (bassBoost != null) bassBoost.setEnabled(enable);
            if (virtualizer != null) virtualizer.setEnabled(enable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Turning the effects back on does not bring the reverb back; setReverb has to run again.
        if (!enable) {
            reverb.release();
        }
    }

    /** Ten-band curve, levels in steps of 100 mB. */
    public void setCurve(int[] steps) {
        if (steps == null) {
            return;
        }
        try {
            if (tenBandEq != null) {
                // Steps beyond the band count are ignored; a shorter array leaves the later bands
                // as they were.
                for (int i = 0; i < steps.length && i < EqualizerConstants.getBandCount(); i++) {
                    for (int channel = 0; channel < 2; channel++) {
                        // Both channels get the same band. A step is 100 mB, which is 1 dB, the
                        // unit the band gain takes, so steps pass through unscaled.
                        DynamicsProcessing.EqBand band = tenBandEq.getPreEqBandByChannelIndex(channel, i);
                        band.setCutoffFrequency(EqualizerConstants.BAND_FREQUENCIES[i]);
                        band.setGain(steps[i]);
                        tenBandEq.setPreEqBandByChannelIndex(channel, i, band);
                    }
                }
            }
            // This runs even when the dynamics equalizer is in use, so the disabled device
            // equalizer still follows the curve.
            if (equalizer != null) {
                int count = equalizer.getNumberOfBands();
                for (int band = 0; band < count; band++) {
                    int sum = 0;
                    int n = 0;
                    for (int i = 0; i < steps.length; i++) {
                        // Curve index i folds onto device band i * count / steps.length,
                        // truncated. With ten steps and five device bands, steps 0 and 1 go to
                        // band 0, steps 2 and 3 to band 1, and so on. Band 0 of the curve {5, 4,
                        // ...} gets (5 + 4) * 100 / 2 = 450 mB.
                        if (i * count / steps.length == band) {
                            sum += steps[i];
                            n++;
                        }
                    }
                    // With more device bands than steps, some bands collect no step and keep their
                    // level.
                    if (n > 0) {
                        setDeviceBandLevel(band, sum * 100 / n);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** One band of the ten-band curve; the whole curve is needed to fold it, so it comes in full. */
    public void setDeviceBandLevel(int band, int millibel) {
        if (equalizer == null) {
            return;
        }
        try {
            short[] range = equalizer.getBandLevelRange();
            // Clamped only when the device reports a usable range; with -1500..1500, 2000 becomes
            // 1500.
            if (range != null && range[0] < range[1]) {
                millibel = Math.max(range[0], Math.min(range[1], millibel));
            }
            equalizer.setBandLevel((short) band, (short) millibel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Levels of the device equalizer's bands in mB, or null without an equalizer. */
    public int[] getDeviceBandLevels() {
        if (equalizer == null) {
            return null;
        }
        try {
            // One entry per device band, whatever the curve length.
            int[] levels = new int[equalizer.getNumberOfBands()];
            for (short band = 0; band < levels.length; band++) {
                levels[band] = equalizer.getBandLevel(band);
            }
            return levels;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Strength 0..1000. */
    public void setBassStrength(int strength) {
        try {
            // Clamped before the cast to short: 1200 becomes 1000 and -5 becomes 0.
            if (bassBoost != null) bassBoost.setStrength((short) Math.max(0, Math.min(1000, strength)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Strength 0..1000. */
    public void setVirtualStrength(int strength) {
        try {
            if (virtualizer != null) virtualizer.setStrength((short) Math.max(0, Math.min(1000, strength)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Room index 0 (none) .. 6 (plate); applied only while the effects are on. */
    public void setReverb(int index) {
        // The preset is handed to the controller in every case; the controller is attached only
        // for a room above 0 while the effects are on, otherwise released.
        reverb.setPreset(reverb.presetForIndex(index));
        if (enabled && index > 0) {
            reverb.attach();
        } else {
            reverb.release();
        }
    }

    public void setLoudness(boolean enable, int gainMillibel) {
        try {
            if (loudness != null) {
                loudness.setTargetGain(gainMillibel);
                loudness.setEnabled(enable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Reset first, so isAttached turns false and the next attach rebuilds even without force.
        sessionId = -1;
        reverb.release();
        if (equalizer != null) equalizer.release();
        if (tenBandEq != null) tenBandEq.release();
        if (bassBoost != null) bassBoost.release();
        if (virtualizer != null) virtualizer.release();
        if (loudness != null) loudness.release();
        // Nulled so the setters skip released effects and a second release does not release them
        // again.
        equalizer = null;
        tenBandEq = null;
        bassBoost = null;
        virtualizer = null;
        loudness = null;
    }
}
