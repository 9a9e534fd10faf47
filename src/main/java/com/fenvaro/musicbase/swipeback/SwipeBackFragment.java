/*
 * A fragment base that pairs with SwipeBackActivity. onCreate restores the hidden state saved by
 * onSaveInstanceState, loads a no-op animation and builds a SwipeBackLayout. onActivityCreated
 * gives the root view a background and makes it clickable. The background comes from the
 * activity's backgroundResId, or from the theme's window background when that is zero. Setting
 * useNoAnimation makes transitions use the loaded no_anim instead of the default animation.
 */
package com.fenvaro.musicbase.swipeback;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import multiPlayback.musicplayer.R;

public class SwipeBackFragment extends Fragment {
    public boolean useNoAnimation = false;
    public Animation noAnimation;
    public SwipeBackLayout swipeLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = this.getView();
        this.attachBackground(view);
        if (view != null) {
            // A clickable root consumes touches, so taps do not fall through to a fragment
            // underneath.
            view.setClickable(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the fragment is recreated, so a fresh fragment skips
        // this step.
        if (savedInstanceState != null) {
            // Restore the hidden state saved in onSaveInstanceState
            boolean isHidden = savedInstanceState.getBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN");
            FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
            if (isHidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }

            transaction.commit();
        }

        // noAnimation stays null until this runs, so onCreateAnimation depends on it being set first.
        noAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.no_anim);
        this.initSwipeLayout();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnimation) {
        return useNoAnimation ? noAnimation : super.onCreateAnimation(transit, enter, nextAnimation);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The layout is told only when the fragment becomes hidden, not when it is shown again.
        if (hidden && this.swipeLayout != null) {
            this.swipeLayout.hiddenFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        outState.putBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN", this.isHidden());
    }

    public int getWindowBackgroundResId() {
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // The call returns 0 when the theme attribute is not a resource, such as a plain color.
        // setBackgroundResource(0) then leaves the view without a background.
        int windowBackgroundResId = array.getResourceId(0, 0);
        array.recycle();
        return windowBackgroundResId;
    }

    public final void attachBackground(View view) {
        // When the root is a SwipeBackLayout, the background goes on its first child rather than
        // on the wrapper, which initSwipeLayout keeps transparent.
        if (view instanceof SwipeBackLayout) {
            view = ((SwipeBackLayout) view).getChildAt(0);
            this.setViewBackground(view);
        } else {
            this.setViewBackground(view);
        }

    }

    public final void setViewBackground(View view) {
        // An existing background, whether set in layout XML or by code, is left unchanged.
        if (view != null && view.getBackground() == null) {
            int defaultBackground = 0;
            if (this.getActivity() instanceof SwipeBackActivity) {
                defaultBackground = ((SwipeBackActivity) this.getActivity()).getBackgroundResId();
            }

            if (defaultBackground == 0) {
                view.setBackgroundResource(this.getWindowBackgroundResId());
            } else {
                view.setBackgroundResource(defaultBackground);
            }
        }

    }

    public final void initSwipeLayout() {
        this.swipeLayout = new SwipeBackLayout(getActivity());
        // -1 is MATCH_PARENT for width and height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        this.swipeLayout.setLayoutParams(params);
        this.swipeLayout.setBackgroundColor(Color.TRANSPARENT);
        this.swipeLayout.setEdgeLevel(SwipeBackLayout.EdgeLevel.MED);
    }

}
