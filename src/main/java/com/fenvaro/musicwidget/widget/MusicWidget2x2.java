/*
 * Small square player widget with cover, title, artist, prev, play and next buttons and a progress
 * bar, filled from the MusicWidget fields; it also keeps one lazily created shared instance.
 */
package com.fenvaro.musicwidget.widget;

import multiPlayback.musicplayer.R;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;


public class MusicWidget2x2 extends MusicWidget {
    public static MusicWidget2x2 instance;

    /**
     * Double-checked creation: the second null check inside the lock stops a thread that waited on
     * the lock from building a second object.
     */
    public static MusicWidget2x2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget2x2.class) {
                if (instance == null) {
                    instance = new MusicWidget2x2();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_widget_2x2;
    }

    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
        remoteViews.setProgressBar(R.id.widget_progress, duration, position, false);
    }

    @Override
    public void setupViews(Context context, RemoteViews remoteViews) {
        // Without a registered app manager no click intents are set, but text, cover and icons are
        // still filled.
        WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        if (manager != null) {
            // A tap outside the buttons opens the app's activity, while each button sends its own
            // action to WidgetOnePixelActivity.
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, getActivityPendingIntent(context, manager.getActivityClass()));
            remoteViews.setOnClickPendingIntent(R.id.widget_prev, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_play, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_next, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
        }

        // A null or empty title replaces both lines with the default strings, even when an artist
        // is known.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.widget_title, context.getString(R.string.widget_def_title));
            remoteViews.setTextViewText(R.id.widget_subtitle, context.getString(R.string.widget_def_subtitle));
        } else {
            remoteViews.setTextViewText(R.id.widget_title, title);
            remoteViews.setTextViewText(R.id.widget_subtitle, artist);
        }
        // Cover at size 50 with corner radius 10; it arrives later through loadCover's callback.
        loadCover(context, remoteViews, R.id.widget_cover, imageUrl, R.drawable.widget_img_album, 50, 10);
        setPlayPauseIcon(remoteViews, R.id.widget_play, playing);
        // Same call as updateProgressViews, so a full refresh also carries the current progress.
        remoteViews.setProgressBar(R.id.widget_progress, duration, position, false);
    }

}
