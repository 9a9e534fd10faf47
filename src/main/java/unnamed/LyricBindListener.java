package unnamed;

/**
 * Told whether a lyric was bound to the song after the lyric picker closes.
 */
public interface LyricBindListener {
    void onLyricBound(boolean bound);
}
