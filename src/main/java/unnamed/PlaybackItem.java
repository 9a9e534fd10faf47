package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A page of the now-playing cover pager: the front fragment (the cover) over a back fragment that
 * unfolds when the page is opened. A tap on the front opens or closes it and tells the hosting
 * activity through Callback.
 */
public abstract class PlaybackItem extends Fragment {
    public interface Callback {
        void onExpandingClick(View view);
    }

    /** The front fragment of this page once its view exists. */
    public Fragment fragment;
    private View backView;
    private boolean open;
    private int backId = View.NO_ID;
    private int frontId = View.NO_ID;

    /** The back fragment, shown while the page is open. */
    public abstract Fragment getFirstFragment();

    /** The front fragment, always shown. */
    public abstract Fragment getSecondFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout back = new FrameLayout(inflater.getContext());
        FrameLayout front = new FrameLayout(inflater.getContext());
        if (savedInstanceState != null) {
            backId = savedInstanceState.getInt("playback_item_back_id", backId);
            frontId = savedInstanceState.getInt("playback_item_front_id", frontId);
        }
        if (backId == View.NO_ID) {
            backId = View.generateViewId();
        }
        if (frontId == View.NO_ID) {
            frontId = View.generateViewId();
        }
        back.setId(backId);
        front.setId(frontId);
        back.setVisibility(View.GONE);
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(front, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment = getSecondFragment();
        getChildFragmentManager().beginTransaction()
                .replace(back.getId(), getFirstFragment())
                .replace(front.getId(), fragment)
                .commit();
        front.setOnClickListener(v -> {
            if (getActivity() instanceof Callback) {
                ((Callback) getActivity()).onExpandingClick(v);
            }
            if (open) {
                close();
            } else {
                open();
            }
        });
        backView = back;
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("playback_item_back_id", backId);
        outState.putInt("playback_item_front_id", frontId);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        open = false;
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }
}
