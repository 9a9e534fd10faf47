/*
 * Checks that back first closes an opened page of the expanding pager and only then finishes the
 * activity: one click opens the current page, the first back closes it, and the second back leaves
 * the screen.
 */
package com.pelnotra.bassbooster.expandPager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ExpandingFragment;
import unnamed.ExpandingPagerFactory;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void backClosesAnOpenedPageBeforeItLeavesTheScreen() {
        MainActivity pager = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the pager attach its current fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandingFragment page = ExpandingPagerFactory.getCurrentFragment(pager.viewPager);
        ((ViewGroup) page.getView()).getChildAt(0).performClick();
        assertTrue(page.isOpened());

        // The first back is used up closing the page, so the activity keeps running.
        pager.onBackPressed();
        assertFalse(page.isOpened());
        assertFalse(pager.isFinishing());

        pager.onBackPressed();
        assertTrue(pager.isFinishing());
    }
}
