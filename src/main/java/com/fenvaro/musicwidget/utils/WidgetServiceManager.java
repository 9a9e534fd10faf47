/*
 * Keeps one process-wide slot that the widgets read their title, artist, cover, play mode,
 * favourite flag and progress from. The slot stays empty until setManager is called, so getManager
 * returns null before then.
 */
package com.fenvaro.musicwidget.utils;

import android.content.Context;

/**
 * Holds the playback side of the widgets: the state they show.
 */
public class WidgetServiceManager {
    private static final WidgetServiceManager INSTANCE = new WidgetServiceManager();
    private IWidgetService manager;

    public static WidgetServiceManager getInstance() {
        return INSTANCE;
    }

    public IWidgetService getManager() {
        return manager;
    }

    public void setManager(IWidgetService manager) {
        this.manager = manager;
    }

    public interface IWidgetService {
        String getTitle();

        String getArtist();

        String getImgUrl(Context context);

        int getPlayMode();

        boolean isFavorite(Context context);

        boolean isPlaying();

        int getCurrentPosition();

        int getDuration();
    }
}
