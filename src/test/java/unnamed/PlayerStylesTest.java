/*
 * play() installs a Library and creates MusicService through a ServiceController kept in
 * controller. It then starts the queue at the given position and waits until the service plays.
 * The first test writes each style id into the "fragment_id" preferences, rewinds to song 0, opens
 * NowPlayingActivity and works the fragment tagged for that style. The second test does this for
 * timber8 alone and checks the title, duration and position. Waits go through Playing.await, which
 * advances the looper 50 ms at a time for up to 60 rounds, and ClickGuard's last click is reset
 * around each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static multiPlayback.musicplayer.testing.Playing.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.NowPlayingActivity;
import com.pelnotra.bassbooster.activities.ThemeActivity;
import com.pelnotra.bassbooster.utils.TimberUtils;
import com.pelnotra.bassbooster.view.PlayPauseButton;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import multiPlayback.musicplayer.testing.Playing;

/** Every player style that ThemeActivity offers opens in NowPlayingActivity; its buttons pause, play and skip, and back leaves. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStylesTest {
    private ServiceController<MusicService> controller;

    @After
    public void tearDown() {
        // Destroys the service only if play() created it and the service's static instance is
        // still set.
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    /**
     * Runs both before and after each test, so one test's last click cannot block the first click
     * of the next.
     */
    @Before
    @After
    public void forgetLastClick() throws Exception {
        Playing.forgetLastClick();
    }

    private MusicService play(Library library, int position) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes binds to the MediaBrowserService action fail under Robolectric instead of
        // connecting.
        shadowOf(app).declareActionUnbindable("android.media.browse.MediaBrowserService");
        // Both the newer audio permission and the older storage permission are granted, so the
        // song queries pass whichever check the code makes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The library must be installed before the service is created and the songs are listed.
        library.install();
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        // Queues every song from the installed library and starts at position.
        PlaybackUtils.playAll(TimberUtils.toSongIdArray(SongRepository.getAllSongs(app)), position, -1L,
                TimberUtils.IdType.NA, false);
        await("playing", service::isPlaying);
        return service;
    }

    @Test
    public void eachStyleOpensAndItsControlsActOnTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = play(new Library().song("Alpha", "Ann", "First", 60).song("Bravo", "Bob", "Second", 60)
                .song("Charlie", "Cy", "Third", 60), 0);

        for (String style : new ThemeActivity().themeIds) {
            // commit() writes synchronously, so the activity built below reads this style.
            app.getSharedPreferences("fragment_id", Context.MODE_PRIVATE).edit()
                    .putString("nowplaying_fragment_id", style).commit();
            // Each pass ends on song 1 after the skip, so the queue goes back to 0 before the next
            // style.
            PlaybackUtils.setQueuePosition(0);
            await(style + ": first song", () -> service.getQueuePosition() == 0 && service.isPlaying());
            ActivityController<NowPlayingActivity> screen = Robolectric.buildActivity(NowPlayingActivity.class).setup();
            // Each style must appear as a NowPlayingFragment2 under the tag "fragment_" plus its
            // id, with its view created.
            Fragment player = screen.get().getSupportFragmentManager().findFragmentByTag("fragment_" + style);
            assertTrue(style, player instanceof NowPlayingFragment2 && player.getView() != null);
            View root = player.getView();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the double-click guard
            root.findViewById(R.id.playpausewrapper).performClick();
            await(style + " pauses", () -> !service.isPlaying());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            root.findViewById(R.id.playpausewrapper).performClick();
            await(style + " plays", service::isPlaying);

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            long now = SystemClock.uptimeMillis();
            // Only a down event is sent, with no up event or click, so the skip is expected from
            // touch-down alone.
            root.findViewById(R.id.next).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            await(style + " skips", () -> service.getQueuePosition() == 1);
            assertTrue(style, root.findViewById(R.id.favorite) != null);
            screen.get().onBackPressed(); // each style's back step reaches the plain back
            assertTrue(style + " leaves on back", screen.get().isFinishing());
            // Takes the screen to the end of its lifecycle before the next style opens its own.
            screen.pause().stop().destroy();
        }
        // Nine styles are expected, so adding or removing one makes this fail.
        assertEquals(9, new ThemeActivity().themeIds.length);
    }

    /**
     * timber8 spins its record in a 25 s animation. With the host's frame clock paused, frames follow the looper clock
     * as on a device, so opening the style keeps the song and its place (unpaused, the spin's frames move the clock on).
     */
    @Test
    public void timber8KeepsTheSongAndFollowsTheControls() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Starts at index 1, "Low Tide", which is 60 s long. The next song is 24 s long, which
        // lets the test see the duration change below.
        MusicService service = play(new Library().song("Alpha", "Ann", "First", 60).song("Low Tide", "Bob", "Second", 60)
                .song("North Road", "Cy", "Third", 24), 1);
        app.getSharedPreferences("fragment_id", Context.MODE_PRIVATE).edit()
                .putString("nowplaying_fragment_id", "timber8").commit();
        ActivityController<NowPlayingActivity> screen = Robolectric.buildActivity(NowPlayingActivity.class).setup();
        View root = screen.get().findViewById(R.id.playpausewrapper).getRootView();
        // After four seconds of looper time, the queue must still be at 1 and the position under
        // 6000 ms.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, service.getQueuePosition());
        assertTrue(service.position() < 6000);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        assertEquals("Low Tide", toolbar.getTitle().toString());
        TextView duration = root.findViewById(R.id.song_duration);
        // 60 s shown as mm:ss.
        assertEquals("01:00", duration.getText().toString());

        long now = SystemClock.uptimeMillis();
        root.findViewById(R.id.next).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        await("next", () -> service.getQueuePosition() == 2 && "North Road".equals(toolbar.getTitle().toString())
                && "00:24".equals(duration.getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        now = SystemClock.uptimeMillis();
        root.findViewById(R.id.previous).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        List<Intent> started = shadowOf(app).getAllStartedServices(); // previous goes by startService
        // Robolectric only records started services, so the latest intent, the previous command,
        // is delivered to the service by hand.
        controller.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        await("previous", () -> service.getQueuePosition() == 1 && "Low Tide".equals(toolbar.getTitle().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.findViewById(R.id.playpausewrapper).performClick();
        // Both the service and the PlayPauseButton must show the paused state.
        await("pause", () -> !service.isPlaying() && !((PlayPauseButton) root.findViewById(R.id.playpause)).isPlayed());
    }
}
