/*
 * A swipe-back activity base whose subclasses supply a layout id and an init step. onCreate
 * applies a style, builds the swipe layout through super, sets the content view and then calls
 * init. onResume re-reads the gesture setting each time the activity returns.
 */
package com.fenvaro.musicbase.base;

import android.content.Intent;
import android.os.Bundle;

import com.fenvaro.musicbase.swipeback.SwipeBackActivity;

import unnamed.ActivityResultDispatcher;
import unnamed.ActivityStyleHelper;
import unnamed.SettingsManager;

@Deprecated
public abstract class BaseSwipeActivity extends SwipeBackActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatch(this, requestCode, resultCode, data);
    }

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is called before super.onCreate, ahead of the content view and the swipe layout.
        ActivityStyleHelper.applyStyle(this, true);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        setGestureEnabled(SettingsManager.getInstance().isSwipeEnabled());
    }
}
