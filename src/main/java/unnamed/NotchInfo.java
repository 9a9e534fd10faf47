package unnamed;

import android.graphics.Rect;

/** The display cutout of a window: whether there is one and the size of its first bounding rect. */
public class NotchInfo {
    private final Rect notch;

    public NotchInfo(Rect notch) {
        this.notch = notch;
    }

    public boolean hasNotch() {
        return notch != null && !notch.isEmpty();
    }

    public int getNotchWidth() {
        return notch == null ? 0 : notch.width();
    }

    public int getNotchHeight() {
        return notch == null ? 0 : notch.height();
    }
}
