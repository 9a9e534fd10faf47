package unnamed;

/**
 * Bus event: playlists should be reloaded.
 */
public class PlaylistEvent {
}
