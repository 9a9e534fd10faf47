/*
 * Runs MusicService under Robolectric against a three-song library of Alpha, Bravo and Charlie,
 * each of length 30, installed by Library. The tests cover queue playback, the notification and
 * media session, media-button and headset receivers, widgets with their click trampolines, repeat,
 * shuffle, play-next, sound effects, fade-out, favourites, the shuffle shortcut and queue
 * persistence. setUp builds and creates the service, and most tests begin with playFirst, which
 * plays the whole list from index 0 through PlaybackUtils. Loading and playback run off the test
 * thread, so checks go through await or advance the main looper clock.
 */
package com.pelnotra.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static multiPlayback.musicplayer.testing.Playing.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.appwidget.AppWidgetManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.widget.MusicWidget2x2;
import com.fenvaro.musicwidget.widget.MusicWidget4x1;
import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;
import com.fenvaro.musicwidgetlib.widget.Widget2x2Transparent;
import com.pelnotra.bassbooster.activities.OnePixelActivity;
import com.pelnotra.bassbooster.blue.MyMediaButtonReceiver;
import com.pelnotra.bassbooster.helpers.HeadsetPlugReceiver;
import com.pelnotra.bassbooster.helpers.MediaButtonIntentReceiver;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AudioEffectManager;
import unnamed.EqualizerSettings;
import unnamed.MediaSessionController;
import unnamed.PlaylistStore2;
import unnamed.PlaybackUtils;
import unnamed.SoundEffectHelper;
import unnamed.Song2;
import unnamed.SongRepository;
import unnamed.WidgetUpdater;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;
    private ServiceController<MusicService> controller;
    private MusicService service;
    /**
     * Song ids in the order SongRepository returns them; ids[i] and songs.get(i) match, and the
     * title checks rely on that.
     */
    private long[] ids;
    private List<Song2> songs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("Alpha", "Ann", "First", 30).song("Bravo", "Bob", "First", 30)
                .song("Charlie", "Cid", "Second", 30).install();
        songs = SongRepository.getAllSongs(app);
        ids = TimberUtils.toSongIdArray(songs);
        // Players answer calls made in a wrong state with an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        // Some tests destroy the service themselves; tearDown skips destroy when no instance is
        // registered.
        if (MusicService.instance != null && controller != null) {
            controller.destroy();
        }
    }

    private String title() {
        Song2 song = service.getCurrentMusic();
        return song == null ? null : song.getTitle();
    }

    private void playFirst() throws InterruptedException {
        // Plays every id from index 0, then waits until the service plays the first song.
        PlaybackUtils.playAll(ids, 0, -1L, TimberUtils.IdType.NA, false);
        await(() -> service.isPlaying());
        assertEquals(songs.get(0).getTitle(), title());
    }

    @Test
    public void playsTheQueueAndShowsTheTitleInTheNotification() throws Exception {
        playFirst();
        // Sets the activity count, which CooApplicationTest sees drop to 0 when the last activity
        // stops, to 1 before forcing a notification update.
        CooApplication.getInstance().mActivityCount = 1;
        service.updateNotificationNow();
        await(() -> notification() != null);
        assertEquals(songs.get(0).getTitle(),
                notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The session controller is reached through its private field; its metadata must carry the
        // current title.
        MediaSessionController session = ReflectionHelpers.getField(service, "mediaBrowserServiceManager");
        await(() -> session.metadata != null);
        assertEquals(songs.get(0).getTitle(), session.metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        // NEXT_ACTION moves to Bravo, and PREVIOUS_FORCE_ACTION moves back to Alpha.
        app.sendBroadcast(new Intent(MusicService.NEXT_ACTION));
        await(() -> songs.get(1).getTitle().equals(title()) && service.isPlaying());

        app.sendBroadcast(new Intent(MusicService.PREVIOUS_FORCE_ACTION));
        await(() -> songs.get(0).getTitle().equals(title()) && service.isPlaying());

        service.seek(12000);
        await(() -> service.position() >= 12000);

        // The notification's actions read as words; play/pause pauses and resumes.
        Notification.Action[] actions = notification().actions;
        // The titles of actions 1 to 3 are checked; action 0 is not.
        assertEquals("Previous Pause Next", actions[1].title + " " + actions[2].title + " " + actions[3].title);
        Notification.Action playPause = notification().actions[2];
        // Sending the play/pause intent twice pauses and then resumes; the second intent is taken
        // from the current notification.
        playPause.actionIntent.send();
        await(() -> !service.isPlaying());
        notification().actions[2].actionIntent.send();
        await(() -> service.isPlaying());
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player notification is posted under id 1003.
        return shadowOf(manager).getNotification(1003);
    }

    @Test
    public void mediaButtonAndHeadsetUnplugPause() throws Exception {
        playFirst();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The same PLAY_PAUSE key sent twice toggles playback off and then on.
        new MyMediaButtonReceiver().onReceive(app,
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key));
        await(() -> !service.isPlaying());
        new MyMediaButtonReceiver().onReceive(app,
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key));
        await(() -> service.isPlaying());

        HeadsetPlugReceiver headset = new HeadsetPlugReceiver();
        // Plugging in with state 1 and unplugging with state 0 pauses playback.
        headset.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        headset.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        await(() -> !service.isPlaying());
    }

    private static Intent key(int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void nextAndPreviousKeysSkip() throws Exception {
        playFirst();
        new MediaButtonIntentReceiver().onReceive(app, key(KeyEvent.KEYCODE_MEDIA_NEXT));
        await(() -> songs.get(1).getTitle().equals(title()) && service.isPlaying());
        new MediaButtonIntentReceiver().onReceive(app, key(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        await(() -> songs.get(0).getTitle().equals(title()) && service.isPlaying());
    }

    /** One press as the system sends it: the key going down, then coming up. */
    private static void press(int code) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            new MediaButtonIntentReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
    }

    @Test
    public void onePressOfNextOrPreviousSkipsOneSong() throws Exception {
        playFirst();
        // Each press must skip exactly one song: the extra idle second would expose a second skip.
        // i = 1 goes Alpha to Bravo, i = 2 Bravo to Charlie, and previous goes back to Bravo.
        for (int i = 1; i <= 2; i++) {
            String before = title();
            press(KeyEvent.KEYCODE_MEDIA_NEXT);
            await(() -> !before.equals(title()) && service.isPlaying());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(songs.get(i).getTitle(), title());
        }
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        await(() -> !songs.get(2).getTitle().equals(title()) && service.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(songs.get(1).getTitle(), title());
    }

    @Test
    public void sessionPauseAndPlayKeysDoJustThat() throws Exception {
        playFirst();
        MediaSessionController session = ReflectionHelpers.getField(service, "mediaBrowserServiceManager");
        // The session's callback, as the system hands it the keys.
        MediaSessionCompat.Callback callback = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(session.session, "mImpl"), "getCallback");
        // PAUSE and PLAY do not toggle: a second PAUSE keeps playback paused and a second PLAY
        // keeps it playing.
        callback.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PAUSE));
        await(() -> !service.isPlaying());
        callback.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PAUSE));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(service.isPlaying());
        callback.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PLAY));
        await(() -> service.isPlaying());
        callback.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PLAY));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(service.isPlaying());
    }

    /** Taps a widget button and runs the click trampoline it starts. */
    private void tap(View widget, int button, Class<? extends Activity> trampoline) {
        widget.findViewById(button).performClick();
        Robolectric.buildActivity(trampoline, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int icon(View widget, int id) {
        // The resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bothWidgetSetsKeepShowingTheSongAndStateAfterNextPreviousAndPause() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int small = widgets.createWidget(MusicWidget2x2.class, R.layout.music_widget_2x2);
        int wide = widgets.createWidget(MusicWidget4x1.class, R.layout.music_widget_4x1);
        int lib = widgets.createWidget(Widget2x2Transparent.class, R.layout.widget_2x2);
        playFirst();
        // i = 0 presses next and expects songs[1]; i = 1 presses previous and expects songs[1 -
        // 1], Alpha.
        int[] buttons = {R.id.widget_next, R.id.widget_prev};
        for (int i = 0; i < 2; i++) {
            tap(widgets.getViewFor(small), buttons[i], WidgetOnePixelActivity.class);
            // The intent the trampoline started is delivered to the running service as a new
            // command.
            controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
            String song = songs.get(1 - i).getTitle();
            await(() -> song.equals(title()) && service.isPlaying());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // A cover lands apart, with the views that its load began with: the last one is this song's.
            await(() -> song.equals(text(widgets.getViewFor(small), R.id.widget_title))
                    && text(widgets.getViewFor(wide), R.id.widget_title).endsWith(song)
                    && song.equals(text(widgets.getViewFor(lib), R.id.widget_tv_small_music_title)));
            assertEquals(song, text(widgets.getViewFor(small), R.id.widget_title));
            assertTrue(text(widgets.getViewFor(wide), R.id.widget_title).endsWith(song));
            assertEquals(song, text(widgets.getViewFor(lib), R.id.widget_tv_small_music_title));
        }
        // Play on the small widget pauses; afterwards the small and wide widgets show
        // widget_ic_play, and the library widget's btnPlay shows widget_pause_button.
        tap(widgets.getViewFor(small), R.id.widget_play, WidgetOnePixelActivity.class);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        await(() -> !service.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(R.drawable.widget_ic_play, icon(widgets.getViewFor(small), R.id.widget_play));
        assertEquals(R.drawable.widget_ic_play, icon(widgets.getViewFor(wide), R.id.widget_play));
        assertEquals(R.drawable.widget_pause_button, icon(widgets.getViewFor(lib), R.id.btnPlay));
    }

    @Test
    public void widgetTapWhileTheServiceIsStoppedStartsItAndDoesTheTap() throws Exception {
        playFirst();
        // The queue is saved, then get() blocks on an empty task submitted afterwards to the
        // background executor to wait for the save.
        service.saveQueueNow(true);
        unnamed.BackgroundExecutor.getExecutor().submit(() -> { }).get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int lib = widgets.createWidget(Widget2x2Transparent.class, R.layout.widget_2x2);
        WidgetUpdater.updateWidgets(app);
        controller.destroy(); // while playing: the widget updates it leaves behind find no service
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // With no service running, the tap starts ServiceHelperActivity, and the service is built
        // from the intent that activity starts.
        tap(widgets.getViewFor(lib), R.id.btnNext, ServiceHelperActivity.class);
        controller = Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService());
        service = controller.create().startCommand(0, 1).get();
        // The restored queue advances to Bravo, and the library widget shows its title.
        await(() -> songs.get(1).getTitle().equals(title()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(songs.get(1).getTitle(), text(widgets.getViewFor(lib), R.id.widget_tv_small_music_title));

        tap(widgets.getViewFor(lib), R.id.btnPlay, ServiceHelperActivity.class);
        // Start id 2, since this is the second command to the same instance.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        await(() -> service.isPlaying());
    }

    @Test
    public void repeatCurrentReplaysTheSongAndNoRepeatStopsAtTheEnd() throws Exception {
        playFirst();
        // With repeat-current, 31 s of clock takes the song past its end of 30; it must be playing
        // Alpha again.
        service.setRepeatMode(MusicService.REPEAT_CURRENT);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        await(() -> service.isPlaying());
        assertEquals(songs.get(0).getTitle(), title());

        service.setRepeatMode(MusicService.REPEAT_NONE);
        // Starts at the last song with no repeat; once it ends, playback stops and the title stays
        // Charlie.
        PlaybackUtils.playAll(ids, 2, -1L, TimberUtils.IdType.NA, false);
        await(() -> songs.get(2).getTitle().equals(title()) && service.isPlaying());
        // The song loads on the service's own thread, so the clock runs on in steps that let it start.
        for (int i = 0; i < 40 && service.isPlaying(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(5);
        }
        assertFalse(service.isPlaying());
        assertEquals(songs.get(2).getTitle(), title());
    }

    @Test
    public void shuffleVisitsEverySongOnce() throws Exception {
        playFirst();
        // After two nexts in shuffle mode, all three titles must have been seen.
        service.setShuffleMode(MusicService.SHUFFLE_NORMAL);
        java.util.Set<String> seen = new java.util.HashSet<>();
        seen.add(title());
        for (int i = 0; i < 2; i++) {
            final String before = title();
            app.sendBroadcast(new Intent(MusicService.NEXT_ACTION));
            await(() -> !before.equals(title()) && service.isPlaying());
            seen.add(title());
        }
        assertEquals(3, seen.size());
    }

    @Test
    public void playNextQueuesTheSongsInTheirOrderAfterTheCurrentOne() throws Exception {
        playFirst();
        // playNext needs the full queue of three loaded first.
        await(() -> service.getCurrentPlayingList().size() == 3);
        // Inserts [Charlie, Bravo] after Alpha, so the queue reads 0, 2, 1, 1, 2; the original
        // Bravo and Charlie stay after the inserted songs.
        PlaybackUtils.playNext(app, new long[]{ids[2], ids[1]}, -1L, TimberUtils.IdType.NA);
        List<Long> shown = new ArrayList<>();
        for (Song2 song : service.getCurrentPlayingList()) {
            shown.add(song.getId());
        }
        // The queue screen's list matches the play order.
        assertEquals(Arrays.asList(ids[0], ids[2], ids[1], ids[1], ids[2]), shown);
        long[] queue = service.getQueue();
        assertEquals(shown, Arrays.asList(queue[0], queue[1], queue[2], queue[3], queue[4]));
    }

    @Test
    public void soundEffectsSitOnThePlayingSession() throws Exception {
        playFirst();
        // The effect manager must sit on the current audio session; turning the equalizer on and
        // bass to 300 shows up on its effects.
        assertEquals(service.getAudioSessionId(), service.effectManager.sessionId);
        EqualizerSettings.getInstance().setEqEnabled(app, true);
        SoundEffectHelper.setEqEnable2(true);
        SoundEffectHelper.setBassValue2(300);
        assertTrue(service.effectManager.equalizer.getEnabled());
        assertEquals(300, service.effectManager.bassBoost.getRoundedStrength());
    }

    @Test
    public void withFadeOnPauseWaitsForTheFadeOut() throws Exception {
        playFirst();
        // With fade on, the position keeps advancing for 200 ms after pause and then stays put
        // once FADE_MILLIS has passed.
        CooApplication.getInstance().isFadeEnabled = true;
        service.pause();
        int start = service.position();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue("still sounding while it fades", service.position() > start);
        ShadowLooper.idleMainLooper(AudioEffectManager.FADE_MILLIS, TimeUnit.MILLISECONDS);
        int stopped = service.position();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(stopped, service.position());
        assertFalse(service.isPlaying());
    }

    @Test
    public void favouriteActionMarksTheSong() throws Exception {
        playFirst();
        // The favourite broadcast marks the current song, ids[0].
        app.sendBroadcast(new Intent("multiPlayback.musicplayer.action.ADD_TO_FAVORITE"));
        ShadowLooper.idleMainLooper();
        assertTrue(PlaylistStore2.isFavorite(app, ids[0]));
    }

    @Test
    public void shuffleShortcutStartsShuffledPlayback() throws Exception {
        // The shortcut action makes OnePixelActivity start the service with a shortcutFlag extra;
        // that command must start shuffled playback.
        Robolectric.buildActivity(OnePixelActivity.class, new Intent("multiPlayback.musicplayer.shuffle_play")).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("multiPlayback.musicplayer.shuffle_play", started.getStringExtra("shortcutFlag"));
        controller.withIntent(started).startCommand(0, 1);
        await(() -> service.isPlaying());
        assertEquals(MusicService.SHUFFLE_NORMAL, service.getShuffleMode());
    }

    @Test
    public void queueAndPositionSurviveARestart() throws Exception {
        // Starts at index 1, seeks to 12 s, pauses and saves, then destroys the service.
        PlaybackUtils.playAll(ids, 1, -1L, TimberUtils.IdType.NA, false);
        await(() -> service.isPlaying());
        service.seek(12000);
        await(() -> service.position() >= 12000);
        service.pause();
        int saved = service.position();
        service.saveQueueNow(true);
        unnamed.BackgroundExecutor.getExecutor().submit(() -> { }).get();
        controller.destroy();

        // A new service must restore Bravo, a queue of 3 and the saved position, and stay paused.
        MusicService again = Robolectric.buildService(MusicService.class).create().get();
        await(() -> again.getCurrentMusic() != null && again.duration() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(saved, again.position());
        assertEquals(songs.get(1).getTitle(), again.getCurrentMusic().getTitle());
        assertEquals(3, again.getQueue().length);
        assertFalse(again.isPlaying());
        // controller now refers to a fresh builder, while the restored service, which controller
        // never created, is destroyed directly.
        controller = Robolectric.buildService(MusicService.class);
        again.onDestroy();
    }
}
