/*
 * Tints the edge glow of a NestedScrollView with the accent colour looked up for the context and
 * url key. A null view is ignored.
 */
package unnamed;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

public class NestedScrollBinder implements ViewLoader<NestedScrollView, Void> {

    @Override
    public void loadInto(Context context, String url, NestedScrollView view, Void placeholder) {
        if (view == null)
            return;
        int color = ThemePreferences.getAccentColor(context, url);
        EdgeGlowHelper.applyColor(view, color);
    }
}
