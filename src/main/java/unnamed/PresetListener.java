package unnamed;

/**
 * Told when a user preset was saved, renamed or deleted.
 */
public interface PresetListener {
    void onPresetAdded(EffectPreset preset);

    void onPresetRenamed(int position, EffectPreset oldPreset, String newName);

    void onPresetRemoved(int position, EffectPreset oldPreset);
}
