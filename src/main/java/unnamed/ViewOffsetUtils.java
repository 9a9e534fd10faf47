package unnamed;

import android.view.View;

/**
 * Moves a view vertically by an offset in pixels from where its layout put it.
 */
public class ViewOffsetUtils {
    public static void setOffset(View view, int offset) {
        view.setTranslationY(offset);
    }
}
