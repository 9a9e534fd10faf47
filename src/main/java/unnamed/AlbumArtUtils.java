/*
 * Stores user-chosen cover paths in shared preferences, keyed by type and id, and resolves the
 * cover to show by falling back from song to album to the library's album art. The pickers record
 * their target in static pending fields. saveCover runs when a chooser returns and reads those
 * fields to pick the key and notify the listener, so a pick call must come before its matching
 * save. Many of the methods are aliases of getArtworkUri or getArtistArtwork.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnotra.bassbooster.activities.ImageSelectActivity;
import com.pelnotra.bassbooster.activities.InternetArtWorkActivity;

import net.fenvaro.android.xmlparser.SharePareUtils;

import java.lang.ref.WeakReference;

/**
 * Cover art of songs (type 0), artists (type 1) and albums (type 2). A cover the user chose is
 * kept under "cover_" + id (songs), "cover_artist_" + id or "cover_album_" + id and wins over
 * the library's album art; picking one opens the local or online chooser, which reports back
 * through saveCover.
 */
public class AlbumArtUtils {
    public static final int TYPE_SONG = 0;
    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_ALBUM = 2;
    /** The service's cover-changed action (MusicService.UPDATE_COVER). */
    public static final String UPDATE_COVER = "multiPlayback.musicplayercom.sampledev.timber.update.cover";
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * -1 means no pick is pending; remember() sets it and saveCover clears it.
     */
    private static long pendingId = -1;
    private static int pendingType;
    /**
     * Held weakly so a pending pick does not keep a closed screen alive; if the listener has been
     * collected, the save still happens but no callback runs.
     */
    private static WeakReference<ArtworkChangeListener> pendingListener = new WeakReference<>(null);

    public static String coverKey(int type, long id) {
        // Any type other than TYPE_ALBUM or TYPE_ARTIST, including unknown values, falls to the
        // song key; for example (TYPE_ARTIST, 7) gives "cover_artist_7".
        return type == TYPE_ALBUM ? "cover_album_" + id : type == TYPE_ARTIST ? "cover_artist_" + id : "cover_" + id;
    }

    public static String getCover(Context context, int type, long id) {
        String path = (String) SharePareUtils.getParam(context, coverKey(type, id), "");
        // An empty stored value, as written by resetArtwork, reads back as no cover.
        return TextUtils.isEmpty(path) ? null : path;
    }

    /** Keeps the chosen image as the cover of the item the chooser was opened for. */
    public static void saveCover(Context context, long id, String path) {
        // The pending type applies only when the ids match: after a pick for album 42,
        // saveCover(42, p) writes "cover_album_42", while saveCover(9, p) writes "cover_9".
        int type = id == pendingId ? pendingType : TYPE_SONG;
        SharePareUtils.setParam(context, coverKey(type, id), path);
        ArtworkChangeListener listener = pendingListener.get();
        // The pending pick is used up here, so a second save for the same id falls back to the
        // song key.
        pendingId = -1;
        pendingListener = new WeakReference<>(null);
        if (listener != null) {
            listener.changeArtworkToRefreshList(true, id, path, type, -1);
        }
    }

    /** A cover was chosen for the item with this id: the service redraws the playing cover. */
    public static void updateCover(Context context, String path, long id) {
        // Restricted to this package, so only the app's own receivers get the broadcast.
        Intent intent = new Intent(UPDATE_COVER);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void saveCoverPath(Context context, String path, long id) {
        updateCover(context, path, id);
    }

    public static void resetArtwork(Context context, long id, int type) {
        // Writes an empty value rather than removing the key; getCover treats an empty value and a
        // missing key alike.
        SharePareUtils.setParam(context, coverKey(type, id), "");
    }

    public static void resetAlbumArt(Context context, long id, int type) {
        resetArtwork(context, id, type);
    }

    public static void pickLocalArtwork(Context context, long id, int type, ArtworkChangeListener listener) {
        remember(id, type, listener);
        Intent intent = new Intent(context, ImageSelectActivity.class);
        // The local chooser gets the id under "selectId", while searchArtworkOnline passes "id"
        // and "title".
        intent.putExtra("selectId", id);
        context.startActivity(intent);
    }

    public static void pickLocalArt(Context context, long id, int type, ArtworkChangeListener listener) {
        pickLocalArtwork(context, id, type, listener);
    }

    public static void searchArtworkOnline(Context context, long id, String title, int type, ArtworkChangeListener listener) {
        remember(id, type, listener);
        Intent intent = new Intent(context, InternetArtWorkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void fetchOnlineArt(Context context, long id, String title, int type, ArtworkChangeListener listener) {
        searchArtworkOnline(context, id, title, type, listener);
    }

    public static void fetchOnlineArtwork(Context context, long id, String title, int type, ArtworkChangeListener listener) {
        searchArtworkOnline(context, id, title, type, listener);
    }

    private static void remember(long id, int type, ArtworkChangeListener listener) {
        pendingId = id;
        pendingType = type;
        pendingListener = new WeakReference<>(listener);
    }

    /** The album's chosen cover, else the library's album art. */
    public static String getArtworkUri(Context context, long albumId) {
        String cover = getCover(context, TYPE_ALBUM, albumId);
        return cover != null ? cover : ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString();
    }

    /** The song's chosen cover, else its album's. */
    public static String getArtworkUri(Context context, long songId, long albumId) {
        String cover = getCover(context, TYPE_SONG, songId);
        // A song without its own cover uses the album's chosen cover and then the library art, so
        // the result is never null.
        return cover != null ? cover : getArtworkUri(context, albumId);
    }

    public static String getAlbumArt(Context context, long songId, long albumId) {
        return getArtworkUri(context, songId, albumId);
    }

    public static String getArtworkPath(Context context, long songId, long albumId) {
        return getArtworkUri(context, songId, albumId);
    }

    public static String getSongArtwork(Context context, long songId, long albumId) {
        return getArtworkUri(context, songId, albumId);
    }

    public static String getSongArtUri(Context context, long songId, long albumId) {
        return getArtworkUri(context, songId, albumId);
    }

    public static String getArtPath(Context context, long songId, long albumId) {
        return getArtworkUri(context, songId, albumId);
    }

    public static String buildArtUrl(Context context, long songId, long albumId) {
        return getArtworkUri(context, songId, albumId);
    }

    public static String getAlbumArtUrl(Context context, long albumId, long songId) {
        // Takes the album id first but passes the ids to getArtworkUri in song-then-album order.
        return getArtworkUri(context, songId, albumId);
    }

    public static String getAlbumArtUri(Context context, long albumId) {
        return getArtworkUri(context, albumId);
    }

    public static String getAlbumArtById(Context context, long albumId) {
        return getArtworkUri(context, albumId);
    }

    /** An artist has only the cover chosen for it. */
    public static String getArtistArtwork(Context context, long artistId) {
        // Returns null when nothing was stored or the cover was reset.
        return getCover(context, TYPE_ARTIST, artistId);
    }

    public static String getArtistArtUri(Context context, long artistId) {
        return getArtistArtwork(context, artistId);
    }

    public static String getArtistArtUriFallback(Context context, long artistId) {
        return getArtistArtwork(context, artistId);
    }

    /**
     * With one id, this overload reads the artist cover, unlike the three-argument getAlbumArt,
     * which resolves a song's cover.
     */
    public static String getAlbumArt(Context context, long artistId) {
        return getArtistArtwork(context, artistId);
    }
}
