package com.fenvaro.musicbase.swipeback;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;

import unnamed.AnimationResources;

public class SwipeBackFragment extends Fragment {
    public boolean useNoAnimation = false;
    public Animation noAnimation;
    public SwipeBackLayout swipeLayout;

    @Override
    public void C0(Bundle savedInstanceState) {
        super.C0(savedInstanceState);
        View view = this.f0();
        this.attachBackground(view);
        if (view != null) {
            // A clickable root consumes touches, so they do not reach views underneath.
            view.setClickable(true);
        }

    }

    @Override
    public void I0(Bundle savedInstanceState) {
        super.I0(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore the hidden state saved in e1
            boolean isHidden = savedInstanceState.getBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN");
            m transaction = this.G().n();
            if (isHidden) {
                transaction.p(this);
            } else {
                transaction.x(this);
            }

            transaction.i();
        }

        // noAnimation stays null until this runs, so J0 depends on it being set first.
        noAnimation = AnimationUtils.loadAnimation(k(), AnimationResources.no_anim);
        this.initSwipeLayout();
    }

    @Override
    public Animation J0(int transit, boolean enter, int nextAnimation) {
        // Returns noAnimation only when useNoAnimation is set.
        return useNoAnimation ? noAnimation : super.J0(transit, enter, nextAnimation);
    }

    @Override
    public void S0(boolean hidden) {
        super.S0(hidden);
        if (hidden && this.swipeLayout != null) {
            this.swipeLayout.s();
        }
    }

    @Override
    public void e1(Bundle outState) {
        super.e1(outState);
        // The key must match the one I0 reads back.
        outState.putBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN", this.p0());
    }

    public int getWindowBackgroundResId() {
        TypedArray array = k().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int windowBackgroundResId = array.getResourceId(0, 0);
        // The TypedArray is recycled before returning; 0 comes back when the theme has no
        // windowBackground.
        array.recycle();
        return windowBackgroundResId;
    }

    public final void attachBackground(View view) {
        if (view instanceof SwipeBackLayout) {
            // The background goes on the layout's first child; a null child is ignored.
            view = ((SwipeBackLayout) view).getChildAt(0);
            this.setViewBackground(view);
        } else {
            this.setViewBackground(view);
        }

    }

    public final void setViewBackground(View view) {
        // A background already set on the view is kept.
        if (view != null && view.getBackground() == null) {
            int defaultBackground = 0;
            if (this.k() instanceof SwipeBackActivity) {
                defaultBackground = ((SwipeBackActivity) this.k()).getBackgroundResId();
            }

            // The activity's resource wins; otherwise the theme's is used, where 0 removes the
            // background.
            if (defaultBackground == 0) {
                view.setBackgroundResource(this.getWindowBackgroundResId());
            } else {
                view.setBackgroundResource(defaultBackground);
            }
        }

    }

    public final void initSwipeLayout() {
        this.swipeLayout = new SwipeBackLayout(k());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        this.swipeLayout.setLayoutParams(params);
        // Transparent, so only the content's own background shows.
        this.swipeLayout.setBackgroundColor(Color.TRANSPARENT);
        this.swipeLayout.setEdgeLevel(SwipeBackLayout.EdgeLevel.MED);
    }

}
