package unnamed;

/**
 * An equalizer preset (levels in steps of 100 mB) or a reverb room.
 */
public class EffectPreset {
    private int id;
    private String name;
    private int[] levels;
    private boolean user;

    public EffectPreset() {
    }

    public EffectPreset(int id, String name, int[] levels, boolean user) {
        this.id = id;
        this.name = name;
        this.levels = levels;
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getLevels() {
        return levels;
    }

    public void setLevels(int[] levels) {
        this.levels = levels;
    }

    /** Saved by the user, so it can be renamed and deleted. */
    public boolean isUser() {
        return user;
    }
}
