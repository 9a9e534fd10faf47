package unnamed;

/**
 * Bus event: songs chosen in bulk were added to a playlist.
 */
public class PlaylistChangedEvent2 {
}
