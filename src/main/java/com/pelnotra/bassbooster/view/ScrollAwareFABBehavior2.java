/*
 * Hides a FloatingActionButton when the user scrolls content down and brings it back on an upward
 * scroll, or by itself two seconds after each hide, but only while MainFragment.currentTabIndex is
 * 0 or 3. CoordinatorLayout calls onStartNestedScroll first, which stores the button in fab and
 * accepts vertical scrolls. onNestedScroll then picks animateOut or animateIn from the sign of
 * dyConsumed. animateOut posts message 10021 on a main-thread Handler whose handler calls
 * animateIn with the stored fab, and animateIn removes any such pending message. The animatingOut
 * flag, set by the hide animation's listener, keeps a hide from being restarted while one is
 * running.
 */
package com.pelnotra.bassbooster.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.MainFragment;

public class ScrollAwareFABBehavior2 extends FloatingActionButton.Behavior {
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Bound to the main looper, so the delayed show runs on the UI thread, where the view may be
     * animated.
     */
    public final Handler handler;
    /**
     * True from the start of a hide animation until it ends or is cancelled; onNestedScroll checks
     * it before starting another hide.
     */
    public boolean animatingOut = false;
    /**
     * Set in onStartNestedScroll and null until the first nested scroll, in which case the delayed
     * message does nothing.
     */
    public FloatingActionButton fab;
    public String tag = ScrollAwareFABBehavior2.class.getSimpleName();

    @SuppressWarnings("unused")
    public ScrollAwareFABBehavior2(Context context, AttributeSet attrs) {
        super();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10021: // sent by scheduleHide(): show the hidden FAB again
                        if (fab != null && (MainFragment.currentTabIndex == 0 || MainFragment.currentTabIndex == 3)) {
                            animateIn(fab);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A hiding button stays VISIBLE until its hide animation ends, so an upward scroll during
        // that time does not call animateIn; the delayed message or a later scroll shows it.
        if (dyConsumed > 0 && !animatingOut && fab.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            if (MainFragment.currentTabIndex == 0 || MainFragment.currentTabIndex == 3) {
                animateOut(fab);
            }
        } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            if (MainFragment.currentTabIndex == 0 || MainFragment.currentTabIndex == 3) {
                animateIn(fab);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        this.fab = child;
        // Returns true when the axes value equals the vertical flag, and otherwise defers to the
        // base behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes);
    }

    public final void animateOut(final FloatingActionButton button) {
        ViewCompat.animate(button)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setInterpolator(INTERPOLATOR)
                .withLayer().setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        animatingOut = true;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        animatingOut = false;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animatingOut = false;
                        // INVISIBLE keeps the button's layout space, and onNestedScroll then
                        // treats it as not visible, so an upward scroll can show it.
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();

        // Each hide is followed 2000 ms later by an automatic show, unless animateIn cancels the
        // message first.
        scheduleHide();
    }

    public final void animateIn(FloatingActionButton button) {
        // Visibility is restored before animating, since a finished hide leaves the view INVISIBLE
        // and an INVISIBLE view is not drawn.
        button.setVisibility(View.VISIBLE);

        // The listener is set to null so the hide listener, with its INVISIBLE step, is not
        // attached to this animation.
        ViewCompat.animate(button)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(INTERPOLATOR)
                .withLayer()
                .setListener(null)
                .start();

        cancelPendingHide();
    }

    public void scheduleHide() {
        cancelPendingHide();
        // Cancelling first keeps at most one 10021 message queued, so repeated hides restart the
        // 2000 ms wait instead of stacking shows.
        handler.sendEmptyMessageDelayed(10021, 2000);
    }

    public void cancelPendingHide() {
        handler.removeMessages(10021);
    }
}
