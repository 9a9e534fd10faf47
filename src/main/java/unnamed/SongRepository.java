/*
 * Wraps MediaStore queries for songs, albums and artists. Every song lookup goes through query,
 * which adds the is-music filter in front of the caller's selection and drops songs that
 * ActivityResultDispatcher filters out. Album and artist lookups go through albums and artists,
 * which read fixed column lists. A null cursor gives an empty list, not null. Sort orders live in
 * the default shared preferences under two keys: one for songs and one for artists.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads songs, albums and artists from MediaStore, in the sort orders the lists chose.
 */
public class SongRepository {
    /**
     * The cursor indices in query (0 to 9) follow this array's order, so a column must not be
     * moved without changing the getter calls there.
     */
    private static final String[] SONG_COLUMNS = {"_id", "album_id", "artist_id", "title", "artist", "album",
            "duration", "track", "year", "_data"};
    /**
     * Applied to every song query and joined to any extra selection with AND.
     */
    private static final String IS_MUSIC = "is_music=1 AND title != ''";
    private static final String SONG_SORT = "song_sort_order";
    private static final String ARTIST_SORT = "artist_sort_order";

    /** Stores the order of the songs list, or of the artists list for the artist columns. */
    public static void setSortOrder(Context context, String order) {
        // Artist-list orders are told apart by prefix. For example, "number_of_tracks DESC" is
        // stored under ARTIST_SORT, while "title_key" or "duration" is stored under SONG_SORT.
        String key = order.startsWith("artist_key") || order.startsWith("number_of_") ? ARTIST_SORT : SONG_SORT;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, order).apply();
    }

    public static String getSortOrder(Context context) {
        // Defaults to "title_key" when no song order has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SONG_SORT, "title_key");
    }

    public static List<Song2> getAllSongs(Context context) {
        return query(context, null, null, getSortOrder(context));
    }

    /** The song with this id; an empty song with id -1 when there is none. */
    public static Song2 getSong(Context context, long id) {
        // With a null order, the provider chooses the order; only the first match is used.
        List<Song2> songs = query(context, "_id=?", new String[]{String.valueOf(id)}, null);
        // The placeholder lets callers skip a null check; they can test getId() == -1 instead.
        return songs.isEmpty() ? new Song2(-1, -1, -1, "", "", "", 0, 0, 0, "") : songs.get(0);
    }

    public static Song2 getSongById(Context context, long id) {
        return getSong(context, id);
    }

    public static List<Song2> getAlbumSongs(Context context, long albumId) {
        // Album songs always sort by track number, then title, whatever order the user stored.
        return query(context, "album_id=?", new String[]{String.valueOf(albumId)}, "track, title_key");
    }

    public static List<Song2> getArtistSongs(Context context, long artistId) {
        return query(context, "artist_id=?", new String[]{String.valueOf(artistId)}, "album_key, track, title_key");
    }

    /**
     * The songs of these ids, in the library's order within each batch of 999 ids, the bound-variable
     * limit of older SQLite versions.
     */
    public static List<Song2> getSongsForIds(Context context, long[] ids) {
        List<Song2> songs = new ArrayList<>();
        if (ids == null) return songs;
        // 2000 ids run as three queries of 999, 999 and 2 ids. Each batch is sorted on its own, so
        // the combined list is not sorted across batches. An empty array runs no query.
        for (int start = 0; start < ids.length; start += 999) {
            int end = Math.min(ids.length, start + 999);
            StringBuilder in = new StringBuilder("_id IN (");
            String[] args = new String[end - start];
            for (int i = start; i < end; i++) {
                // Writes one "?" per id, comma-separated, such as "_id IN (?,?,?)". The ids go in
                // as arguments, not into the SQL text.
                in.append(i == start ? "?" : ",?");
                args[i - start] = String.valueOf(ids[i]);
            }
            songs.addAll(query(context, in.append(')').toString(), args, getSortOrder(context)));
        }
        return songs;
    }

    /** The songs of these ids, in the order of the array; ids with no song are skipped. */
    public static List<Song2> getSongsForArray(Context context, long[] ids) {
        Map<Long, Song2> byId = new HashMap<>();
        // Songs the provider does not return, or that the filter drops, are never put into the
        // map, so their ids are skipped below.
        for (Song2 song : getSongsForIds(context, ids)) byId.put(song.getId(), song);
        List<Song2> songs = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                // A repeated id gives the same song object more than once. For example, ids {5, 3,
                // 5} give songs 5, 3, 5.
                if (byId.containsKey(id)) songs.add(byId.get(id));
            }
        }
        return songs;
    }

    public static List<Song2> reorderSongsByIds(Context context, long[] ids) {
        return getSongsForArray(context, ids);
    }

    /** The songs whose file path starts with path (a file, or a folder and its sub-folders). */
    public static List<Song2> getSongsForPath(Context context, String path) {
        return query(context, "_data LIKE ?", new String[]{path + "%"}, getSortOrder(context));
    }

    /** The songs directly in this folder. */
    public static List<Song2> loadFolderSongs(Context context, String folder) {
        // Adds a trailing separator so that "/music" and "/music/" behave the same.
        String dir = folder.endsWith(File.separator) ? folder : folder + File.separator;
        // For dir "/music/", "/music/a.mp3" matches, but "/music/rock/b.mp3" also matches
        // "/music/%/%" and is excluded. That is what keeps sub-folders out.
        return query(context, "_data LIKE ? AND _data NOT LIKE ?", new String[]{dir + "%", dir + "%/%"},
                getSortOrder(context));
    }

    public static List<Song2> getSongsByPath(Context context, String folder) {
        return loadFolderSongs(context, folder);
    }

    public static List<Song2> searchSongs(Context context, String query) {
        // Search results always sort by title, not by the stored song order.
        return query(context, "title LIKE ?", new String[]{"%" + query + "%"}, "title_key");
    }

    public static List<FolderItem> searchAlbums(Context context, String query) {
        return getAlbums(context, "album LIKE ?", new String[]{"%" + query + "%"});
    }

    public static List<AlbumItem> searchArtists(Context context, String query) {
        return artists(context, "artist LIKE ?", new String[]{"%" + query + "%"}, "artist_key");
    }

    public static List<FolderItem> getAlbums(Context context, String selection, String[] args) {
        return albums(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, selection, args);
    }

    public static List<FolderItem> getArtistAlbums(Context context, long artistId) {
        // Lists only the albums of this artist, through the artist-scoped albums URI.
        return albums(context, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), null, null);
    }

    private static List<FolderItem> albums(Context context, Uri uri, String selection, String[] args) {
        List<FolderItem> albums = new ArrayList<>();
        // The cursor indices 0 to 5 below follow this projection's order.
        Cursor c = context.getContentResolver().query(uri,
                new String[]{"_id", "album", "artist", "artist_id", "numsongs", "minyear"}, selection, args, "album_key");
        if (c == null) return albums;
        while (c.moveToNext()) {
            albums.add(new FolderItem(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getInt(4), c.getInt(5)));
        }
        c.close();
        return albums;
    }

    public static List<AlbumItem> getArtists(Context context) {
        // The artist list uses its own stored order, "artist_key" by default, which setSortOrder
        // writes for artist-prefixed orders.
        return artists(context, null, null,
                PreferenceManager.getDefaultSharedPreferences(context).getString(ARTIST_SORT, "artist_key"));
    }

    /** The artist with this id, or null. */
    public static AlbumItem getArtistById(Context context, long id) {
        List<AlbumItem> list = artists(context, "_id=?", new String[]{String.valueOf(id)}, null);
        // Returns null, not a placeholder as getSong does, so callers must check.
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<AlbumItem> artists(Context context, String selection, String[] args, String order) {
        List<AlbumItem> artists = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, selection, args, order);
        if (c == null) return artists;
        while (c.moveToNext()) {
            artists.add(new AlbumItem(c.getLong(0), c.getString(1), c.getInt(2), c.getInt(3)));
        }
        c.close();
        return artists;
    }

    private static List<Song2> query(Context context, String selection, String[] args, String order) {
        List<Song2> songs = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // An empty or null selection leaves only the is-music filter.
        String where = TextUtils.isEmpty(selection) ? IS_MUSIC : IS_MUSIC + " AND " + selection;
        Cursor c = context.getContentResolver().query(uri, SONG_COLUMNS, where, args, order);
        if (c == null) return songs;
        while (c.moveToNext()) {
            Song2 song = new Song2(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getLong(6), c.getInt(7), c.getInt(8), c.getString(9));
            // The rescan filter's songs (too short, or in a left-out folder) are not in the library.
            if (!ActivityResultDispatcher.isFilteredOut(context, song)) songs.add(song);
        }
        // The filter runs per row after the query, so a list can come back shorter than the
        // cursor's row count.
        c.close();
        return songs;
    }
}
