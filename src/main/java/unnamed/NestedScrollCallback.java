package unnamed;

import android.view.View;

/**
 * Adds to NestedScrollTarget the form of onNestedScroll that takes a consumed array.
 */
public interface NestedScrollCallback extends NestedScrollTarget {

    /**
     * Reports a nested scroll step of {@code target}; {@code consumed} carries the distances taken.
     */
    void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                        int dxUnconsumed, int dyUnconsumed, int scrollType, int[] consumed);
}
