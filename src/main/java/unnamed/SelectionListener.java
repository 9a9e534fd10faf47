package unnamed;

/**
 * Told by BaseActivity when the service broadcasts a change: the playlists, the playing song, or a full refresh.
 */
public interface SelectionListener {
    void onPlaylistChanged();

    void onNowPlayingChanged();

    void onRefreshRequested();
}
