package com.fenvaro.edgeplayer;

import android.content.Context;

import java.util.Locale;

import unnamed.MusicService2;
import unnamed.SlideMusicWindow;

/**
 * The edge player's link to the music service, its remembered list and its time format.
 */
public final class MusicManager {
    private static final MusicManager INSTANCE = new MusicManager();
    private MusicService2 service;

    private MusicManager() {
    }

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public MusicService2 getService() {
        return service;
    }

    public void setService(MusicService2 service) {
        this.service = service;
    }

    /** Closes the music panel, leaving the edge handle. */
    public void hideFloatView() {
        SlideMusicWindow.hideMusicView();
    }

    /** m:ss of a time in ms. */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The open list: 0 queue, 1 tracks, 2 recently played, 3 favourites. */
    public static int getPlaylistType(Context context) {
        return context.getSharedPreferences("edge_player", Context.MODE_PRIVATE).getInt("playlist_type", 0);
    }

    public static void setPlaylistType(Context context, int type) {
        context.getSharedPreferences("edge_player", Context.MODE_PRIVATE).edit().putInt("playlist_type", type).apply();
    }
}
