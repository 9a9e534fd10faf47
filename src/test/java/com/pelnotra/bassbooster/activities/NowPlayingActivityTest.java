/*
 * Before each test, starts the music service on the two installed songs at index 1 and waits until
 * it plays. The test then opens the now-playing screen and checks that its player fragment shows
 * the playing song and that its play/pause button pauses and then resumes the service. setUp and
 * tearDown share the controller and service fields; tearDown destroys the service only while its
 * static instance is still set.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static multiPlayback.musicplayer.testing.Playing.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.NowPlayingFragment2;
import unnamed.PlaybackUtils;
import unnamed.Song2;
import unnamed.SongRepository;
import unnamed.Timber2Fragment;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {
    private ServiceController<MusicService> controller;
    private MusicService service;
    private List<Song2> songs;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("Alpha", "Ann", "First", 30).song("Bravo", "Bob", "Second", 30).install();
        // The repository's song list supplies the ids in playback order, and index 1 of it is the
        // song the test expects on screen, "Bravo".
        songs = SongRepository.getAllSongs(app);
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        // Starting at index 1 rather than 0 means the title check below shows the screen follows
        // the playing song, not just the first one.
        PlaybackUtils.playAll(TimberUtils.toSongIdArray(songs), 1, -1L, TimberUtils.IdType.NA, false);
        await(() -> service.isPlaying());
    }

    @After
    public void tearDown() {
        if (MusicService.instance != null) controller.destroy();
    }

    @Test
    public void showsThePlayingSongAndPlayPauseReachesTheService() throws Exception {
        NowPlayingActivity activity = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        // The fragment is found by tag and cast to the base type; the assertion then requires the
        // Timber2Fragment subtype.
        NowPlayingFragment2 player = (NowPlayingFragment2) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_timber2");
        assertTrue(player instanceof Timber2Fragment);
        TextView title = player.getView().findViewById(R.id.tv_title);
        TextView artist = player.getView().findViewById(R.id.tv_subtitle);
        // The title is polled until it reads "Bravo", and the artist is read only after that.
        await(() -> "Bravo".equals(title.getText().toString()));
        assertEquals("Bob", artist.getText().toString());

        player.getView().findViewById(R.id.playpausewrapper).performClick();
        // Each click is followed by a wait on the service's own state, so the screen is shown to
        // reach the service and not just change its button.
        await(() -> !service.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the double-click guard
        player.getView().findViewById(R.id.playpausewrapper).performClick();
        await(() -> service.isPlaying());
    }

}
