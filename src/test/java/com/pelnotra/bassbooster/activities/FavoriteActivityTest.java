/*
 * Starts the favourites screen with the media browser bind refused. It then runs pending
 * main-looper work and checks that the settings fragment fills the container and the action bar
 * carries the favourites title.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import multiPlayback.musicplayer.R;
import unnamed.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void opensWithTheSettingsListUnderItsTitle() {
        LibraryScreens.refuseMediaBrowser();
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Runs whatever setup left queued on the main looper before the fragment and the title are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(favorite.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        assertEquals(favorite.getString(R.string.favorites), favorite.getSupportActionBar().getTitle().toString());
    }
}
