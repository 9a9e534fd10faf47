/*
 * A single SQLite table keyed by song id holds each song's play count and the time of its last
 * play in milliseconds. addPlay bumps or creates a row, getTopIds reads ids ordered by count, and
 * the remove and clear methods drop rows, all through the one instance from getInstance. Its
 * public methods are synchronized on that instance, except removeSong, which calls one that is.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Play counts per song, for the top-tracks list.
 */
public class PlaylistStore extends SQLiteOpenHelper {
    private static PlaylistStore instance;

    public static synchronized PlaylistStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // One store per application; a new application object (as in tests) opens its own.
        if (instance == null || instance.context != app) {
            instance = new PlaylistStore(app);
        }
        return instance;
    }

    private final Context context;

    private PlaylistStore(Context context) {
        super(context, "song_play_count.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playcount (song_id INTEGER PRIMARY KEY, play_count INTEGER NOT NULL, last_played INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards all counts and starts empty.
        db.execSQL("DROP TABLE IF EXISTS playcount");
        onCreate(db);
    }

    /** Counts one play; ids below 0 (no song) are ignored. */
    public synchronized void addPlay(long songId) {
        if (songId < 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(songId)};
        ContentValues values = new ContentValues();
        values.put("last_played", System.currentTimeMillis());
        // The increment and the timestamp update touch nothing when the song has no row yet; the
        // count check then inserts it with play_count 1. First play: both updates match 0 rows,
        // the count is 0, and (id, 1, now) is inserted. Second play: play_count becomes 2,
        // last_played is refreshed, and no insert happens.
        db.execSQL("UPDATE playcount SET play_count = play_count + 1 WHERE song_id = ?", args);
        db.update("playcount", values, "song_id = ?", args);
        if (DatabaseUtils.queryNumEntries(db, "playcount", "song_id = ?", args) == 0) {
            values.put("song_id", songId);
            values.put("play_count", 1);
            db.insert("playcount", null, values);
        }
    }

    public synchronized void removeItem(long songId) {
        getWritableDatabase().delete("playcount", "song_id = ?", new String[]{String.valueOf(songId)});
    }

    public void removeSong(long songId) {
        removeItem(songId);
    }

    public synchronized void clear() {
        getWritableDatabase().delete("playcount", null, null);
    }

    public synchronized int getPlayCount(long songId) {
        try (Cursor c = getReadableDatabase().query("playcount", new String[]{"play_count"}, "song_id = ?",
                new String[]{String.valueOf(songId)}, null, null, null)) {
            // A song with no row counts as 0 plays.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Song ids, most played first. */
    public synchronized List<Long> getTopIds(int limit) {
        List<Long> ids = new ArrayList<>();
        // Ties in play count go to the more recently played song; limit becomes the SQL LIMIT
        // clause.
        try (Cursor c = getReadableDatabase().query("playcount", new String[]{"song_id"}, null, null,
                null, null, "play_count DESC, last_played DESC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }
}
