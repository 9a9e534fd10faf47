package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.lyriclibrary.utils.LyricBinder;
import com.fenvaro.music.base.ui.activity.AllLyricActivity;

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
        if (requestCode == REQUEST_BIND_LYRIC && lyricBindListener != null) {
            LyricBindListener listener = lyricBindListener;
            lyricBindListener = null;
            listener.onLyricBound(resultCode == Activity.RESULT_OK);
        }
    }
}
