// Stand-in for the expanding view-pager library's adapter (not served by any registry): one ExpandingFragment
// page for each comma-separated text it is given.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ExpandingPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] pages;

    public ExpandingPagerAdapter(FragmentManager fragmentManager, String pages) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages.split(",");
    }

    @Override
    public Fragment getItem(int position) {
        return ExpandingFragment.newInstance(pages[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
