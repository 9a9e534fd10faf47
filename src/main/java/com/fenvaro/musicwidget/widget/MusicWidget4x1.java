package com.fenvaro.musicwidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;

import unnamed.Drawables;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Strings;

public class MusicWidget4x1 extends MusicWidget {
    public static MusicWidget4x1 instance;

    public static MusicWidget4x1 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x1.class) {
                instance = new MusicWidget4x1();
            }
        }
        return instance;
    }
    @Override
    public int getLayoutId() {
        return Layouts.music_widget_4x1;
    }

    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
    }

    @Override
    public void setupViews(Context context, RemoteViews remoteViews) {
        WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        if (manager != null) {
            remoteViews.setOnClickPendingIntent(Ids.widget_layout, getActivityPendingIntent(context, manager.getActivityClass()));
            remoteViews.setOnClickPendingIntent(Ids.widget_prev, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPreviousAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_play, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_next, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_play_mode, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_favorite, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // Only ever hides the button. It shows again because each full refresh builds new
            // views from the layout.
            if (manager.hideFavorite()) {
                remoteViews.setViewVisibility(Ids.widget_favorite, View.GONE);
            }
        }
        // One line of text: "artist - title", for example "A - B"; just the title when artist is
        // empty; the default title when title is empty.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(Ids.widget_title, context.getString(Strings.widget_def_title));
        } else {
            if (TextUtils.isEmpty(artist)) {
                remoteViews.setTextViewText(Ids.widget_title, title);
            } else {
                remoteViews.setTextViewText(Ids.widget_title, artist + " - " + title);
            }
        }
        // 55 dp cover with 10 dp corners.
        loadCover(context, remoteViews, Ids.widget_cover, imageUrl, Drawables.widget_img_album, 55, 10);
        setPlayPauseIcon(remoteViews, Ids.widget_play, playing);
        setPlayModeIcon(remoteViews, Ids.widget_play_mode, playMode);
        setFavoriteIcon(remoteViews, Ids.widget_favorite, favorite);
    }
}
