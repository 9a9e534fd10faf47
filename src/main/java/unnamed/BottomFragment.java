/*
 * Fragment that only inflates the fragment_bottom layout, with no state or arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import multiPlayback.musicplayer.R;

public class BottomFragment extends Fragment {


    public static BottomFragment newInstance() {
        return new BottomFragment();
    }


    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public BottomFragment() {
        // Required empty public constructor
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom, container, false);
    }

}
