/*
 * Runs a full-screen car mode player that mirrors the current track, play state, play mode,
 * favorite flag and progress read from PlaybackUtils, and turns taps on CarModeView back into
 * PlaybackUtils calls or broadcasts. onCreate keeps the screen on, inflates the layout and creates
 * the handler before findViews and refreshUi, because refreshUi posts the first progress tick; the
 * receiver is registered last. The receiver reruns refreshUi on track or metadata changes, updates
 * the play button and restarts the ticker on play-state changes, and updates the mode button on
 * play-mode changes. The ticker is message 0 on ActivityHandler, which reposts itself every 1000
 * ms only while playing; onDestroy unregisters the receiver and drops pending ticks.
 */
package com.pelnotra.bassbooster.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.fenvaro.library.CarModeView;
import com.fenvaro.marquee.view.MarqueeView;
import com.pelnotra.bassbooster.CooApplication;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;

import unnamed.AlbumArtUtils;
import unnamed.MarqueeHelper;
import unnamed.PlaybackUtils;
import unnamed.PlaylistStore2;
import unnamed.QueueDialogFragment;
import unnamed.ScreenHelper;

public class CarModeActivity extends StartServiceActivity implements CarModeView.OnCarModeListener {
    // Updates the progress shown in the car mode view, once a second while playing
    public static class ActivityHandler extends Handler {
        /**
         * Held weakly so a delayed tick does not keep a closed activity reachable; once get()
         * returns null the message is ignored and the chain ends.
         */
        public WeakReference activityRef;

        public ActivityHandler(CarModeActivity activity) {
            // Bound to the main looper so setProgress always runs on the UI thread.
            super(Looper.getMainLooper());
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            CarModeActivity activity = (CarModeActivity) activityRef.get();
            int what = message.what;
            if (activity != null) {
                if (what == 0) {
                    // Position and duration are narrowed to int before being passed to
                    // setProgress, read fresh on every tick.
                    int duration = (int) PlaybackUtils.getPosition();
                    int totalDuration = (int) PlaybackUtils.getDuration();
                    if (CarModeActivity.getCarModeView(activity) != null) {
                        CarModeActivity.getCarModeView(activity).setProgress(duration, totalDuration);
                    }
                    // Reposting only while playing stops the chain on pause; it is restarted by
                    // the UPDATE_PLAY_STATE broadcast or by refreshUi.
                    if (CarModeActivity.isPlayingState(activity)) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    }
    public MarqueeView marqueeView;
    public ImageView ivBgDefault;
    public ImageView ivBgCover;
    public CarModeView carModeView;
    public CarModeActivity.ActivityHandler handler;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it also reacts while the activity
     * is in the background.
     */
    public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both the music info action and the metadata action cause a full refreshUi, since
            // title, artist, cover and favorite flag may all change.
            if ("multiPlayback.musicplayer.UPDATE_MUSIC_INFO".equals(action)) {
                CarModeActivity.refreshActivity(CarModeActivity.this);
            } else if ("multiPlayback.musicplayercom.sampledev.timber.metachanged".equals(action)) {
                CarModeActivity.refreshActivity(CarModeActivity.this);
            } else if ("multiPlayback.musicplayer.UPDATE_PLAY_STATE".equals(action)) {
                if (CarModeActivity.getCarModeView(CarModeActivity.this) != null) {
                    CarModeActivity.getCarModeView(CarModeActivity.this).setPlaying(CarModeActivity.isPlayingState(CarModeActivity.this));
                }
                // Removing the pending tick before sending a new one keeps a single once-a-second
                // chain instead of stacking a second one on each state change.
                if (CarModeActivity.getHandler(CarModeActivity.this) != null) {
                    CarModeActivity.getHandler(CarModeActivity.this).removeMessages(0);
                    CarModeActivity.getHandler(CarModeActivity.this).sendEmptyMessage(0);
                }
            } else if ("multiPlayback.musicplayer.UPDATE_PLAY_MODE".equals(action)) {
                if (CarModeActivity.getCarModeView(CarModeActivity.this) != null) {
                    CarModeActivity.getCarModeView(CarModeActivity.this).setPlayMode(CarModeActivity.getPlayMode(CarModeActivity.this));
                }
            }
        }
    };

    @Override
    public void showQueueDialog() {
        QueueDialogFragment d = QueueDialogFragment.newInstance();
        d.show(getSupportFragmentManager(), "QueueDialogFragment");
    }

    public final void refreshUi() {
        // Cover path is looked up from the current audio id and album id, and is drawn blurred on
        // the cover view laid over the default background.
        String b = AlbumArtUtils.getArtPath(this, PlaybackUtils.getAudioId(), PlaybackUtils.getAlbumId());
        loadCover(ivBgCover, b);
        // Null check guards against refreshUi running before findViews has bound the view.
        if (carModeView != null) {
            carModeView.setSongInfo(PlaybackUtils.getTrackName(), PlaybackUtils.getArtistName());
            carModeView.setPlaying(isPlaying());
            carModeView.setPlayMode(currentPlayMode());
            carModeView.setFavorite(PlaylistStore2.isFavorite(this, PlaybackUtils.getAudioId()));
        }
        MarqueeHelper.updateMarquee(this, marqueeView, isPlaying());
        // Same remove-then-send pattern as the receiver, so the new track's position shows at once
        // without doubling the ticker.
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    public final void registerMusicReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("multiPlayback.musicplayer.UPDATE_MUSIC_INFO");
        f.addAction("multiPlayback.musicplayercom.sampledev.timber.metachanged");
        f.addAction("multiPlayback.musicplayer.UPDATE_PLAY_STATE");
        f.addAction("multiPlayback.musicplayer.UPDATE_PLAY_MODE");
        registerReceiver(musicReceiver, f);
    }

    public final void findViews() {
        ivBgDefault = (ImageView) findViewById(R.id.iv_bg_default);
        ivBgCover = (ImageView) findViewById(R.id.iv_bg_cover);
        carModeView = (CarModeView) findViewById(R.id.car_mode_view);
        marqueeView = (MarqueeView) findViewById(R.id.marquee_view);
        // The default background always shows the empty-music drawable under the same blur as the
        // cover.
        loadCover(ivBgDefault, R.drawable.ic_empty_music);
        // Without this listener the seek, play/pause, next, previous, mode and exit callbacks
        // below would never be called; it needs setContentView to have run first.
        carModeView.setOnCarModeListener(this);
    }

    public final void loadCover(ImageView iv, Object url) {
        // Loads are skipped once the activity is finishing or destroyed, where Glide refuses to
        // start a request for it.
        if (!isFinishing()) {
            if (!isDestroyed()) {
                Glide.with(this)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 10)))
                        .into(iv);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.keepScreenOn(this, true);
        setContentView(R.layout.activity_car_mode);
        // Must come before refreshUi, which sends the first tick through this handler.
        handler = new CarModeActivity.ActivityHandler(this);
        findViews();
        refreshUi();
        registerMusicReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; that case is logged and
            // ignored.
            unregisterReceiver(musicReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // Drops a pending tick so no progress update is scheduled after destruction.
            handler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes or pauses the marquee scroll to match the play state on return.
        MarqueeHelper.setMarqueeActive(this, marqueeView, isPlaying());
    }

    @Override
    public void onMediaBrowserConnected() {
        // Repeats the full refresh once the media browser reports a connection, so every field
        // reflects the connected playback.
        refreshUi();
    }

    public final int currentPlayMode() {
        return PlaybackUtils.getPlayMode();
    }

    public final boolean isPlaying() {
        return PlaybackUtils.isPlaying();
    }

    @Override
    public void onSeek(int progress) {
        PlaybackUtils.seek(progress);
    }

    @Override
    public void onPlayPause() {
        // Play/pause is broadcast from the activity context, while next and previous are broadcast
        // from the application context.
        Intent localIntent = new Intent("multiPlayback.musicplayer.musicservicecommand.notification_play_pause");
        sendBroadcast(localIntent);
    }

    @Override
    public void onNext() {
        Intent nextIntent = new Intent("multiPlayback.musicplayerfcom.sampledev.timber.next");
        CooApplication.getInstance().sendBroadcast(nextIntent);
    }

    @Override
    public void onPrevious() {
        // Previous uses its force action rather than a plain previous action.
        Intent nextIntent = new Intent("multiPlayback.musicplayercom.sampledev.timber.previous.force");
        CooApplication.getInstance().sendBroadcast(nextIntent);
    }

    @Override
    public void onPlayModeClick() {
        // The mode button is not updated here; only the UPDATE_PLAY_MODE broadcast or refreshUi
        // updates it.
        PlaybackUtils.changePlayMode();
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * These static accessors are how ActivityHandler and the anonymous receiver reach the
     * activity's fields and methods.
     */
    public static CarModeView getCarModeView(CarModeActivity activity) {
        return activity.carModeView;
    }

    public static boolean isPlayingState(CarModeActivity activity) {
        return activity.isPlaying();
    }

    public static void refreshActivity(CarModeActivity activity) {
        activity.refreshUi();
    }

    public static CarModeActivity.ActivityHandler getHandler(CarModeActivity activity) {
        return activity.handler;
    }

    public static int getPlayMode(CarModeActivity activity) {
        return activity.currentPlayMode();
    }
}
