package unnamed;

import multiPlayback.musicplayer.R;

/**
 * The widget picker's content: one preview and title per widget, in the order WidgetActivity pins
 * them (grid, list, 2x2, 4x1 transparent, 4x1 white), and the pages of the manual add guide.
 */
public final class WidgetConfig {
    private WidgetConfig() {
    }

    public static final int[] previewIcons = {R.drawable.widget_preview_4x4_grid, R.drawable.widget_preview_4x4_list,
            R.drawable.widget_preview_2x2, R.drawable.widget_preview_4x1_transparent, R.drawable.widget_preview_4x1_white};
    public static final String[] titles = {"4 x 4", "4 x 4", "2 x 2", "4 x 1", "4 x 1"};
    public static final int[] detailIds = {R.string.widget_step1, R.string.widget_step2, R.string.widget_step3, R.string.widget_step4};
    public static final int[] previewImages = {R.drawable.widget_prompt_img01, R.drawable.widget_prompt_img02,
            R.drawable.widget_prompt_img03, R.drawable.widget_prompt_img04};
}
