package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** The style picker's pages: the centred preview full size, its neighbours smaller and faded. */
public class ThemePageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * distance);
    }
}
