/*
 * Holds a bar legend: its label, its entries, a start and end value, colors and a text size. The
 * constructor copies the given entries in order into two separate lists. getEntries returns one
 * list and getLegendEntries returns the other. Any color or text size passed as null takes a
 * default.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class LegendBarData extends LegendDataBase
{
    public static final int DEFAULT_BAR_COLOR = Color.rgb(12, 174, 206);

    /**
     * The bar color uses this default when none is given, so it matches DEFAULT_BAR_COLOR.
     */
    public static final int DEFAULT_LINE_COLOR = DEFAULT_BAR_COLOR;

    public static final int DEFAULT_BACKGROUND_COLOR = Color.rgb(204, 204, 204);

    public final String label;
    public final int textSize;

    public int getTextSize() {
        return textSize;
    }

    @SuppressWarnings("ALL")
    public final List<LegendEntry> entries = new ArrayList<LegendEntry>();

    public List<LegendEntry> getEntries() {
        return entries;
    }
    public final int startValue, endValue;

    public int getStartValue() {
        return startValue;
    }

    public int getEndValue() {
        return endValue;
    }

    public final int backgroundColor;
    public final int barColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBarColor() {
        return barColor;
    }
    /**
     * Copies the entries; missing colors and text size fall back to the defaults.
     *
     * @param label
     * @param entries
     * @param backgroundColor
     * @param barColor
     * @param textSize
     * @param startValue
     * @param endValue
     * @param trackReset
     */
    public LegendBarData(String label, List<LegendEntry> entries,
                                Integer backgroundColor, Integer barColor, Integer textSize,
                                int startValue, int endValue, boolean trackReset) {
        this.label = label;
        // The entries argument must not be null. An empty list leaves both lists empty.
        for (int i = 0; i < entries.size(); i++) {
            LegendEntry e = entries.get(i);
            this.entries.add(e);
            this.formEntries.add(e);
        }
        // For example, a null background gives rgb(204, 204, 204), and a null textSize gives 12.
        this.backgroundColor = (null != backgroundColor ? backgroundColor : DEFAULT_BACKGROUND_COLOR);
        this.barColor = (null != barColor ? barColor : DEFAULT_LINE_COLOR);
        this.textSize = (null != textSize ? textSize : 12);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    /**
     * Declared below the constructor, but field initializers run before the constructor body, so
     * this list exists when the loop adds to it.
     */
    public final List<LegendEntry> formEntries = new ArrayList<LegendEntry>();

    @Override
    public List<LegendEntry> getLegendEntries() {
        return formEntries;
    }

}
