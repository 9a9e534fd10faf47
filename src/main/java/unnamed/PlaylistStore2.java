/*
 * Two SQLite tables back every playlist: one row per playlist with a name and a favourite flag,
 * and one row per (playlist, audio id) pair with a play_order used for sorting. All static methods
 * reach the database through one lazily made instance bound to the application context. The
 * favourites playlist is an ordinary playlist row with favorite=1, created on demand by
 * getFavoritePlaylistId, which getPlaylists, isFavorite and toggleFavorite all call first. Audio
 * ids are stored as given; nothing here checks them against the media library.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * Keeps the user's playlists and the favourites playlist: a playlist table and a member table
 * holding audio ids in play order.
 */
public class PlaylistStore2 extends SQLiteOpenHelper {
    public static final String DB_NAME = "playlist2.db";
    public static final String PLAYLISTS = "playlists";
    public static final String MEMBERS = "playlist_members";
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static PlaylistStore2 sInstance;

    private PlaylistStore2(Context context) {
        // The application context keeps the helper from holding a screen's context.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized PlaylistStore2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlaylistStore2(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PLAYLISTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0, date_added INTEGER)");
        // UNIQUE(playlist_id, audio_id) lets a song appear at most once per playlist;
        // addToPlaylist relies on this to skip duplicates.
        db.execSQL("CREATE TABLE " + MEMBERS + " (playlist_id INTEGER NOT NULL, audio_id INTEGER NOT NULL, play_order INTEGER NOT NULL, UNIQUE(playlist_id, audio_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("date_added", System.currentTimeMillis());
        // Returns the new row id, or -1 if the insert fails.
        return getInstance(context).getWritableDatabase().insert(PLAYLISTS, null, values);
    }

    /** Id of the favourites playlist; it is made on first use, named after R.string.favorites. */
    public static synchronized long getFavoritePlaylistId(Context context) {
        // Synchronized on the class, so two concurrent first calls cannot both find no favourite
        // row and both insert one.
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        try (Cursor c = db.query(PLAYLISTS, new String[]{"_id"}, "favorite=1", null, null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        ContentValues values = new ContentValues();
        // The name is read from the resources once, when the row is made.
        values.put("name", context.getString(R.string.favorites));
        values.put("favorite", 1);
        values.put("date_added", System.currentTimeMillis());
        return db.insert(PLAYLISTS, null, values);
    }

    /** Stored playlists as {id, name}, favourites first, then in creation order. */
    public static List<Object[]> getPlaylists(Context context) {
        // Called only for its side effect: it makes sure the favourites row exists before the list
        // is read.
        getFavoritePlaylistId(context);
        List<Object[]> list = new ArrayList<>();
        // favorite DESC puts the flagged row first; _id ASC keeps the rest in creation order
        // because the ids are AUTOINCREMENT.
        try (Cursor c = getInstance(context).getReadableDatabase().query(PLAYLISTS, new String[]{"_id", "name"},
                null, null, null, null, "favorite DESC, _id ASC")) {
            while (c.moveToNext()) list.add(new Object[]{c.getLong(0), c.getString(1)});
        }
        return list;
    }

    public static void renamePlaylist(Context context, long playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getInstance(context).getWritableDatabase().update(PLAYLISTS, values, "_id=?", new String[]{String.valueOf(playlistId)});
    }

    public static void deletePlaylists(Context context, long[] playlistIds) {
        if (playlistIds == null) return;
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        for (long id : playlistIds) {
            String[] args = {String.valueOf(id)};
            // Member rows are deleted first, so no member rows are left pointing at a deleted
            // playlist id.
            db.delete(MEMBERS, "playlist_id=?", args);
            db.delete(PLAYLISTS, "_id=?", args);
        }
    }

    /** Appends the ids not yet in the playlist; returns how many were added. */
    public static int addToPlaylist(Context context, long[] audioIds, long playlistId) {
        if (audioIds == null) return 0;
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        int order = 0;
        // New songs go after the current highest play_order; an empty playlist gives a NULL MAX,
        // so order stays 0.
        try (Cursor c = db.rawQuery("SELECT MAX(play_order) FROM " + MEMBERS + " WHERE playlist_id=?", new String[]{String.valueOf(playlistId)})) {
            if (c.moveToFirst() && !c.isNull(0)) order = c.getInt(0) + 1;
        }
        int added = 0;
        for (long audioId : audioIds) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("audio_id", audioId);
            values.put("play_order", order);
            // A duplicate pair is ignored and returns -1, so order and the count advance only on
            // real inserts. A playlist with orders 0..2 given [5, 7, 5], where 7 is already in it:
            // 5 gets order 3, both later entries are ignored, and 1 is returned.
            if (db.insertWithOnConflict(MEMBERS, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                order++;
                added++;
            }
        }
        return added;
    }

    public static void removeFromPlaylist(Context context, long[] audioIds, long playlistId) {
        if (audioIds == null) return;
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        for (long audioId : audioIds) {
            // Removals leave gaps in play_order; reads still sort correctly and later appends
            // continue after the maximum.
            db.delete(MEMBERS, "playlist_id=? AND audio_id=?", new String[]{String.valueOf(playlistId), String.valueOf(audioId)});
        }
    }

    /** Removes a song from every playlist, for when it leaves the library. */
    public static void removeSong(Context context, long audioId) {
        getInstance(context).getWritableDatabase().delete(MEMBERS, "audio_id=?", new String[]{String.valueOf(audioId)});
    }

    public static void clearPlaylist(Context context, long playlistId) {
        getInstance(context).getWritableDatabase().delete(MEMBERS, "playlist_id=?", new String[]{String.valueOf(playlistId)});
    }

    public static long[] getSongIds(Context context, long playlistId) {
        try (Cursor c = getInstance(context).getReadableDatabase().query(MEMBERS, new String[]{"audio_id"},
                "playlist_id=?", new String[]{String.valueOf(playlistId)}, null, null, "play_order ASC")) {
            // Sized from the row count, then filled in play_order sequence.
            long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) ids[i] = c.getLong(0);
            return ids;
        }
    }

    public static boolean isInPlaylist(Context context, long audioId, long playlistId) {
        try (Cursor c = getInstance(context).getReadableDatabase().query(MEMBERS, new String[]{"audio_id"},
                "playlist_id=? AND audio_id=?", new String[]{String.valueOf(playlistId), String.valueOf(audioId)}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public static boolean isFavorite(Context context, long audioId) {
        // Goes through getFavoritePlaylistId, so even this check may create the favourites row.
        return isInPlaylist(context, audioId, getFavoritePlaylistId(context));
    }

    /** Adds the song to favourites or takes it out; returns the new state. */
    public static boolean toggleFavorite(Context context, long audioId) {
        long favoriteId = getFavoritePlaylistId(context);
        // Membership decides the direction; the return value is the state after the toggle, true
        // meaning the song is now a favourite.
        if (isInPlaylist(context, audioId, favoriteId)) {
            removeFromPlaylist(context, new long[]{audioId}, favoriteId);
            return false;
        }
        addToPlaylist(context, new long[]{audioId}, favoriteId);
        return true;
    }
}
