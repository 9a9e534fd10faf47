package unnamed;

/**
 * Posted on the event bus when the playing song changed.
 */
public class PlaybackChangedEvent {
}
