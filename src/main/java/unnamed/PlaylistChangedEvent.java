package unnamed;

/**
 * Bus event: a song was added to or removed from a playlist.
 */
public class PlaylistChangedEvent {
}
