/*
 * Routes the widget gallery's banner calls through one replaceable loader kept in a static field.
 * The loader starts as a MusicWidgetAdLoader, and setAdLoader swaps it for every later call.
 * showBannerAds and destroyAds pass their activity and container straight through to whichever
 * loader is current.
 */
package com.fenvaro.musicwidget.utils;

import android.app.Activity;
import android.view.ViewGroup;

import unnamed.MusicWidgetAdLoader;

/**
 * The widget gallery's banner: shown and destroyed through the app's ad loader.
 */
public final class MusicWidgetLibrary {
    private static AbsAdLoader adLoader = new MusicWidgetAdLoader();

    private MusicWidgetLibrary() {
    }

    public static void setAdLoader(AbsAdLoader loader) {
        adLoader = loader;
    }

    public static void showBannerAds(Activity activity, ViewGroup container) {
        adLoader.showBannerAds(activity, container);
    }

    public static void destroyAds(Activity activity, ViewGroup container) {
        adLoader.destroyAds(activity, container);
    }

    /**
     * Subclasses supply both calls, and each receives the same kind of container.
     */
    public abstract static class AbsAdLoader {
        public abstract void showBannerAds(Activity activity, ViewGroup bannerAdViewContainer);

        public abstract void destroyAds(Activity activity, ViewGroup bannerAdViewContainer);
    }
}
