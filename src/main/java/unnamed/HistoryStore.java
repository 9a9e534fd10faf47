/*
 * Keeps recently played song ids in a single-table SQLite database, one row per song with the time
 * it was last played. Adding a song replaces its row by primary key. The table is then trimmed to
 * the MAX_ITEMS newest rows, so it never grows past that cap. Reads return ids in the same order
 * the trim uses. Every method that touches the database is synchronized on the store object,
 * directly or, for removeSong, through removeItem.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently played songs, newest first, at most MAX_ITEMS.
 */
public class HistoryStore extends SQLiteOpenHelper {
    public static final int MAX_ITEMS = 100;
    private static HistoryStore instance;

    public static synchronized HistoryStore getInstance(Context context) {
        // Holding the application context keeps the static instance from retaining an Activity.
        Context app = context.getApplicationContext();
        // One store per application; a new application object (as in tests) opens its own.
        if (instance == null || instance.context != app) {
            instance = new HistoryStore(app);
        }
        return instance;
    }

    private final Context context;

    private HistoryStore(Context context) {
        super(context, "recent_history.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_id is the primary key, which gives one row per song. That is what lets addSongId
        // replace an existing entry instead of adding a duplicate.
        db.execSQL("CREATE TABLE recent (song_id INTEGER PRIMARY KEY, time_played INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the whole history and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS recent");
        onCreate(db);
    }

    /** Moves the song to the top; ids below 0 (no song) are ignored. */
    public synchronized void addSongId(long songId) {
        if (songId < 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        values.put("time_played", System.currentTimeMillis());
        // CONFLICT_REPLACE removes the song's old row before inserting the new one, so a replayed
        // song ends up with the newest time_played.
        db.insertWithOnConflict("recent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The trim keeps the MAX_ITEMS rows with the latest times; with 101 rows, the oldest is
        // deleted. Because song_id is declared INTEGER PRIMARY KEY, it is the rowid, so for two
        // plays in the same millisecond the larger song id counts as newer.
        db.execSQL("DELETE FROM recent WHERE song_id NOT IN (SELECT song_id FROM recent ORDER BY time_played DESC, rowid DESC LIMIT ?)",
                new Object[]{MAX_ITEMS});
    }

    public synchronized void removeItem(long songId) {
        getWritableDatabase().delete("recent", "song_id = ?", new String[]{String.valueOf(songId)});
    }

    public void removeSong(long songId) {
        removeItem(songId);
    }

    public synchronized void clear() {
        getWritableDatabase().delete("recent", null, null);
    }

    /** Song ids, most recently played first. */
    public synchronized List<Long> getRecentIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("recent", new String[]{"song_id"}, null, null,
                null, null, "time_played DESC, rowid DESC")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }
}
