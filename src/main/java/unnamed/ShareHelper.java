package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import multiPlayback.musicplayer.R;

/**
 * Hands a song to another app to cut it (for example into a ringtone).
 */
public class ShareHelper {

    /** False, with a toast when asked, when the song's file cannot be read. */
    public static boolean checkPermission(Activity activity, String path, boolean showTip) {
        boolean readable = path != null && new File(path).canRead()
                || PermissionChecker.hasPermissions(activity, new String[]{PermissionChecker.AUDIO_PERMISSION});
        if (!readable && showTip) {
            Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT).show();
        }
        return readable;
    }

    /** Opens the song in an app that edits audio; a toast tells when there is none. */
    public static void shareSong(Activity activity, long songId, String path, String title, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), "audio/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
