/*
 * Holds one app-wide edge-light settings style in a static slot. A Builder fills a fresh instance,
 * apply publishes it, get reads it, and clear, reached through MarqueeHelper.release, empties the
 * slot. Whichever apply runs last wins.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Look and defaults of the edge-light settings screen, set by the screen that opens it
 * (Navigator.openMarqueeSettings) and read by MarqueeSettings3Activity.
 */
public class MarqueeStyle {
    /**
     * Null until the first apply and again after clear, so readers of get must handle null.
     */
    private static MarqueeStyle current;

    /**
     * Fields a builder never sets keep Java's defaults: 0, false or null.
     */
    public int buttonOnDrawable, buttonOffDrawable, thumbColor, trackColor, selectedTextColor;
    public int titleSize, textSize, itemSize, accentColor, textColor;
    public Drawable closeDrawable;
    public boolean systemAnimation, tictacEffect, tailLine, showAlbumImage, horizontalScrollLyrics, autoPlay;

    /** The style last applied, or null when none was applied (or it was released). */
    public static MarqueeStyle get() {
        return current;
    }

    /**
     * Package-private, so only code in this package can reset the slot.
     */
    static void clear() {
        current = null;
    }

    public static class Builder {
        /**
         * Each Builder owns one instance, and apply publishes that same object, so setters called
         * after apply still change the published style.
         */
        private final MarqueeStyle s = new MarqueeStyle();

        public Builder setButtonOnDrawable(int v) { s.buttonOnDrawable = v; return this; }
        public Builder setButtonOffDrawable(int v) { s.buttonOffDrawable = v; return this; }
        public Builder setThumbColor(int v) { s.thumbColor = v; return this; }
        public Builder setTrackColor(int v) { s.trackColor = v; return this; }
        public Builder setSelectedTextColor(int v) { s.selectedTextColor = v; return this; }
        public Builder setTitleSize(int v) { s.titleSize = v; return this; }
        public Builder setTextSize(int v) { s.textSize = v; return this; }
        public Builder setItemSize(int v) { s.itemSize = v; return this; }
        public Builder setAccentColor(int v) { s.accentColor = v; return this; }
        public Builder setTextColor(int v) { s.textColor = v; return this; }
        public Builder setCloseDrawable(Drawable v) { s.closeDrawable = v; return this; }
        public Builder setSystemAnimationEnabled(boolean v) { s.systemAnimation = v; return this; }
        public Builder setTictacEffectEnabled(boolean v) { s.tictacEffect = v; return this; }
        public Builder setTailLineEnabled(boolean v) { s.tailLine = v; return this; }
        public Builder setShowAlbumImage(boolean v) { s.showAlbumImage = v; return this; }
        public Builder setHorizontalScrollLyrics(boolean v) { s.horizontalScrollLyrics = v; return this; }
        public Builder setAutoPlayEnabled(boolean v) { s.autoPlay = v; return this; }

        /**
         * Calling apply again on another builder replaces the published style rather than merging
         * into it.
         */
        public void apply() {
            current = s;
        }
    }
}
