package unnamed;

/**
 * Posted on the event bus when the "show playlist" setting changed.
 */
public class PlayListChangedEvent {
    public final boolean open;

    public PlayListChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
