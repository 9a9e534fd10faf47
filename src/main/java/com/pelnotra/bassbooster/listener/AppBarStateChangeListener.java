/*
 * Turns the app bar's continuous vertical offset into three states and calls onStateChanged only
 * when the state differs from the last one recorded.
 */
package com.pelnotra.bassbooster.listener;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE;

        public static State[] getAll() {
            return new State[]{
                    EXPANDED, COLLAPSED, IDLE
            };
        }
    }

    /**
     * Starts as IDLE, so a first offset in the middle range reports nothing.
     */
    public State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means expanded. An offset whose size reaches the total scroll range, such
        // as -300 with a range of 300, means collapsed. Anything in between is IDLE.
        if (verticalOffset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
