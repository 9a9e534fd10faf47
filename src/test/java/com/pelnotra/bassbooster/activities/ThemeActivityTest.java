/*
 * Checks that the style chosen in the style picker is the one the player then shows. The test
 * installs one song and creates MusicService, then swipes the picker to timber9 and confirms with
 * OK. It then checks the stored fragment id and the NowPlayingActivity intent, builds that
 * activity and checks the fragment it holds. tearDown destroys the service afterwards.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.pelnotra.bassbooster.MusicService;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.Timber9Fragment;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Set by the test; it stays null if the test fails before the service is created.
     */
    private ServiceController<MusicService> controller;

    @After
    public void tearDown() {
        // The service is only destroyed when it was created and MusicService.instance is still
        // set.
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    @Test
    public void theStylePickedIsTheOneThePlayerShows() {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // One 30-second song gives the player a track to show.
        new Library().song("Alpha", "Ann", "First", 30).install();
        // The service is created before the picker so the player screen built later finds it
        // running.
        controller = Robolectric.buildService(MusicService.class).create();

        ThemeActivity picker = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewPager2 pager = picker.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem()); // nothing saved yet: the default style "timber2"
        pager.setCurrentItem(8, false); // "timber9"
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("timber9", app.getSharedPreferences("fragment_id", Context.MODE_PRIVATE)
                .getString("nowplaying_fragment_id", null));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());

        NowPlayingActivity player = Robolectric.buildActivity(NowPlayingActivity.class, next).setup().get();
        // The player looks up its fragment by the tag fragment_ plus the stored id, so timber9
        // must yield a Timber9Fragment.
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("fragment_timber9") instanceof Timber9Fragment);
    }
}
