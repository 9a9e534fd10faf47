package unnamed;

/**
 * Posted on the event bus when the edge player entry was opened.
 */
public class EdgePlayerClickedEvent {
}
