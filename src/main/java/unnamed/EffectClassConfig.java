package unnamed;

/**
 * Name of the app class that hosts this part of the sound-effect library, set once at start.
 */
public final class EffectClassConfig {
    private static String hostClass;

    private EffectClassConfig() {
    }

    public static void setHostClass(String className) {
        hostClass = className;
    }

    public static String getHostClass() {
        return hostClass;
    }
}
