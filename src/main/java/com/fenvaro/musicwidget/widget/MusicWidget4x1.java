/*
 * Wide one-row player widget with cover, a single text line, prev, play and next buttons, play
 * mode and favorite. It reuses the MusicWidget fields and has no progress views.
 */
package com.fenvaro.musicwidget.widget;

import multiPlayback.musicplayer.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;


public class MusicWidget4x1 extends MusicWidget {
    public static MusicWidget4x1 instance;

    public static MusicWidget4x1 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget4x1.class) {
                if (instance == null) {
                    instance = new MusicWidget4x1();
                }
            }
        }
        return instance;
    }
    @Override
    public int getLayoutId() {
        return R.layout.music_widget_4x1;
    }

    /**
     * Left empty because this row shows no progress, so refreshProgress only re-pushes the kept
     * views.
     */
    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
    }

    @Override
    public void setupViews(Context context, RemoteViews remoteViews) {
        WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        // Each button's action string comes from the registered app manager and goes to
        // WidgetOnePixelActivity; the layout tap opens the app's activity.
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
        // One line carries both names. Example: artist "A" and title "B" give "A - B"; an empty
        // artist gives "B"; an empty title gives the default title string and the artist is not
        // shown.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.widget_title, context.getString(R.string.widget_def_title));
        } else {
            if (TextUtils.isEmpty(artist)) {
                remoteViews.setTextViewText(R.id.widget_title, title);
            } else {
                remoteViews.setTextViewText(R.id.widget_title, artist + " - " + title);
            }
        }
        // Cover at size 55 with corner radius 10, filled in later by loadCover's callback.
        loadCover(context, remoteViews, R.id.widget_cover, imageUrl, R.drawable.widget_img_album, 55, 10);
        setPlayPauseIcon(remoteViews, R.id.widget_play, playing);
        setPlayModeIcon(remoteViews, R.id.widget_play_mode, playMode);
        setFavoriteIcon(remoteViews, R.id.widget_favorite, favorite);
    }
}
