package unnamed;

import java.io.File;

/**
 * Tells whether a song already has a lyric file named after it ("<name>.lrc") beside its audio file.
 */
public final class LyricFileChecker {
    private LyricFileChecker() {
    }

    public static boolean hasLyric(String path, String musicName) {
        if (path == null || path.isEmpty() || musicName == null) {
            return false;
        }
        return new File(new File(path).getParentFile(), musicName + ".lrc").isFile();
    }
}
