/*
 * Shows and updates the music service's playback notification and puts the service in the
 * foreground. loadArtworkAndNotify loads cover art with Glide and, on success or with the error
 * image, calls showNotification, which builds the notification through buildNotification and posts
 * it. buildNotification adds five actions, each a broadcast PendingIntent from
 * buildBroadcastIntent, plus a content intent and a media style tied to the service's session. The
 * cancelled flag, set by cancelNotification and cleared by the next load, keeps a paused update
 * from bringing a dismissed notification back.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.NowPlayingActivity;

import multiPlayback.musicplayer.R;

public class PlaybackNotificationManager {
    public static final String TAG = MusicService.class.getSimpleName();
    public MusicService musicService;
    public NotificationManager notificationManager;
    /**
     * True after cancelNotification until the next loadArtworkAndNotify that goes ahead; while
     * set, paused updates are dropped.
     */
    public boolean cancelled;

    public PlaybackNotificationManager(MusicService musicService) {
        this.musicService = musicService;
        this.notificationManager = (NotificationManager) musicService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Leaves the foreground, removing its notification, and cancels id 1003, the id used by every
     * notify and startForeground call here.
     */
    public void cancelNotification() {
        cancelled = true;
        musicService.stopForeground(true);
        notificationManager.cancel(1003);
    }

    /**
     * Posts the notification before any foreground step, so it shows even when foreground mode is
     * skipped; a failure while posting is printed and not rethrown. builder.build() runs again for
     * each use, giving separate Notification objects from one builder.
     */
    public final void showNotification(String title, String artist, boolean isPlaying, Bitmap artwork) {
        NotificationCompat.Builder builder = buildNotification(title, artist, isPlaying, artwork);

        try {
            notificationManager.notify(1003, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("startForeground: CooApplication.getInstance().mActivityCount=");
        stringBuilder.append(CooApplication.getInstance().mActivityCount);
        // only go to the foreground while an activity is open
        if (CooApplication.getInstance().mActivityCount != 0) {
            // API 29 and later take a third, service-type argument; older releases use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= 29) {
                this.musicService.startForeground(1003, builder.build(), 2);
            } else {
                this.musicService.startForeground(1003, builder.build());
            }
        }
    }

    public final NotificationCompat.Builder buildNotification(String title, String artist, boolean isPlaying, Bitmap artwork) {
        // Notification channels exist only from Android O, so the channel is created before the
        // builder names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // The same stop intent serves as delete intent and as cancel-button intent, so swiping the
        // notification away and pressing cancel both send STOP_ACTION.
        PendingIntent actionStop = buildBroadcastIntent(MusicService.STOP_ACTION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(musicService, "channel_1")
                .setContentTitle(title)
                .setContentText(artist)
                .setSmallIcon(R.drawable.status_icon)
                .setLargeIcon(artwork)
                .setContentIntent(buildContentIntent())
                .setDeleteIntent(actionStop)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(musicService.getResources().getColor(R.color.colorPrimary));
        // The favorite icon shows the current track's stored state at build time and changes only
        // when the notification is rebuilt.
        boolean isFavorite = PlaylistStore2.isFavorite(musicService, musicService.getAudioId());
        builder.addAction(isFavorite ? R.drawable.notibar_ic_favourite_selected : R.drawable.notibar_ic_favourite,
                musicService.getResources().getString(R.string.favorite),
                this.buildBroadcastIntent("multiPlayback.musicplayer.action.ADD_TO_FAVORITE"));

        builder.addAction(buildPrevAction());
        builder.addAction(buildPlayPauseAction(isPlaying));
        builder.addAction(buildNextAction());
        // The lyric icon has three states: off, on, and on and locked; the lock icon wins whenever
        // the lyric window is open and locked.
        boolean isLyricOn = CooApplication.getInstance().isDesktopLyricOpen;
        boolean isLock = CooApplication.getInstance().isDesktopLyricLocked;
        builder.addAction(isLyricOn ? (isLock ? R.drawable.notibar_ic_lock : R.drawable.notibar_ic_lrc_selected) : R.drawable.notibar_ic_lrc,
                musicService.getResources().getString(R.string.desktop_lyric),
                buildBroadcastIntent("multiPlayback.musicplayer.action.CREATE_LYRICS_WINDOW"));
        // setShowActionsInCompactView(4, 2, 3) refers to actions by the order they were added:
        // favorite 0, previous 1, play/pause 2, next 3, lyric 4, so the compact view shows lyric,
        // play/pause and next.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(musicService.getSessionToken())
                .setShowActionsInCompactView(4, 2, 3)
                .setShowCancelButton(true)
                .setCancelButtonIntent(actionStop));
        return builder;
    }

    /**
     * Creates the channel only when it is missing, so repeated builds reuse the existing one.
     */
    public final void createChannel() {
        if (this.notificationManager.getNotificationChannel("channel_1") == null) {
            NotificationChannel channel = new NotificationChannel("channel_1", "music player", NotificationManager.IMPORTANCE_LOW);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Opens NowPlayingActivity on top of its declared parent stack; SINGLE_TOP keeps an instance
     * already at the top from being recreated.
     */
    public final PendingIntent buildContentIntent() {
        Intent resultIntent = new Intent(musicService, NowPlayingActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(musicService);
        stackBuilder.addParentStack(NowPlayingActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final NotificationCompat.Action buildNextAction() {
        return new NotificationCompat.Action(R.drawable.skip_next, musicService.getResources().getString(R.string.fenvaro_next_track),
                buildBroadcastIntent(MusicService.NEXT_ACTION));
    }

    /**
     * Icon and label name the action a tap will perform, pause while playing and play otherwise;
     * both states send the same broadcast.
     */
    public final NotificationCompat.Action buildPlayPauseAction(boolean isPlaying) {
        int playPauseActionIcon = isPlaying ? R.drawable.ic_bar_pause : R.drawable.ic_bar_play;
        int actonTitle = isPlaying ? R.string.fenvaro_pause_description : R.string.fenvaro_play_description;
        String title = musicService.getResources().getString(actonTitle);
        PendingIntent action = buildBroadcastIntent(MusicService.NOTIFICATION_PLAY_PAUSE_ACTION);
        return new NotificationCompat.Action(playPauseActionIcon, title, action);
    }

    public final NotificationCompat.Action buildPrevAction() {
        return new NotificationCompat.Action(R.drawable.skip_previous, musicService.getResources().getString(R.string.fenvaro_prev_track),
                buildBroadcastIntent(MusicService.PREVIOUS_FORCE_ACTION));
    }

    /**
     * All action intents use request code 0 and stay distinct because their Intent actions differ.
     * From Android S the intent is made immutable; before that no flags are set.
     */
    public final PendingIntent buildBroadcastIntent(String actionCode) {
        Intent intent = new Intent(actionCode);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(musicService, 0, intent, flags);
    }

    /**
     * A paused update after cancellation is ignored so the notification stays dismissed, while a
     * playing update clears the flag and shows it again. Glide loads the artwork at 50 px and
     * falls back to the empty-music drawable on error.
     */
    public void loadArtworkAndNotify(final String title, final String artist, String artworkUri, final boolean isPlaying) {
        if (this.cancelled && !isPlaying) {
            return;
        }

        this.cancelled = false;
        final int NOTIFICATION_SIZE = 50;
        com.bumptech.glide.Glide.with(musicService).asBitmap().load(artworkUri)
                .error(R.drawable.ic_empty_music).override(NOTIFICATION_SIZE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The error drawable's bitmap is used when a drawable is given; with none, no
                // notification is shown for this update.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) errorDrawable;
                if (bitmapDrawable != null) {
                    PlaybackNotificationManager.this.showNotification(title, artist, isPlaying, bitmapDrawable.getBitmap());
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                PlaybackNotificationManager.this.showNotification(title, artist, isPlaying, resource);
            }

            // Left empty; the target keeps no reference to the bitmap it passed on.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }
}
