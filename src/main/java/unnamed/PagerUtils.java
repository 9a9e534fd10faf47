package unnamed;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/** Setup of the now-playing cover pager and access to its current page. */
public final class PagerUtils {
    private PagerUtils() {
    }

    /** Neighbouring covers stay built and may show beside the current one (the Timber8 disc style shows them). */
    public static void setupPager(ViewPager viewPager, String screenTag) {
        viewPager.setOffscreenPageLimit(2);
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
    }

    /** The current page, or null when it is not built yet. */
    public static PlaybackItem getPagerItem(ViewPager viewPager) {
        if (!(viewPager.getAdapter() instanceof NowPlayingPagerAdapter)) {
            return null;
        }
        Fragment page = ((NowPlayingPagerAdapter) viewPager.getAdapter()).getPage(viewPager.getCurrentItem());
        return page instanceof PlaybackItem ? (PlaybackItem) page : null;
    }
}
