package unnamed;

/**
 * Posted on the event bus when the media store was rescanned.
 */
public class MediaUpdateEvent {
}
