/*
 * Supplies two child fragments. newInstance stores a song and a key in the arguments, and onCreate
 * reads them back; the second child is built from them, while the first is a plain BottomFragment.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TravelTabsFragment extends PlaybackItem {

    public Song2 travel;
    public String fragmentKey;

    public static TravelTabsFragment newInstance(Song2 travel, String key) {
        TravelTabsFragment fragment = new TravelTabsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_TRAVEL", travel);
        args.putString("fragmentString", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields stay null, and getSecondFragment passes nulls to
        // FrontFragment, as it also does if called before onCreate.
        if (args != null) {
            travel = args.getParcelable("ARG_TRAVEL");
            fragmentKey = args.getString("fragmentString");
        }
    }

    @Override
    public Fragment getFirstFragment() {
        return BottomFragment.newInstance();
    }

    @Override
    public Fragment getSecondFragment() {
        return FrontFragment.newInstance(travel, fragmentKey);
    }
}
