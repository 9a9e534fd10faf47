/*
 * Keeps the play queue and a shuffle history of queue positions in a small SQLite database,
 * reached through one shared instance per application context. saveState rewrites both tables in
 * one transaction and stores each item's index as its position. loadQueue reads the items back in
 * that order, and loadHistory returns the saved positions in insertion order, dropping any that
 * fall outside the current queue. Every public method is synchronized on the instance.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The saved play queue and shuffle history, so both survive a restart of the service.
 */
public class QueueStore extends SQLiteOpenHelper {
    private static QueueStore instance;

    public static synchronized QueueStore getInstance(Context context) {
        // The application context is compared by identity, so a call made with an activity reuses
        // the instance made for its application.
        Context app = context.getApplicationContext();
        // One store per application; a new application object (as in tests) opens its own.
        if (instance == null || instance.context != app) {
            instance = new QueueStore(app);
        }
        return instance;
    }

    private final Context context;

    private QueueStore(Context context) {
        super(context, "playback_queue.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE queue (position INTEGER, track_id INTEGER, source_id INTEGER, source_type INTEGER, source_position INTEGER)");
        db.execSQL("CREATE TABLE history (position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of schema version drops both tables, so the saved queue and history are lost.
        db.execSQL("DROP TABLE IF EXISTS queue");
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }

    /** Replaces the saved queue, and the history when one is given (else it is cleared). */
    public synchronized void saveState(List<QueueItem> queue, List<Integer> history) {
        // Copies are taken first, so the loops below never iterate the caller's lists during the
        // database writes.
        List<QueueItem> items = new ArrayList<>(queue);
        List<Integer> positions = history != null ? new ArrayList<>(history) : new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Because the deletes run inside the transaction, a failure before
            // setTransactionSuccessful leaves the previous queue and history in place.
            db.delete("queue", null, null);
            db.delete("history", null, null);
            ContentValues values = new ContentValues();
            for (int i = 0; i < items.size(); i++) {
                QueueItem item = items.get(i);
                values.clear();
                values.put("position", i);
                values.put("track_id", item.trackId);
                values.put("source_id", item.sourceId);
                // A null source type is stored as 0.
                values.put("source_type", item.sourceType != null ? item.sourceType.mId : 0);
                values.put("source_position", item.sourcePosition);
                db.insert("queue", null, values);
            }
            for (Integer position : positions) {
                values.clear();
                values.put("position", position);
                db.insert("history", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized ArrayList<QueueItem> loadQueue() {
        ArrayList<QueueItem> queue = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("queue",
                new String[]{"track_id", "source_id", "source_type", "source_position"},
                null, null, null, null, "position")) {
            while (c.moveToNext()) {
                TimberUtils.IdType type;
                try {
                    // A type id that getTypeById rejects with IllegalArgumentException loads as NA
                    // instead of aborting the whole queue.
                    type = TimberUtils.IdType.getTypeById(c.getInt(2));
                } catch (IllegalArgumentException e) {
                    type = TimberUtils.IdType.NA;
                }
                queue.add(new QueueItem(c.getLong(0), c.getLong(1), type, c.getInt(3)));
            }
        }
        return queue;
    }

    /** Saved history positions that still lie inside a queue of the given size. */
    public synchronized LinkedList<Integer> loadHistory(int queueSize) {
        LinkedList<Integer> history = new LinkedList<>();
        try (Cursor c = getReadableDatabase().query("history", new String[]{"position"},
                null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                int position = c.getInt(0);
                // With a queue of 5 items, saved positions 2, 7 and 4 load as 2 and 4.
                if (position >= 0 && position < queueSize) {
                    history.add(position);
                }
            }
        }
        return history;
    }
}
