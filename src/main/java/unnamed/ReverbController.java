/*
 * Holds one PresetReverb and reapplies the stored preset each time attach runs. setPresetIndex
 * maps a menu index to a preset, stores it, then calls attach. attach creates the effect if
 * needed, enables it and passes its id to the listener. release frees the effect, so the next
 * attach builds a new one.
 */
package unnamed;

import android.media.audiofx.PresetReverb;

/**
 * Applies a preset reverb and attaches it as an auxiliary effect.
 */
public class ReverbController {
    public PresetReverb reverb;
    public EffectManager.Listener auxListener;
    public short preset;

    public ReverbController(EffectManager.Listener auxListener) {
        this.auxListener = auxListener;
    }

    public void attach() {
        try {
            if (reverb == null) {
                // Priority 0 on audio session 0, the output mix, which is where an effect used as
                // an auxiliary effect is created.
                reverb = new PresetReverb(0, 0);
            }
            reverb.setEnabled(true);
            reverb.setPreset(preset);
            if (this.auxListener != null) {
                this.auxListener.effect_attachAuxEffect(reverb.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (reverb != null) {
                reverb.setEnabled(false);
                reverb.release();
                reverb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPresetIndex(int index) {
        // The preset must be stored before attach, because attach reads the field to apply it.
        this.setPreset(presetForIndex(index));
        attach();
    }

    /**
     * Indexes 0 to 6 map in order from none to plate, so 3 gives PRESET_LARGEROOM. Any other
     * value, negatives included, gives PRESET_NONE.
     */
    public final short presetForIndex(int index) {
        if (index == 0) {
            return PresetReverb.PRESET_NONE;
        } else if (index == 1) {
            return PresetReverb.PRESET_SMALLROOM;
        } else if (index == 2) {
            return PresetReverb.PRESET_MEDIUMROOM;
        } else if (index == 3) {
            return PresetReverb.PRESET_LARGEROOM;
        } else if (index == 4) {
            return PresetReverb.PRESET_MEDIUMHALL;
        } else if (index == 5) {
            return PresetReverb.PRESET_LARGEHALL;
        } else if (index == 6) {
            return PresetReverb.PRESET_PLATE;
        } else {
            return PresetReverb.PRESET_NONE;
        }
    }

    public void setPreset(short preset) {
        this.preset = preset;
    }
}
