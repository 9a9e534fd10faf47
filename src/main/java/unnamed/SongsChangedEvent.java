package unnamed;

/**
 * Posted on the event bus when songs of the library were added, deleted or edited.
 */
public class SongsChangedEvent {
}
