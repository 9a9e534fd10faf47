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
        fragment.U1(args);
        return fragment;
    }

    @Override
    public void I0(Bundle savedInstanceState) {
        super.I0(savedInstanceState);
        Bundle args = q();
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
