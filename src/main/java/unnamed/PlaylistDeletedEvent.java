package unnamed;

/**
 * Bus event: playlists were deleted.
 */
public class PlaylistDeletedEvent {
}
