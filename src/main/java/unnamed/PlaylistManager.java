/*
 * Static helpers that turn each source of song ids into a list of Song2 through
 * SongRepository.getSongsForArray. Stored playlist ids already come as a long[], while history,
 * play-count and MediaStore results are collected as List<Long> and unboxed by toArray. Writes to
 * playlists and favourites pass straight through to PlaylistStore2. Several methods are plain
 * aliases that return another method's list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import net.fenvaro.android.xmlparser.SharePareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The song lists behind the playlists: stored playlists and favourites (PlaylistStore2), last
 * added (songs added within the last "week_index" weeks), recently played (HistoryStore), top
 * tracks (PlaylistStore play counts).
 */
public class PlaylistManager {

    /**
     * Cap on how many most-played ids are read for the top-tracks list.
     */
    public static final int TOP_TRACKS_LIMIT = 100;

    public static long[] toArray(List<Long> ids) {
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) array[i] = ids.get(i);
        return array;
    }

    public static List<Song2> getPlaylistSongs(Context context, long playlistId) {
        return SongRepository.getSongsForArray(context, PlaylistStore2.getSongIds(context, playlistId));
    }

    public static void addToPlaylist(Context context, long[] ids, long playlistId) {
        PlaylistStore2.addToPlaylist(context, ids, playlistId);
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        PlaylistStore2.removeFromPlaylist(context, new long[]{songId}, playlistId);
    }

    public static void removeFromPlaylist(Context context, long[] ids, long playlistId) {
        PlaylistStore2.removeFromPlaylist(context, ids, playlistId);
    }

    public static void clearPlaylist(Context context, long playlistId) {
        PlaylistStore2.clearPlaylist(context, playlistId);
    }

    public static boolean toggleFavorite(Context context, long songId) {
        return PlaylistStore2.toggleFavorite(context, songId);
    }

    public static List<Song2> getFavorites(Context context) {
        // getFavoritePlaylistId creates the favourites playlist if absent, so the first call
        // returns an empty list.
        return getPlaylistSongs(context, PlaylistStore2.getFavoritePlaylistId(context));
    }

    public static List<Song2> getRecentSongs(Context context) {
        return SongRepository.getSongsForArray(context, toArray(HistoryStore.getInstance(context).getRecentIds()));
    }

    public static List<Song2> getRecentlyPlayed(Context context) {
        return getRecentSongs(context);
    }

    public static List<Song2> getTopTracks(Context context) {
        return SongRepository.getSongsForArray(context, toArray(PlaylistStore.getInstance(context).getTopIds(TOP_TRACKS_LIMIT)));
    }

    /** Songs added within the last "week_index" weeks (4 unless chosen), newest first. */
    public static List<Song2> getLastAddedSongs(Context context) {
        // The stored value must be an Integer; the cast fails on any other type.
        int weeks = (Integer) SharePareUtils.getParam(context, "week_index", 4);
        // DATE_ADDED is in seconds, so the clock is divided by 1000; the 7L keeps the product a
        // long. With the default 4 weeks the cutoff is 4*7*24*3600 = 2,419,200 seconds before now.
        long cutoff = System.currentTimeMillis() / 1000 - weeks * 7L * 24 * 3600;
        List<Long> ids = new ArrayList<>();
        // Only rows flagged as music and newer than the cutoff, newest first. The resolver may
        // return null, in which case no ids are collected and try-with-resources skips the close.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.DATE_ADDED + ">?",
                new String[]{String.valueOf(cutoff)}, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) ids.add(cursor.getLong(0));
        }
        return SongRepository.getSongsForArray(context, toArray(ids));
    }

    public static List<Song2> getLastAdded(Context context) {
        return getLastAddedSongs(context);
    }

    /** The songs of the playing queue, in queue order. */
    public static List<Song2> getQueueSongs(Context context) {
        // PlaybackUtils.getQueue already supplies the ids as a long[].
        return SongRepository.getSongsForArray(context, PlaybackUtils.getQueue());
    }

    /**
     * getPlayingQueue, getSongs and loadSongs all return the same queue list.
     */
    public static List<Song2> getPlayingQueue(Context context) {
        return getQueueSongs(context);
    }

    public static List<Song2> getSongs(Context context) {
        return getQueueSongs(context);
    }

    public static List<Song2> loadSongs(Context context) {
        return getQueueSongs(context);
    }
}
