/*
 * Keeps video playback controllable from a notification while no player screen is shown, as a
 * bound service. onCreate builds package-prefixed action strings in static fields and registers
 * one receiver that sends each action to toggling, next track, reopening the player activity,
 * refreshing the notification, exiting or stopping. Playback goes through the shared PlayerHelper
 * singleton, while the service rewrites the notification's RemoteViews and reposts them under one
 * fixed id. onDestroy decides from two flags whether to save the position and whether to release
 * the player. recordPlayPosition writes play count, position and percentage on a disk-I/O
 * executor.
 */
package com.fenvaro.video.service;

import multiPlayback.musicplayer.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.NotificationTarget;
import com.fenvaro.video.videoplayercore.player.PlayerHelper;
import com.fenvaro.videoplayer.VideoPlayerActivity;
import com.fenvaro.videostore.db.VideoStoreDatabase;

import unnamed.PlayHistory;
import unnamed.PlaybackActions;
import unnamed.PreferenceStore;
import unnamed.TaskExecutors;
import unnamed.VideoItem;

public class VideoPlayBackgroundService extends Service {

    //播放/暂停
    public static String playPauseAction;
    //播放下一首
    public static String playNextAction;
    //退出
    public static String exitAction;
    //点击通知
    public static String notificationClickAction;
    //停止后台播放
    public static String stopPlayBackAction;
    //更新UI
    public static String updatePlayAction;
    //Notification
    public RemoteViews remoteViews;
    public Notification notification;
    public NotificationManager notificationManager;
    public BroadcastReceiver receiver;
    public CountDownTimer progressTimer;
    /**
     * Set when the notification is tapped, so onDestroy leaves the player unreleased for the
     * activity that is opened.
     */
    public boolean opensActivity;
    /**
     * Set only by the exit action, and onDestroy saves the play position only when it is true.
     */
    public boolean exitRequested;
    /**
     * The binder has no members, so binding gives clients a connection and nothing to call.
     */
    public VideoPlayBackgroundService.PlaybackBinder binder = new VideoPlayBackgroundService.PlaybackBinder();
    /**
     * Time of the last accepted next-track broadcast, used to debounce it.
     */
    public long lastClickTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class PlaybackBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The strings stay null until this runs, so code that reads them before the service is
        // created gets null.
        playPauseAction = getPackageName() + ".VIDEO_PLAY_PAUSE";
        playNextAction = getPackageName() + ".VIDEO_PLAY_NEXT";
        exitAction = getPackageName() + ".VIDEO_EXIT";
        notificationClickAction = getPackageName() + ".VIDEO_NOTIFICATION_CLICK";
        stopPlayBackAction = getPackageName() + ".VIDEO_STOP_PLAY_BACK";
        updatePlayAction = getPackageName() + ".VIDEO_UPDATE_PLAY";
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(playPauseAction)) {
                        togglePlayPause();
                    } else if (action.equals(playNextAction)) {
                        if (notification != null) {
                            // Drops a next-track broadcast within 300 ms of the last accepted one:
                            // taps at t and t+250 ms advance one track. The time is updated only
                            // for accepted taps.
                            if (System.currentTimeMillis() - lastClickTime < 300) return;
                            lastClickTime = System.currentTimeMillis();
                            playNextTrack();
                        }
                    } else if (action.equals(notificationClickAction)) {
                        // Set before stopSelf so that onDestroy does not release the player that
                        // the activity will use.
                        opensActivity = true;
                        PlayerHelper.getInstance(getApplicationContext()).setBackgroundMode(false);
                        Intent openIntent = new Intent(VideoPlayBackgroundService.this, VideoPlayerActivity.class);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent data = new Intent();
                        data.setAction(getPackageName() + ".video.VIEW");
                        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent home = new Intent();
                        home.setAction(getPackageName() + ".video.MAIN");
                        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivities stacks these in order, with home at the bottom and the
                        // player on top, so Back from the player walks down through the view and
                        // home screens.
                        Intent[] intents = new Intent[]{home, data, openIntent};
                        startActivities(intents);
                        if (notificationManager != null) {
                            // Same fixed id as every notify call, so this removes the playback
                            // notification.
                            notificationManager.cancel(-16772352);
                        }
                        stopForeground(true);
                        stopSelf();
                    } else if (action.equals(updatePlayAction)) {
                        try {
                            if (notification != null && notificationManager != null) {
                                // The title comes from the playlist and the thumbnail from the
                                // video list, both read at the same index.
                                int index = PlayerHelper.getInstance(getApplicationContext()).getCurrentIndex();
                                remoteViews.setTextViewText(R.id.tv_title, PlayerHelper.getInstance(getApplicationContext()).getPlaylist().get(index).getTitle());
                                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                                // Glide's NotificationTarget puts the loaded bitmap into iv_cover
                                // and reposts the notification under this id once loading
                                // finishes.
                                NotificationTarget target = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, -16772352);
                                Drawable drawable = ContextCompat.getDrawable(VideoPlayBackgroundService.this, R.drawable.ic_play_arrow_black_24dp);
                                // The tinted play icon is the fallback image shown when the
                                // thumbnail fails to load.
                                drawable.setColorFilter(-5329234, PorterDuff.Mode.SRC_IN);
                                RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap();
                                request.load(PlayerHelper.getInstance(getApplicationContext()).getVideoList().get(index).getThumbnailSource());
                                request
                                        .centerCrop()
                                        .dontAnimate()
                                        .error(drawable)
                                        .into(target);
                                // Posted at once so the new title and pause icon show before the
                                // thumbnail arrives.
                                notificationManager.notify(-16772352, notification);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else if (action.equals(exitAction)) {
                        if (notificationManager != null) {
                            // Only when a manager exists is exit flagged, so the position is saved
                            // in onDestroy.
                            exitRequested = true;
                            notificationManager.cancel(-16772352);
                            stopForeground(true);
                            stopSelf();
                        }
                    } else if (action.equals(stopPlayBackAction)) {
                        if (notificationManager != null) {
                            // Removes the notification and leaves the foreground, but the service
                            // keeps running and its receiver stays registered.
                            notificationManager.cancel(-16772352);
                            stopForeground(true);
                        }
                    }
                }
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(playPauseAction);
        filter.addAction(playNextAction);
        filter.addAction(exitAction);
        filter.addAction(notificationClickAction);
        filter.addAction(stopPlayBackAction);
        filter.addAction(updatePlayAction);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Saved before release below, while the player can still report its position.
        if (exitRequested) {
            recordPlayPosition(PlayerHelper.getInstance(getApplicationContext()).getCurrentPosition());
        }
        if (!opensActivity) {
            PlayerHelper.getInstance(getApplicationContext()).release();
        }
    }

    /**
     * Saves the current item's position, moves to the next index with wrap-around and refreshes
     * the notification. On PlayerHelper it only sets the index. It does nothing unless the
     * notification and manager exist.
     */
    public final void playNextTrack() {
        try {
            if (notification != null && notificationManager != null) {
                recordPlayPosition(PlayerHelper.getInstance(getApplicationContext()).getCurrentPosition());
                int index = PlayerHelper.getInstance(getApplicationContext()).getCurrentIndex();
                // Wraps to the start after the last entry: with 5 entries, index 2 gives 3 and
                // index 4 gives 0.
                int nextIndex = index < PlayerHelper.getInstance(getApplicationContext()).getPlaylist().size() - 1 ? index + 1 : 0;
                PlayerHelper.getInstance(getApplicationContext()).setCurrentIndex(nextIndex);
                remoteViews.setTextViewText(R.id.tv_title, PlayerHelper.getInstance(getApplicationContext()).getPlaylist().get(nextIndex).getTitle());
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                NotificationTarget target = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews, notification, -16772352);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_black_24dp);
                drawable.setColorFilter(-5329234, PorterDuff.Mode.SRC_IN);
                RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap();
                request.load(PlayerHelper.getInstance(getApplicationContext()).getVideoList().get(nextIndex).getThumbnailSource());
                request
                        .centerCrop()
                        .dontAnimate()
                        .error(drawable)
                        .into(target);
                // Shows the new title and pause icon now, and the thumbnail follows when Glide
                // finishes.
                notificationManager.notify(-16772352, notification);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Flips the player state and shows the opposite icon: play while paused, pause while playing.
     * The notification is reposted only when the views and manager exist.
     */
    public final void togglePlayPause() {
        if (PlayerHelper.getInstance(getApplicationContext()).isPlaying()) {
            PlayerHelper.getInstance(getApplicationContext()).pause();
            if (remoteViews != null && notificationManager != null) {
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_black_24dp);
                notificationManager.notify(-16772352, notification);
            }
        } else {
            // The play-started broadcast is sent before the player starts.
            sendBroadcast(new Intent(PlaybackActions.getPlayStartedAction(this)));
            PlayerHelper.getInstance(getApplicationContext()).start();
            if (remoteViews != null && notificationManager != null) {
                remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                notificationManager.notify(-16772352, notification);
            }
        }
    }

    /**
     * Stores play count, last position and percentage for the current local video. It returns
     * early for a bad index, a network path or an unknown duration.
     */
    public final void recordPlayPosition(int position) {
        // 校验索引有效性
        if (PlayerHelper.getInstance(getApplicationContext()).getCurrentIndex() >= PlayerHelper.getInstance(getApplicationContext()).getVideoList().size() || PlayerHelper.getInstance(getApplicationContext()).getCurrentIndex() < 0) {
            return; // 索引无效时直接返回
        }

        VideoItem currentVideo = PlayerHelper.getInstance(getApplicationContext()).getVideoList().get(PlayerHelper.getInstance(getApplicationContext()).getCurrentIndex());
        // 网络视频不记录
        if (currentVideo.getPath().toLowerCase().contains("http") || currentVideo.getPath().toLowerCase().contains("https")) {
            return;
        }
        // 获取视频的时长
        int videoDuration = (int) currentVideo.getDuration();

        if (videoDuration == 0) {
            // 获取视频的时长
            videoDuration = PlayerHelper.getInstance(getApplicationContext()).getDuration();
        }
        if (videoDuration == 0) {
            return; // 无法获取有效时长，直接返回
        }

        // 拷贝对象
        final VideoItem originalVideo = currentVideo;
        // The new values go into a new VideoItem built from the current one, not into the list
        // item, which keeps its old count and position.
        final VideoItem copiedVideo = new VideoItem(currentVideo);
        copiedVideo.setPlayCount(currentVideo.getPlayCount() + 1);
        copiedVideo.setLastPosition(position);
        // Float division before the cast: position 30000 with duration 120000 gives 0.25 * 100 =
        // 25.
        copiedVideo.setProgress((int) (((float) position / videoDuration) * 100));
        // 异步处理数据库操作
        new TaskExecutors().diskIo().execute(() -> {
            saveProgress(originalVideo, copiedVideo);
        });
        // 保存最后播放记录
        if (!originalVideo.isExternal()) {
            PreferenceStore.getInstance(getApplicationContext()).putString("last_play", currentVideo.getVideoId());
            PreferenceStore.getInstance(getApplicationContext()).putString("last_play_folder", PlayerHelper.getInstance(getApplicationContext()).getCurrentFolder());
        }
    }

    /**
     * Runs on the disk-I/O executor. An external item gets a new history row carrying the copy's
     * id, title and external flag, and any other item updates its row in the video table with the
     * copy.
     */
    private void saveProgress(VideoItem originalVideo, VideoItem copiedVideo) {
        VideoStoreDatabase videoDatabase = VideoStoreDatabase.getInstance(getApplicationContext());
        if (originalVideo.isExternal()) {
            PlayHistory newHistory = new PlayHistory(copiedVideo);
            newHistory.setVideoId(copiedVideo.getVideoId());
            newHistory.setTitle(copiedVideo.getTitle());
            newHistory.setExternal(copiedVideo.isExternal());
            videoDatabase.historyDao().insert(newHistory);
        } else {
            videoDatabase.videoDao().update(copiedVideo);
        }
    }
}
