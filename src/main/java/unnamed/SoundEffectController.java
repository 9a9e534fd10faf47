package unnamed;

/**
 * What the sound-effect screens ask of the playing service: the equalizer curve (levels in steps
 * of 100 mB), bass and virtualizer strength (0..1000), the reverb room, loudness and the chosen
 * sound effect.
 */
public interface SoundEffectController {
    void changeTenEq();

    boolean isLoudnessEnable();

    void setBassValue(int value);

    void setBoostLevel(int level);

    void setEqBandLevel(int band, int level);

    void setEqEnable(boolean enable);

    void setEqValue(int[] levels);

    void setLoudnessEnable(boolean enable);

    void setReverbValue(int value);

    void setSoundEffect();

    void setVirtualValue(int value);
}
