/*
 * Largest player widget: cover, title, artist, prev, play, next, play mode and favorite buttons,
 * plus position text, duration text and a progress bar. setupViews fills everything from the
 * MusicWidget fields for a full refresh, and updateProgressViews rewrites only the three progress
 * views when refreshProgress patches the kept RemoteViews.
 */
package com.fenvaro.musicwidget.widget;

import multiPlayback.musicplayer.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetUtils;


public class MusicWidget4x4 extends MusicWidget {
    /**
     * volatile makes the fully built object visible to other threads once getInstance's
     * double-checked creation assigns it.
     */
    public static volatile MusicWidget4x4 instance;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating
     * another object.
     */
    public static MusicWidget4x4 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x4.class) {
                if (instance == null) {
                    instance = new MusicWidget4x4();
                }
            }
        }
        return instance;
    }
    @Override
    public int getLayoutId() {
        return R.layout.music_widget_4x4;
    }
    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
        // Duration is the bar's max and position its value; both are also shown as text through
        // WidgetUtils.stringForTime.
        remoteViews.setTextViewText(R.id.widget_position, WidgetUtils.stringForTime(position));
        remoteViews.setTextViewText(R.id.widget_duration, WidgetUtils.stringForTime(duration));
        remoteViews.setProgressBar(R.id.widget_progress, duration, position, false);
    }

    @Override
    public void setupViews(Context context, RemoteViews remoteViews) {
        WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // Without a registered app manager no click intents are set, but text, cover, icons and
        // progress are still filled.
        if (manager != null) {
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, getActivityPendingIntent(context, manager.getActivityClass()));
            remoteViews.setOnClickPendingIntent(R.id.widget_prev, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_play, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_next, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_play_mode, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_favorite, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // This only hides: when hideFavorite is false the favorite view keeps the visibility
            // the layout defines.
            if (manager.hideFavorite()) {
                remoteViews.setViewVisibility(R.id.widget_favorite, View.GONE);
            }
        }
        // A null or empty title shows the default title and subtitle strings, even when an artist
        // is known.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.widget_title, context.getString(R.string.widget_def_title));
            remoteViews.setTextViewText(R.id.widget_subtitle, context.getString(R.string.widget_def_subtitle));
        } else {
            remoteViews.setTextViewText(R.id.widget_title, title);
            remoteViews.setTextViewText(R.id.widget_subtitle, artist);
        }
        // Cover at size 130 with corner radius 10; it arrives later through loadCover's callback
        // and a second push.
        loadCover(context, remoteViews, R.id.widget_cover, imageUrl, R.drawable.widget_img_album, 130, 10);
        setPlayPauseIcon(remoteViews, R.id.widget_play, playing);
        setPlayModeIcon(remoteViews, R.id.widget_play_mode, playMode);
        setFavoriteIcon(remoteViews, R.id.widget_favorite, favorite);
        // Repeats updateProgressViews so a freshly built RemoteViews starts with the current
        // progress instead of the layout's defaults.
        remoteViews.setTextViewText(R.id.widget_position, WidgetUtils.stringForTime(position));
        remoteViews.setTextViewText(R.id.widget_duration, WidgetUtils.stringForTime(duration));
        remoteViews.setProgressBar(R.id.widget_progress, duration, position, false);
    }
}
