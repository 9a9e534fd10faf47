package com.fenvaro.musicwidget.utils;

import android.app.Activity;

/**
 * Holds the app side of the widgets: which screen a widget opens, which service takes its button
 * actions and the action strings of those buttons.
 */
public class WidgetAppManager {
    private static final WidgetAppManager INSTANCE = new WidgetAppManager();
    private IWidgetApp manager;

    public static WidgetAppManager getInstance() {
        return INSTANCE;
    }

    public IWidgetApp getManager() {
        return manager;
    }

    public void setManager(IWidgetApp manager) {
        this.manager = manager;
    }

    public interface IWidgetApp {
        Class<? extends Activity> getActivityClass();

        Class<?> getServiceClass();

        String getPreviousAction();

        String getPlayAction();

        String getNextAction();

        String getPlayModeAction();

        String getFavoriteAction();

        boolean hideFavorite();
    }
}
