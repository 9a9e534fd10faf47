/*
 * Hosts a ViewPager of expanding fragments and uses an Explode window transition. onCreate
 * inflates pager_main, finds the pager and the back view, and applies the transition. It then
 * attaches an ExpandingPagerAdapter and lets ExpandingPagerFactory set up the pager. A page-change
 * listener closes the current fragment whenever it is open while the pager scrolls. Back presses
 * go to ExpandingPagerFactory first and reach the default handling only when it returns false.
 * Click callbacks from expanding fragments are accepted and ignored.
 */
package com.pelnotra.bassbooster.expandPager;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import multiPlayback.musicplayer.R;

import unnamed.ExpandingFragment;
import unnamed.ExpandingPagerAdapter;
import unnamed.ExpandingPagerFactory;

public class MainActivity extends AppCompatActivity implements ExpandingFragment.OnExpandingClickListener {


    public ViewPager viewPager;
    public ViewGroup backView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void applyExplodeTransition() {
        // One Explode instance serves as both the reenter and the exit transition, so leaving and
        // coming back animate the same way.
        Transition transition = new Explode();
        getWindow().setReenterTransition(transition);
        getWindow().setExitTransition(transition);
    }

    public void onExpandingClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // A true result means the factory handled the press, and the activity stays open.
        if (!ExpandingPagerFactory.onBackPressed(viewPager)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_main);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backView = (ViewGroup) findViewById(R.id.back);

        applyExplodeTransition();

        ExpandingPagerAdapter adapter = new ExpandingPagerAdapter(getSupportFragmentManager(), "");
        viewPager.setAdapter(adapter);
        // This runs after the adapter is set, so the factory works on a pager that already has its
        // pages.
        ExpandingPagerFactory.setupViewPager(viewPager, "");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // close an opened page as soon as the pager starts scrolling
                ExpandingFragment expanding = ExpandingPagerFactory.getCurrentFragment(viewPager);
                // onPageScrolled fires many times during one scroll; the isOpened check means
                // close runs only while the page is actually open.
                if (expanding != null && expanding.isOpened())
                    expanding.close();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });


    }


}
