/*
 * Starts the music service on two installed songs and sends a screen-off broadcast, expecting the
 * lock-screen player to be started. That screen is then built from the captured intent; it must
 * show the first song and drive the service through play/pause, next and favourite. The controller
 * is kept in a field so tear-down can destroy the service, and Playing.forgetLastClick runs on
 * both sides of each test.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static multiPlayback.musicplayer.testing.Playing.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.TimberUtils;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PlaybackUtils;
import multiPlayback.musicplayer.testing.Playing;

/**
 * Screen off while playing opens the lock-screen player; it shows the song and its buttons act on the service. In native
 * graphics, as the start command draws, the clock's device font must load from /system/fonts (.ci/run puts one there).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyScreenLockActivityTest {
    private ServiceController<MusicService> controller;

    @After
    public void tearDown() {
        // Destroys only when this test created the controller and the service's static instance is
        // still set, so a test that failed early or a service that is already gone is skipped.
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    @Before
    @After
    public void forgetLastClick() throws Exception {
        Playing.forgetLastClick();
    }

    @Test
    public void screenOffWhilePlayingOpensTheLockScreenPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("One", "Ann", "A1", 60).song("Two", "Bob", "B1", 60).install();
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        // Plays ids 1 and 2 from index 0, so "One" by Ann is the song the lock screen must show.
        PlaybackUtils.playAll(new long[]{1, 2}, 0, -1L, TimberUtils.IdType.NA, false);
        await(service::isPlaying);
        // Clears the activities started so far, so the next one read after the broadcast is the
        // one the screen-off caused.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper lets the broadcast reach its receiver before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyScreenLockActivity.class.getName(), next.getComponent().getClassName());
        MyScreenLockActivity lock = Robolectric.buildActivity(MyScreenLockActivity.class, next).setup().get();
        assertEquals("One", ((TextView) lock.findViewById(R.id.songName)).getText().toString());
        assertEquals("Ann", ((TextView) lock.findViewById(R.id.artistName)).getText().toString());
        assertEquals(7, app.getResources().getStringArray(R.array.weeks).length);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the double-click guard
        lock.findViewById(R.id.playpausewrapper).performClick();
        await(() -> !service.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        // The next button is driven by one ACTION_DOWN touch at (0, 0) with the current uptime
        // rather than by performClick, and the service must then move to song 2.
        lock.findViewById(R.id.next).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        await(() -> service.getAudioId() == 2);
        // The favourite button is pressed while song 2 plays, so id 2 is the one expected in the
        // favourites store.
        lock.findViewById(R.id.favorite_l).performClick();
        assertTrue(unnamed.PlaylistStore2.isFavorite(app, 2));
    }
}
