package unnamed;

/**
 * The sound effect in force, as the key the effect service applies: "mode:level" while on, null
 * while off or with no effect chosen.
 */
public class SoundEffectConfig {
    public static boolean enabled;
    public static int effectMode = -1;
    public static int effectLevel;
    public static String soundEffectKey;

    public static void setEnabled(boolean on) {
        enabled = on;
        updateKey();
    }

    public static void setEffectMode(int mode) {
        effectMode = mode;
        updateKey();
    }

    public static void setEffectLevel(int level) {
        effectLevel = level;
        updateKey();
    }

    private static void updateKey() {
        soundEffectKey = enabled && effectMode >= 0 ? effectMode + ":" + effectLevel : null;
    }

    /** The effect index in a key, -1 for null or an unreadable key. */
    public static int modeOf(String key) {
        if (key == null) {
            return -1;
        }
        try {
            return Integer.parseInt(key.substring(0, key.indexOf(':')));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
