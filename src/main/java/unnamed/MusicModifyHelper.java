package unnamed;

/**
 * Holds the songs the user allowed the app to modify (Android 10+ write access), restored at start
 * from the stored comma-separated list.
 */
public final class MusicModifyHelper {
    private static String[] modifyAllMusic;

    private MusicModifyHelper() {
    }

    public static void setModifyAllMusic(String[] paths) {
        modifyAllMusic = paths;
    }

    public static String[] getModifyAllMusic() {
        return modifyAllMusic;
    }
}
