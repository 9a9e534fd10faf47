package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvaro.lyriclibrary.utils.LyricBinder;
import com.fenvaro.music.base.data.kit.MusicDeleteKit;
import com.fenvaro.music.base.ui.activity.AllLyricActivity;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.utils.PermissionTool;

import net.fenvaro.android.xmlparser.SharePareUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Entry points of the shared music-base screens that answer through onActivityResult: the lyric
 * picker binds a local or online lyric to a song and the waiting listener hears of it from
 * dispatch(), which the base activities call from onActivityResult.
 */
public final class ActivityResultDispatcher {
    public static final int REQUEST_BIND_LYRIC = 0x4c59;

    private static Context appContext;
    private static LyricBindListener lyricBindListener;

    private ActivityResultDispatcher() {
    }

    private static void keep(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The folder that holds bound lyrics ("<song id>.lrc"), or null before any screen was seen. */
    public static String getLyricFolder() {
        return appContext == null ? null : LyricBinder.lyricFolder(appContext, null).getAbsolutePath();
    }

    /** Where the service loads bound lyrics from: the lyric folder. */
    public static String getLyricSource() {
        return getLyricFolder();
    }

    public static void bindLocalLyric(Activity activity, long songId, LyricBindListener listener) {
        startLyricPicker(activity, songId, "", "", 0, listener);
    }

    public static void bindOnlineLyric(Activity activity, long songId, String title, String artist, LyricBindListener listener) {
        startLyricPicker(activity, songId, title, artist, 1, listener);
    }

    private static void startLyricPicker(Activity activity, long songId, String title, String artist, int source,
                                         LyricBindListener listener) {
        keep(activity);
        lyricBindListener = listener;
        Intent intent = new Intent(activity, AllLyricActivity.class)
                .putExtra(AllLyricActivity.EXTRA_SONG_ID, songId)
                .putExtra(AllLyricActivity.EXTRA_TITLE, title)
                .putExtra(AllLyricActivity.EXTRA_ARTIST, artist)
                .putExtra(AllLyricActivity.EXTRA_SOURCE, source);
        activity.startActivityForResult(intent, REQUEST_BIND_LYRIC);
    }

    public static void dispatch(Activity activity, int requestCode, int resultCode, Intent data) {
        keep(activity);
        // 1026 is the system's answer to MusicDeleteKit's delete request; approval finishes it.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK && MusicDeleteKit.INSTANCE.getGrantCallback() != null) {
            MusicDeleteKit.INSTANCE.getGrantCallback().grant();
        }
        if (requestCode == REQUEST_BIND_LYRIC && lyricBindListener != null) {
            LyricBindListener listener = lyricBindListener;
            lyricBindListener = null;
            listener.onLyricBound(resultCode == Activity.RESULT_OK);
        }
    }

    // ---- Library-wide state kept for the other screens (favourites, deletions, rescan filter) ----

    private static ActivityResultDispatcher instance;
    private Context context;

    public static synchronized ActivityResultDispatcher getInstance(Context context) {
        keep(context);
        if (instance == null) {
            instance = new ActivityResultDispatcher();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public long getFavoritePlaylistId() {
        return PlaylistStore2.getFavoritePlaylistId(context);
    }

    /** A song left the library: it leaves every playlist too. */
    public static void notifySongDeleted(Context context, long songId) {
        PlaylistStore2.removeSong(context, songId);
    }

    /**
     * Asks the media scanner to look at the music folder again; the callback hears at once whether
     * the audio permission is held (without it nothing is scanned).
     */
    public static void refreshMedia(Activity activity, ResultCallback callback) {
        keep(activity);
        boolean per = PermissionTool.hasPermissionForType(activity, PermissionTool.RequestType.AUDIO);
        if (per) {
            File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{music.getAbsolutePath()}, null, null);
        }
        if (callback != null) callback.onResult(per);
    }

    /** Writes a song's new title, artist and album to the media library and tells the listener. */
    public static void changeMusicInfo(Activity activity, long id, String oldTitle, String title, String artist,
                                       String album, MusicInfoChangeListener listener) {
        keep(activity);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        boolean ok;
        try {
            ok = activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    "_id=?", new String[]{String.valueOf(id)}) > 0;
        } catch (SecurityException | UnsupportedOperationException e) {
            ok = false;
        }
        if (listener != null) listener.changeMusicInfoToRefreshList(ok, id, title, artist, album);
    }

    /** Opens the rescan filter screen (named, so this class does not wait for that screen's build). */
    public static void openTrackFilter(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.fenvaro.music.base.ui.activity.ScanFilterMusicActivity"));
    }

    /** Shortest song length, in seconds, the library shows (set by the rescan filter). */
    public static int getScanDuration(Context context) {
        return (Integer) SharePareUtils.getParam(context, "filter_duration", 3);
    }

    /** Saves the filter and puts it in force: the application's filterDuration, and the lists reload. */
    public static void saveScanDuration(Context context, int seconds) {
        SharePareUtils.setParam(context, "filter_duration", seconds);
        CooApplication.getInstance().filterDuration = seconds;
        EventBus.getDefault().post(new LibraryChangedEvent());
    }

    /** Folders the rescan filter leaves out of the library. */
    public static void saveFolderPaths(Context context, List<String> paths) {
        SharePareUtils.setParam(context, "filter_folders", TextUtils.join("\n", paths));
    }

    public static Set<String> getFolderPaths(Context context) {
        String joined = (String) SharePareUtils.getParam(context, "filter_folders", "");
        return TextUtils.isEmpty(joined) ? new HashSet<>() : new HashSet<>(Arrays.asList(joined.split("\n")));
    }

    /** Whether the saved rescan filter leaves this song out: too short, or in a left-out folder. */
    public static boolean isFilteredOut(Context context, Song2 song) {
        if (song.getDuration() < CooApplication.getInstance().filterDuration * 1000L) return true;
        String path = song.getPath();
        return path != null && getFolderPaths(context).contains(new File(path).getParent());
    }

    /** Every song at least minSeconds long, before the saved filter, by path. */
    public static List<Song2> getMusicList(Context context, int minSeconds) {
        List<Song2> songs = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album_id", "artist_id", "title", "artist", "album", "duration", "track", "year", "_data"},
                "is_music=1 AND title != '' AND duration>=?", new String[]{String.valueOf(minSeconds * 1000L)}, "_data")) {
            while (c != null && c.moveToNext()) {
                songs.add(new Song2(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getLong(6), c.getInt(7), c.getInt(8), c.getString(9)));
            }
        }
        return songs;
    }

    /** The folders holding songs at least minSeconds long, each with its song count. */
    public static List<MusicFolder> getFolderList(Context context, int minSeconds) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Song2 song : getMusicList(context, minSeconds)) {
            String parent = song.getPath() == null ? null : new File(song.getPath()).getParent();
            if (parent == null) continue;
            Integer count = counts.get(parent);
            counts.put(parent, count == null ? 1 : count + 1);
        }
        List<MusicFolder> folders = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            folders.add(new MusicFolder(e.getKey(), new File(e.getKey()).getName(), e.getValue()));
        }
        return folders;
    }

    public static List<Song2> getFolderMusicList(Context context, String path, int minSeconds) {
        List<Song2> songs = new ArrayList<>();
        for (Song2 song : getMusicList(context, minSeconds)) {
            if (song.getPath() != null && path.equals(new File(song.getPath()).getParent())) songs.add(song);
        }
        return songs;
    }
}
