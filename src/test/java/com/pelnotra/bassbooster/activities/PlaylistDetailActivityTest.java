/*
 * Builds a library of three songs, a user playlist "Trip" holding songs 2 and 1, and song 3 marked
 * as a favourite, then starts the music service and opens the main screen on its playlists tab.
 * Through the open helper, which taps a row and follows the started intent, it opens each playlist
 * screen, checks its rows, and taps a song. The service is then expected to play that song's id.
 * The service controller is kept for tear-down.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.bassbooster.MusicService;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import unnamed.FavoriteHelper;
import unnamed.PlaylistManager;
import unnamed.PlaylistRepository;

/** From the main screen's playlists tab, a user playlist and the favourites open and play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // every playlist row on screen
public class PlaylistDetailActivityTest {
    /**
     * Set by the test and read by tearDown, which destroys the service only if it was created and
     * its static instance is still set.
     */
    private ServiceController<MusicService> controller;

    @After
    public void tearDown() {
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    @Test
    public void aPlaylistAndTheFavouritesOpenFromTheTabAndPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("One", "Ann", "A1", 20).song("Two", "Bob", "B1", 20).song("Three", "Cy", "C1", 20).install();
        // Songs 2 and 1 go, in that order, into a new playlist named "Trip" whose id comes from
        // createPlaylist; song 3 is left out so the check below can require its absence.
        PlaylistRepository.addToPlaylist(app, new long[]{2, 1}, FavoriteHelper.createPlaylist(app, "Trip"));
        // Marks song 3 as a favourite for the favourites screen to list.
        PlaylistManager.toggleFavorite(app, 3);
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 3 is the playlists tab, which is why the wait looks for "Trip" there.
        pager.setCurrentItem(3, false);
        // The favourites row is found by the app's own string, so the test follows the name as it
        // is shown.
        String favorites = app.getString(R.string.favorites);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Trip"));

        PlaylistDetailActivity trip = open(main, pager, "Trip");
        LibraryScreens.waitFor(() -> LibraryScreens.texts(trip.findViewById(R.id.recyclerview)).contains("One"));
        List<String> shown = LibraryScreens.texts(trip.findViewById(R.id.recyclerview));
        // Passing the shown list as the message puts the actual rows into the failure output.
        assertTrue(shown.toString(), shown.contains("Two") && shown.contains("One") && !shown.contains("Three"));
        LibraryScreens.row(trip.findViewById(R.id.recyclerview), "One").performClick();
        // The wait needs both the id and the playing state, so a track change that never starts
        // playing would not pass.
        LibraryScreens.waitFor(() -> service.getAudioId() == 1 && service.isPlaying());
        assertEquals(1, service.getAudioId());

        PlaylistDetailActivity favs = open(main, pager, favorites);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(favs.findViewById(R.id.recyclerview)).contains("Three"));
        LibraryScreens.row(favs.findViewById(R.id.recyclerview), "Three").performClick();
        LibraryScreens.waitFor(() -> service.getAudioId() == 3 && service.isPlaying());
        assertEquals(3, service.getAudioId());
    }

    /** Taps the playlist row with this name and opens the screen that it starts. */
    private static PlaylistDetailActivity open(MainActivity main, View tab, String name) {
        LibraryScreens.row(tab, name).performClick();
        // The intent is read from the main screen's shadow, so it must be what the row tap
        // started, and the class check fails the test otherwise.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistDetailActivity.class.getName(), next.getComponent().getClassName());
        // The new screen is built from that intent, so whatever it carries about the chosen
        // playlist reaches the screen.
        return Robolectric.buildActivity(PlaylistDetailActivity.class, next).setup().get();
    }
}
