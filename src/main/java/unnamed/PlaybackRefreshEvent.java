package unnamed;

/**
 * Posted on the event bus to redraw the playback state (quick controls, queue).
 */
public class PlaybackRefreshEvent {
}
