package unnamed;

/**
 * Posted on the event bus when the media library changed (songs added or removed).
 */
public class LibraryChangedEvent {
}
