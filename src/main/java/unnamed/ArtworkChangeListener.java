package unnamed;

/**
 * Told when a new cover was chosen for a song, album or artist, so the list can redraw that row.
 */
public interface ArtworkChangeListener {
    void changeArtworkToRefreshList(boolean isSuccess, long id, String songPath, int type, int position);
}
