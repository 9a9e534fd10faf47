// Stand-in for the device's MediaStore (authority "media"): a ContentProvider that indexes the audio, video and image
// files of one folder and its sub-folders (tags read with jaudiotagger, the file name when a file has none) into an
// in-memory SQLite table and answers the Audio.Media / Albums / Artists / Genres, Video.Media and Images.Media queries
// with projection, selection, args and order; inserts, updates (a new display name renames the file, as on R+), deletes
// (with the file), file opens, and MediaStore.createDeleteRequest, whose PendingIntent opens DeleteRequestActivity.
package multiPlayback.musicplayer.stub;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FolderMediaStore extends ContentProvider {
    private static final List<String> AUDIO_EXT = Arrays.asList(
            "mp3", "wav", "ogg", "flac", "m4a", "aac", "wma", "aif", "aiff", "opus", "dsf");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov", "m4v", "ts");
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    /** MediaStore.Files media_type values, and the view of each. */
    private static final int IMAGE = 1, AUDIO = 2, VIDEO = 3;
    private static final String[] VIEWS = {null, "images", "audio", "video"};
    private static final java.util.logging.Logger TAG_LOG = java.util.logging.Logger.getLogger("org.jaudiotagger");
    private static File folder;
    private static SQLiteDatabase lastDb;
    private static int generation;
    private SQLiteDatabase db;
    private int indexed = -1;

    /** Chooses the folder whose media files make the library; the next query re-indexes it. */
    public static synchronized void setFolder(File dir) {
        folder = dir;
        generation++;
    }

    @Override
    public boolean onCreate() {
        if (TAG_LOG.getLevel() == null) TAG_LOG.setLevel(java.util.logging.Level.WARNING);
        if (lastDb != null) lastDb.close(); // a newer provider instance replaces the older one
        // The library lives in an in-memory SQLite database that is rebuilt from the folder on
        // each start, unlike a device's MediaStore, whose database persists across runs.
        db = lastDb = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, artist TEXT, album TEXT, album_artist TEXT, composer TEXT, genre TEXT,"
                + " album_id INTEGER, artist_id INTEGER, genre_id INTEGER, duration INTEGER, track INTEGER,"
                + " year INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER, mime_type TEXT,"
                + " bucket_display_name TEXT, is_music INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0,"
                + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " media_type INTEGER DEFAULT 2, width INTEGER, height INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                + " relative_path TEXT, is_pending INTEGER DEFAULT 0, volume_name TEXT DEFAULT 'external_primary',"
                + " resolution TEXT)");
        db.execSQL("CREATE VIEW audio AS SELECT *, _id AS audio_id, lower(title) AS title_key, lower(artist) AS artist_key,"
                + " lower(album) AS album_key FROM files WHERE media_type = 2");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type = 1");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, lower(album) AS album_key,"
                + " MIN(artist) AS artist, MIN(artist_id) AS artist_id, COUNT(*) AS numsongs,"
                + " COUNT(*) AS numsongs_by_artist, MIN(year) AS minyear, MAX(year) AS maxyear,"
                + " NULL AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist_id, artist, lower(artist) AS artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre <> '' GROUP BY genre_id");
        return true;
    }

    private synchronized void index() {
        if (indexed == generation) return;
        indexed = generation;
        db.delete("files", null, null);
        if (folder != null) add(folder);
        // album_id, artist_id and genre_id are the smallest _id of an audio row with the same
        // album, artist or genre. They are renumbered whenever the folder is re-indexed, whereas a
        // device keeps them stable.
        db.execSQL("UPDATE files SET album_id = (SELECT MIN(_id) FROM files f WHERE f.album = files.album),"
                + " artist_id = (SELECT MIN(_id) FROM files f WHERE f.artist = files.artist),"
                + " genre_id = (SELECT MIN(_id) FROM files f WHERE f.genre = files.genre) WHERE media_type = 2");
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
    }

    /** Indexes the audio, video and image files of dir and of its sub-folders, by name. */
    private void add(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (f.isDirectory()) add(f);
            else if (AUDIO_EXT.contains(ext)) db.insert("files", null, read(f, name, ext));
            else if (VIDEO_EXT.contains(ext) || IMAGE_EXT.contains(ext)) {
                ContentValues v = new ContentValues();
                v.put("_data", f.getAbsolutePath());
                v.put("_display_name", name);
                v.put("media_type", VIDEO_EXT.contains(ext) ? VIDEO : IMAGE);
                db.insert("files", null, describe(v, f));
            }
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
        // The MIME type is just "audio/" plus the extension, so an mp3 gives "audio/mp3" rather
        // than the standard "audio/mpeg" that MediaStore reports.
        v.put("mime_type", "audio/" + ext);
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("is_music", 1);
        return v;
    }

    /** Fills the columns a video or image file tells about itself. */
    private static ContentValues describe(ContentValues v, File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (!v.containsKey("title")) v.put("title", dot > 0 ? name.substring(0, dot) : name);
        String ext = dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        boolean video = v.getAsInteger("media_type") == VIDEO;
        v.put("mime_type", !video ? "image/" + (ext.equals("jpg") ? "jpeg" : ext)
                : ext.equals("mkv") ? "video/x-matroska" : ext.equals("3gp") ? "video/3gpp" : "video/" + ext);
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
        String limit = uri.getQueryParameter("limit");
        if (limit != null) sql += " LIMIT " + Integer.parseInt(limit);
        Cursor c = db.rawQuery(sql, selectionArgs);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Table and full selection for a MediaStore uri, or null for one it does not know. */
    private static String[] where(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        String table;
        String extra = null;
        // On a device, MediaStore.Files uris cover images, video and audio rows alike; here they
        // read only the audio view.
        if (seg.size() >= 2 && "file".equals(seg.get(1))) {
            table = "audio";
            if (seg.size() == 3) extra = "_id=" + Long.parseLong(seg.get(2));
        } else if (seg.size() >= 3 && ("video".equals(seg.get(1)) || "images".equals(seg.get(1)))
                && "media".equals(seg.get(2))) {
            table = seg.get(1);
            if (seg.size() > 3) extra = "_id=" + Long.parseLong(seg.get(3));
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
        // The internal volume always comes back empty here, while on a device it holds the
        // system's own sounds.
        if ("internal".equals(seg.get(0))) extra = "0";
        String sel = TextUtils.isEmpty(selection) ? extra
                : extra == null ? selection : "(" + selection + ") AND " + extra;
        return new String[]{table, sel};
    }

    /** The media_type of the rows a uri's table holds, or 0 for the grouped audio views. */
    private static int kind(String table) {
        return Arrays.asList(VIEWS).indexOf(table);
    }

    /** The ids of the files rows the uri and selection name, as a selection on files. */
    private static String rows(String[] where) {
        return "_id IN (SELECT _id FROM " + where[0] + (TextUtils.isEmpty(where[1]) ? "" : " WHERE " + where[1]) + ")";
    }

    @Override
    public String getType(Uri uri) {
        String[] where = where(uri, null);
        if (where == null || kind(where[0]) <= 0) return null;
        return (where[1] == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + where[0];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        index();
        String[] where = where(uri, null);
        // Audio inserts are refused, unlike the real provider, which accepts them. Any insert also
        // fails while no folder has been set.
        if (folder == null || where == null || kind(where[0]) == AUDIO || kind(where[0]) <= 0) return null;
        ContentValues v = new ContentValues(values);
        String rel = v.getAsString("relative_path");
        File dir = rel == null ? folder : new File(folder, rel);
        dir.mkdirs();
        String name = v.getAsString("_display_name");
        File f = new File(dir, name == null ? "VID_" + System.currentTimeMillis() + ".mp4" : name);
        // A clashing name gets a number prefixed rather than a " (1)" suffix as on a device. The
        // prefixes pile up: a.mp4 becomes 1_a.mp4, then 2_1_a.mp4.
        for (int i = 1; f.exists(); i++) f = new File(dir, i + "_" + f.getName());
        try {
            f.createNewFile();
        } catch (IOException e) {
            return null;
        }
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("media_type", kind(where[0]));
        long id = db.insert("files", null, describe(v, f));
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://media/external/" + uri.getPathSegments().get(1)
                + "/media"), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        index();
        String[] where = where(uri, selection);
        if (where == null || kind(where[0]) <= 0) return 0;
        try (Cursor c = db.query("files", new String[]{"_data"}, rows(where), selectionArgs, null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int n = db.delete("files", rows(where), selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        index();
        String[] where = where(uri, selection);
        if (where == null || kind(where[0]) <= 0) return 0;
        String name = values.getAsString("_display_name");
        int n = 0;
        if (name == null) {
            n = db.update("files", values, rows(where), selectionArgs);
        } else {
            try (Cursor c = db.query("files", new String[]{"_id", "_data"}, rows(where), selectionArgs, null, null, null)) {
                while (c.moveToNext()) {
                    File old = new File(c.getString(1));
                    File renamed = new File(old.getParentFile(), name);
                    if (!old.equals(renamed) && !old.renameTo(renamed)) return 0;
                    ContentValues v = new ContentValues(values);
                    v.put("_data", renamed.getAbsolutePath());
                    int dot = name.lastIndexOf('.');
                    v.put("title", dot > 0 ? name.substring(0, dot) : name);
                    db.update("files", v, "_id = " + c.getLong(0), null);
                }
                n = c.getCount();
            }
        }
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        index();
        String[] where = where(uri, null);
        if (where == null || kind(where[0]) <= 0 || where[1] == null) throw new FileNotFoundException(uri.toString());
        try (Cursor c = db.query("files", new String[]{"_data"}, rows(where), null, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * The host answers MediaStore.createDeleteRequest here: a PendingIntent of the confirm screen for the uris of the
     * request's ClipData. On OK that screen deletes the files and their rows, and the host hands RESULT_OK to the app.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the delete-request method is answered; every other call method the real provider
        // supports gives null here.
        if (!"create_delete_request".equals(method)) return null;
        ClipData clip = extras.getParcelable("clip_data");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        Intent confirm = new Intent(getContext(), DeleteRequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putParcelableArrayListExtra(DeleteRequestActivity.EXTRA_URIS, uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), uris.hashCode(), confirm,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
