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

public class MusicWidget2x2_2 extends MusicWidget {
    public static MusicWidget2x2_2 instance;

    public static MusicWidget2x2_2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget2x2_2.class) {
                instance = new MusicWidget2x2_2();
            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return Layouts.music_widget_2x2_2;
    }

    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
    }

    @Override
    public void setupViews(Context context, RemoteViews remoteViews) {
        WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        if (manager != null) {
            remoteViews.setOnClickPendingIntent(Ids.widget_layout, getActivityPendingIntent(context, manager.getActivityClass()));
            remoteViews.setOnClickPendingIntent(Ids.widget_play, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_next, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_play_mode, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            remoteViews.setOnClickPendingIntent(Ids.widget_favorite, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // Exactly one of play mode and favorite is shown: hiding favorite brings play mode in
            // its place. With no manager, both keep the layout's visibility.
            if (manager.hideFavorite()) {
                remoteViews.setViewVisibility(Ids.widget_play_mode, View.VISIBLE);
                remoteViews.setViewVisibility(Ids.widget_favorite, View.GONE);
            } else {
                remoteViews.setViewVisibility(Ids.widget_play_mode, View.GONE);
                remoteViews.setViewVisibility(Ids.widget_favorite, View.VISIBLE);
            }
        }
        // An empty title shows both default strings; otherwise artist is shown as is, even when
        // empty.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(Ids.widget_title, context.getString(Strings.widget_def_title));
            remoteViews.setTextViewText(Ids.widget_subtitle, context.getString(Strings.widget_def_subtitle));
        } else {
            remoteViews.setTextViewText(Ids.widget_title, title);
            remoteViews.setTextViewText(Ids.widget_subtitle, artist);
        }
        // 200 dp cover; radius 0 means the bitmap is used without rounding.
        loadCover(context, remoteViews, Ids.widget_cover, imageUrl, Drawables.widget_img_album, 200, 0);
        setPlayPauseIcon(remoteViews, Ids.widget_play, playing);
        setPlayModeIcon(remoteViews, Ids.widget_play_mode, playMode);
        setFavoriteIcon(remoteViews, Ids.widget_favorite, favorite);
    }

}
