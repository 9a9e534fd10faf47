/*
 * Square widget variant with a large unrounded cover, title, artist, play and next buttons, and
 * one slot holding either the play mode button or the favorite button. All content comes from the
 * MusicWidget fields and the registered app manager.
 */
package com.fenvaro.musicwidget.widget;

import multiPlayback.musicplayer.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.musicwidget.activity.WidgetOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;


public class MusicWidget2x2_2 extends MusicWidget {
    public static MusicWidget2x2_2 instance;

    public static MusicWidget2x2_2 getInstance() {
        if (instance == null) {
            synchronized (MusicWidget2x2_2.class) {
                if (instance == null) {
                    instance = new MusicWidget2x2_2();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_widget_2x2_2;
    }

    /**
     * Empty because this layout has no progress views, so refreshProgress only re-pushes the kept
     * views unchanged.
     */
    @Override
    public void updateProgressViews(Context context, RemoteViews remoteViews) {
    }

    @Override
    public void setupViews(Context context, RemoteViews remoteViews) {
        WidgetAppManager.IWidgetApp manager = WidgetAppManager.getInstance().getManager();
        if (manager != null) {
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, getActivityPendingIntent(context, manager.getActivityClass()));
            remoteViews.setOnClickPendingIntent(R.id.widget_play, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_next, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getNextAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_play_mode, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getPlayModeAction()));
            remoteViews.setOnClickPendingIntent(R.id.widget_favorite, getActionPendingIntent(context, WidgetOnePixelActivity.class, manager.getFavoriteAction()));
            // hideFavorite decides who gets the slot: true shows play mode and hides favorite,
            // false the reverse, so exactly one of the two is visible whenever a manager exists.
            if (manager.hideFavorite()) {
                remoteViews.setViewVisibility(R.id.widget_play_mode, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_favorite, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.widget_play_mode, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_favorite, View.VISIBLE);
            }
        }
        // A null or empty title shows the default title and subtitle strings, ignoring any artist.
        if (TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.widget_title, context.getString(R.string.widget_def_title));
            remoteViews.setTextViewText(R.id.widget_subtitle, context.getString(R.string.widget_def_subtitle));
        } else {
            remoteViews.setTextViewText(R.id.widget_title, title);
            remoteViews.setTextViewText(R.id.widget_subtitle, artist);
        }
        // Cover at size 200 with radius 0, so loadCover skips roundBitmap and shows Glide's
        // center-cropped square as it is.
        loadCover(context, remoteViews, R.id.widget_cover, imageUrl, R.drawable.widget_img_album, 200, 0);
        setPlayPauseIcon(remoteViews, R.id.widget_play, playing);
        // Both icons are set regardless of which of the two views is currently visible.
        setPlayModeIcon(remoteViews, R.id.widget_play_mode, playMode);
        setFavoriteIcon(remoteViews, R.id.widget_favorite, favorite);
    }

}
