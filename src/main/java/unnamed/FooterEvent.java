package unnamed;

/**
 * Posted on the event bus when the list footer setting changed.
 */
public class FooterEvent {
    public final boolean open;

    public FooterEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
