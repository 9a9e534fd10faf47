package unnamed;

/**
 * Clicks on the lyric views: a tap on the lyric area, and the play button of the line under the
 * finger in the full lyric view (progress in milliseconds).
 */
public interface OnLyricListener {
    default boolean onPlayClick(long progress) {
        return false;
    }

    default void onLyricClick(boolean hasLyric) {
    }
}
