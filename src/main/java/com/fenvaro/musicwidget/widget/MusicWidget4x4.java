package com.fenvaro.musicwidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetUtils;

import unnamed.Drawables;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Strings;

public class MusicWidget4x4 extends MusicWidget {
    public static MusicWidget4x4 instance;

    public static MusicWidget4x4 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x4.class) {
                instance = new MusicWidget4x4();
            }
        }
        return instance;
    }
    @Override
    public int getLayoutId() {
        return Layouts.music_widget_4x4;
    }
    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
        // Same three updates as the end of setupViews; keep the two in step so a progress tick and
        // a full refresh look the same.
        remoteViews.setTextViewText(Ids.widget_position, WidgetUtils.stringForTime(position));
        remoteViews.setTextViewText(Ids.widget_duration, WidgetUtils.stringForTime(duration));
        remoteViews.setProgressBar(Ids.widget_progress, duration, position, false);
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
        // An empty title shows both default strings; otherwise artist is shown as is, even when
        // empty.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(Ids.widget_title, context.getString(Strings.widget_def_title));
            remoteViews.setTextViewText(Ids.widget_subtitle, context.getString(Strings.widget_def_subtitle));
        } else {
            remoteViews.setTextViewText(Ids.widget_title, title);
            remoteViews.setTextViewText(Ids.widget_subtitle, artist);
        }
        // 130 dp cover with 10 dp corners.
        loadCover(context, remoteViews, Ids.widget_cover, imageUrl, Drawables.widget_img_album, 130, 10);
        setPlayPauseIcon(remoteViews, Ids.widget_play, playing);
        setPlayModeIcon(remoteViews, Ids.widget_play_mode, playMode);
        setFavoriteIcon(remoteViews, Ids.widget_favorite, favorite);
        // Repeats updateProgressViews so a full refresh also shows the current time and bar.
        remoteViews.setTextViewText(Ids.widget_position, WidgetUtils.stringForTime(position));
        remoteViews.setTextViewText(Ids.widget_duration, WidgetUtils.stringForTime(duration));
        remoteViews.setProgressBar(Ids.widget_progress, duration, position, false);
    }
}
