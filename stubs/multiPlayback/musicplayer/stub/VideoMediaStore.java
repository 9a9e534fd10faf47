// Stand-in for the device's MediaStore video tables, which Robolectric lacks: a ContentProvider that
// indexes the video files under a folder (size and dates from the file, duration/size from
// MediaMetadataRetriever where it can tell) into an in-memory SQLite table and answers
// MediaStore.Video.Media queries, inserts, updates (a new display name renames the file, as on R+),
// deletes (with the file) and file opens. Choose the folder with setFolder(File); register with
// Robolectric.buildContentProvider(VideoMediaStore.class).create("media").
package multiPlayback.musicplayer.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class VideoMediaStore extends ContentProvider {
    private static final String[] EXTENSIONS = {".mp4", ".mkv", ".3gp", ".webm", ".avi", ".mov", ".m4v", ".ts"};
    private static File folder;
    private SQLiteDatabase db;

    public static void setFolder(File dir) {
        folder = dir;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
                + "title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, "
                + "date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER, "
                + "bucket_display_name TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0, "
                + "volume_name TEXT DEFAULT 'external_primary', resolution TEXT)");
        if (folder != null) scan(folder);
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (isVideo(f.getName())) {
                ContentValues v = new ContentValues();
                v.put("_data", f.getAbsolutePath());
                v.put("_display_name", f.getName());
                db.insert("video", null, describe(v, f));
            }
        }
    }

    private static boolean isVideo(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        for (String e : EXTENSIONS) if (n.endsWith(e)) return true;
        return false;
    }

    /** Fills the columns a file tells about itself. */
    private static ContentValues describe(ContentValues v, File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (!v.containsKey("title")) v.put("title", dot > 0 ? name.substring(0, dot) : name);
        String ext = dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        v.put("mime_type", ext.equals("mkv") ? "video/x-matroska" : ext.equals("3gp") ? "video/3gpp" : "video/" + ext);
        v.put("_size", f.length());
        long modified = f.lastModified() / 1000;
        v.put("date_modified", modified);
        if (!v.containsKey("date_added")) v.put("date_added", modified);
        if (!v.containsKey("datetaken")) v.put("datetaken", f.lastModified());
        File parent = f.getParentFile();
        v.put("bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent == null ? "" : parent.getName());
        if (!v.containsKey("duration")) v.put("duration", 0);
        return v;
    }

    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String where(Uri uri, String selection) {
        long id = idOf(uri);
        if (id < 0) return selection;
        String byId = "_id = " + id;
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String limit = uri.getQueryParameter("limit");
        return db.query("video", projection, where(uri, selection), args, null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
        return idOf(uri) < 0 ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.item/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (folder == null) return null;
        ContentValues v = new ContentValues(values);
        String rel = v.getAsString("relative_path");
        File dir = rel == null ? folder : new File(folder, rel);
        dir.mkdirs();
        String name = v.getAsString("_display_name");
        File f = new File(dir, name == null ? "VID_" + System.currentTimeMillis() + ".mp4" : name);
        for (int i = 1; f.exists(); i++) f = new File(dir, i + "_" + f.getName());
        try {
            f.createNewFile();
        } catch (IOException e) {
            return null;
        }
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        long id = db.insert("video", null, describe(v, f));
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://media/external/video/media"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String name = values.getAsString("_display_name");
        if (name != null) {
            try (Cursor c = db.query("video", new String[]{"_id", "_data"}, where(uri, selection), args, null, null, null)) {
                while (c.moveToNext()) {
                    File old = new File(c.getString(1));
                    File renamed = new File(old.getParentFile(), name);
                    if (!old.equals(renamed) && !old.renameTo(renamed)) return 0;
                    ContentValues v = new ContentValues(values);
                    v.put("_data", renamed.getAbsolutePath());
                    int dot = name.lastIndexOf('.');
                    v.put("title", dot > 0 ? name.substring(0, dot) : name);
                    db.update("video", v, "_id = " + c.getLong(0), null);
                }
                return c.getCount();
            }
        }
        return db.update("video", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        try (Cursor c = db.query("video", new String[]{"_data"}, where(uri, selection), args, null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        return db.delete("video", where(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("video", new String[]{"_data"}, "_id = " + idOf(uri), null, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
