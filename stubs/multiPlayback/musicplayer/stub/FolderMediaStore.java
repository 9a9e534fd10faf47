// Stand-in for the device's MediaStore (authority "media"): a ContentProvider that indexes the audio files
// of one folder and its sub-folders (tags read with jaudiotagger, the file name when a file has none) into an in-memory SQLite
// table and answers the Audio.Media / Albums / Artists / Genres queries with projection, selection, args and order.
package multiPlayback.musicplayer.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FolderMediaStore extends ContentProvider {
    private static final List<String> AUDIO_EXT = Arrays.asList(
            "mp3", "wav", "ogg", "flac", "m4a", "aac", "wma", "aif", "aiff", "opus", "dsf");
    private static final java.util.logging.Logger TAG_LOG = java.util.logging.Logger.getLogger("org.jaudiotagger");
    private static File folder;
    private static SQLiteDatabase lastDb;
    private static int generation;
    private SQLiteDatabase db;
    private int indexed = -1;

    /** Chooses the folder whose audio files make the library; the next query re-indexes it. */
    public static synchronized void setFolder(File dir) {
        folder = dir;
        generation++;
    }

    @Override
    public boolean onCreate() {
        if (TAG_LOG.getLevel() == null) TAG_LOG.setLevel(java.util.logging.Level.WARNING);
        if (lastDb != null) lastDb.close(); // a newer provider instance replaces the older one
        db = lastDb = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, artist TEXT, album TEXT, album_artist TEXT, composer TEXT, genre TEXT,"
                + " album_id INTEGER, artist_id INTEGER, genre_id INTEGER, duration INTEGER, track INTEGER,"
                + " year INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER, mime_type TEXT,"
                + " bucket_display_name TEXT, is_music INTEGER DEFAULT 1, is_podcast INTEGER DEFAULT 0,"
                + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW audio AS SELECT *, _id AS audio_id, lower(title) AS title_key, lower(artist) AS artist_key,"
                + " lower(album) AS album_key FROM files");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, lower(album) AS album_key,"
                + " MIN(artist) AS artist, MIN(artist_id) AS artist_id, COUNT(*) AS numsongs,"
                + " COUNT(*) AS numsongs_by_artist, MIN(year) AS minyear, MAX(year) AS maxyear,"
                + " NULL AS album_art FROM files GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist_id, artist, lower(artist) AS artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM files GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM files"
                + " WHERE genre <> '' GROUP BY genre_id");
        return true;
    }

    private synchronized void index() {
        if (indexed == generation) return;
        indexed = generation;
        db.delete("files", null, null);
        if (folder != null) add(folder);
        db.execSQL("UPDATE files SET album_id = (SELECT MIN(_id) FROM files f WHERE f.album = files.album),"
                + " artist_id = (SELECT MIN(_id) FROM files f WHERE f.artist = files.artist),"
                + " genre_id = (SELECT MIN(_id) FROM files f WHERE f.genre = files.genre)");
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
    }

    /** Indexes the audio files of dir and of its sub-folders, by name. */
    private void add(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (f.isDirectory()) add(f);
            else if (AUDIO_EXT.contains(ext)) db.insert("files", null, read(f, name, ext));
        }
    }

    private static ContentValues read(File f, String name, String ext) {
        ContentValues v = new ContentValues();
        String base = name.substring(0, name.length() - ext.length() - 1);
        String title = "", artist = "", album = "", albumArtist = "", composer = "", genre = "";
        long duration = 0;
        int track = 0, year = 0;
        try {
            AudioFile af = AudioFileIO.read(f);
            duration = Math.round(af.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag t = af.getTag();
            if (t != null) {
                title = t.getFirst(FieldKey.TITLE);
                artist = t.getFirst(FieldKey.ARTIST);
                album = t.getFirst(FieldKey.ALBUM);
                albumArtist = t.getFirst(FieldKey.ALBUM_ARTIST);
                composer = t.getFirst(FieldKey.COMPOSER);
                genre = t.getFirst(FieldKey.GENRE);
                track = number(t.getFirst(FieldKey.TRACK));
                year = number(t.getFirst(FieldKey.YEAR));
            }
        } catch (Exception | LinkageError e) {
            // unreadable tags: the file still counts, named after itself
        }
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", TextUtils.isEmpty(title) ? base : title);
        v.put("artist", TextUtils.isEmpty(artist) ? "<unknown>" : artist);
        v.put("album", TextUtils.isEmpty(album) ? f.getParentFile().getName() : album);
        v.put("album_artist", albumArtist);
        v.put("composer", composer);
        v.put("genre", genre);
        v.put("duration", duration);
        v.put("track", track);
        v.put("year", year);
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("_size", f.length());
        v.put("mime_type", "audio/" + ext);
        v.put("bucket_display_name", f.getParentFile().getName());
        return v;
    }

    private static int number(String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() == 2 && "fs_id".equals(seg.get(1))) {
            MatrixCursor c = new MatrixCursor(new String[]{"fsid"});
            c.addRow(new Object[]{folder == null ? 0 : folder.getAbsolutePath().hashCode()});
            return c;
        }
        index();
        String[] where = where(uri, selection);
        if (where == null) return null;
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM " + where[0]
                + (TextUtils.isEmpty(where[1]) ? "" : " WHERE " + where[1])
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor c = db.rawQuery(sql, selectionArgs);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Table and full selection for a MediaStore uri, or null for one it does not know. */
    private static String[] where(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        String table;
        String extra = null;
        if (seg.size() >= 2 && "file".equals(seg.get(1))) {
            table = "audio";
            if (seg.size() == 3) extra = "_id=" + Long.parseLong(seg.get(2));
        } else if (seg.size() < 3 || !"audio".equals(seg.get(1))) {
            return null;
        } else {
            String kind = seg.get(2);
            String id = seg.size() > 3 ? String.valueOf(Long.parseLong(seg.get(3))) : null;
            String sub = seg.size() > 4 ? seg.get(4) : null;
            if ("media".equals(kind)) {
                table = "audio";
                if (id != null) extra = "_id=" + id;
            } else if ("albums".equals(kind)) {
                table = "albums";
                if (id != null) extra = "_id=" + id;
            } else if ("artists".equals(kind)) {
                if ("albums".equals(sub)) {
                    table = "albums";
                    extra = "_id IN (SELECT album_id FROM files WHERE artist_id=" + id + ")";
                } else {
                    table = "artists";
                    if (id != null) extra = "_id=" + id;
                }
            } else if ("genres".equals(kind)) {
                table = "members".equals(sub) ? "audio" : "genres";
                if (id != null) extra = ("members".equals(sub) ? "genre_id=" : "_id=") + id;
            } else {
                return null;
            }
        }
        if ("internal".equals(seg.get(0))) extra = "0";
        String sel = TextUtils.isEmpty(selection) ? extra
                : extra == null ? selection : "(" + selection + ") AND " + extra;
        return new String[]{table, sel};
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        index();
        String[] where = where(uri, selection);
        if (where == null || !"audio".equals(where[0])) return 0;
        int n = db.delete("files", where[1], selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        index();
        String[] where = where(uri, selection);
        if (where == null || !"audio".equals(where[0])) return 0;
        int n = db.update("files", values, where[1], selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}
