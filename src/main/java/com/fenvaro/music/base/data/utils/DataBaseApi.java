package com.fenvaro.music.base.data.utils;

import android.content.Context;

import unnamed.PlaylistStore2;

/**
 * The app's own song records: a deleted song leaves the playlists and favourites.
 */
public class DataBaseApi {

    public static void removeMusic(Context context, long id) {
        PlaylistStore2.removeSong(context, id);
    }

    public static void removeMusics(Context context, long[] ids) {
        for (long id : ids) {
            PlaylistStore2.removeSong(context, id);
        }
    }
}
