package unnamed;

/**
 * Told how a song's title/artist/album edit ended: whether it was written, with the values written.
 */
public interface MusicInfoChangeListener {
    void changeMusicInfoToRefreshList(boolean result, long id, String title, String artist, String album);
}
