package unnamed;

/** Fixed sizes of the now-playing layouts. */
public final class LayoutConstants {
    /** Height (px) the playlist panel animates to when it is hidden: collapsed. */
    public static final int panelHeight = 0;

    private LayoutConstants() {
    }
}
