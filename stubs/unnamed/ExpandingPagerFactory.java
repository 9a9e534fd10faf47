// Stand-in for the expanding view-pager library's ExpandingPagerFactory (not served by any registry): sets a
// plain ViewPager up so the neighbouring pages show at its sides, finds its current page, and closes an opened
// page on back.
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class ExpandingPagerFactory {
    private ExpandingPagerFactory() {
    }

    /** The second argument is the library's option string; this stand-in reads none. */
    public static void setupViewPager(ViewPager viewPager, String options) {
        viewPager.setOffscreenPageLimit(2);
        viewPager.setClipToPadding(false);
        int side = viewPager.getResources().getDisplayMetrics().widthPixels / 8;
        viewPager.setPadding(side, 0, side, 0);
    }

    public static ExpandingFragment getCurrentFragment(ViewPager viewPager) {
        if (!(viewPager.getAdapter() instanceof FragmentStatePagerAdapter) || viewPager.getAdapter().getCount() == 0) {
            return null;
        }
        Object page = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        return page instanceof ExpandingFragment ? (ExpandingFragment) page : null;
    }

    /** True when the back press closed an opened page. */
    public static boolean onBackPressed(ViewPager viewPager) {
        ExpandingFragment current = getCurrentFragment(viewPager);
        if (current != null && current.isOpened()) {
            current.close();
            return true;
        }
        return false;
    }
}
