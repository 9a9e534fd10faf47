package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The presets of the five-band equalizer screen, levels in mB: the built-in presets of
 * {@link PresetRepository} with each pair of their ten bands averaged into one band (steps of 100 mB), then the
 * five-band presets the user saved.
 */
public class PresetStore extends PresetRepository {

    public PresetStore(Context context) {
        super(context, "user_presets_5band");
    }

    public List<EffectPreset> loadPresets() {
        List<EffectPreset> presets = getPresets();
        for (EffectPreset preset : presets) {
            if (!preset.isUser()) {
                int[] ten = preset.getLevels();
                int[] five = new int[5];
                for (int i = 0; i < 5; i++) {
                    five[i] = (ten[2 * i] + ten[2 * i + 1]) * 50;
                }
                preset.setLevels(five);
            }
        }
        return presets;
    }

    /** Saves the preset as the user's and returns its id. */
    public int add(EffectPreset preset) {
        return add(preset.getName(), preset.getLevels()).getId();
    }
}
