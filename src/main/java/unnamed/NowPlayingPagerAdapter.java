/*
 * Shows one TravelTabsFragment per song in a pager, using the style tag fixed at construction.
 * Each instantiated page is recorded by position, so getPage, which PagerUtils calls, can return
 * the live fragment. getItemPosition always answers POSITION_NONE, so every setSongs rebuilds all
 * pages.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing cover pager: one page per queued song, built for the screen style's tag.
 */
public class NowPlayingPagerAdapter extends FragmentStatePagerAdapter {
    private final String screenTag;
    private final List<Song2> songs = new ArrayList<>();
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public NowPlayingPagerAdapter(FragmentManager fragmentManager, String screenTag) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.screenTag = screenTag;
    }

    /**
     * The songs are copied, so later changes to the caller's list only reach the pager through
     * another setSongs call; a null list empties the pager.
     */
    public void setSongs(List<Song2> list) {
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The page built for a position, or null while it is not created. */
    public Fragment getPage(int position) {
        return pages.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return TravelTabsFragment.newInstance(songs.get(position), screenTag);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a restored fragment without calling getItem, so recording the page
        // here keeps the map correct after restoration.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry stops getPage from returning a fragment the pager has already
        // dropped.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return songs.size();
    }
}
