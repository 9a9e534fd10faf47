package unnamed;

/**
 * Bus event: a playlist was created.
 */
public class PlaylistChangedEvent3 {
}
