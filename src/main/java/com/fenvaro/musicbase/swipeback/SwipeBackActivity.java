/*
 * Wraps the activity's content in a SwipeBackLayout. onCreate makes the window background
 * transparent and builds the layout. onPostCreate attaches the layout to the activity after
 * subclasses have set their content view. setGestureEnabled dereferences swipeLayout, so it works
 * only once onCreate has run.
 */
package com.fenvaro.musicbase.swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    public SwipeBackLayout swipeLayout;
    /**
     * Zero means no background was chosen, and SwipeBackFragment then falls back to the theme's
     * window background.
     */
    public int backgroundResId = 0;

    public void initSwipeLayout() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        this.swipeLayout = new SwipeBackLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        this.swipeLayout.setLayoutParams(params);
        this.swipeLayout.setEdgeLevel(SwipeBackLayout.EdgeLevel.MED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSwipeLayout();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.swipeLayout.attachToActivity(this);
    }

    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    public void setGestureEnabled(boolean enabled) {
        this.swipeLayout.setEnableGesture(enabled);
    }

    public boolean isBackStackEmpty() {
        return this.getSupportFragmentManager().getBackStackEntryCount() < 1;
    }
}
