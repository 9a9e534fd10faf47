/*
 * Keeps a second child as a panel over the first and shows or hides it by moving it vertically,
 * not by resizing it. The expanded flag is the shared state: setExpanded changes it and moves the
 * panel at once, and onLayout applies it again after each layout pass, so a collapsed panel stays
 * just below the bottom edge when the height changes.
 */
package com.pelnotra.bassbooster.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout of two children: the main content, and a panel over it that is either expanded (filling
 * the layout) or collapsed (moved down out of sight). Listeners hear each change.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private PanelSlideListener listener;
    private boolean expanded;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isPanelExpanded() {
        return expanded;
    }

    public boolean collapsePanel() {
        return setExpanded(false);
    }

    /**
     * Returns false, with no move and no callbacks, when there is no second child or the panel is
     * already in the requested state; otherwise listeners get onPanelSlide with 1 or 0 and then
     * the matching expanded or collapsed call.
     */
    private boolean setExpanded(boolean expand) {
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        if (panel == null || expanded == expand) return false;
        expanded = expand;
        panel.setTranslationY(expand ? 0 : getHeight());
        if (listener != null) {
            listener.onPanelSlide(panel, expand ? 1f : 0f);
            if (expand) listener.onPanelExpanded(panel);
            else listener.onPanelCollapsed(panel);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) getChildAt(1).setTranslationY(expanded ? 0 : bottom - top);
    }
}
