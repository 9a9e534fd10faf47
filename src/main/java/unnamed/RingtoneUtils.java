package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import multiPlayback.musicplayer.R;

/**
 * Makes a song of the library the phone's ringtone; asks for the system-settings permission first when needed.
 */
public class RingtoneUtils {
    /** True when the app may change system settings; otherwise opens the screen that grants it. */
    public static boolean canSetRingtone(Context context) {
        if (Settings.System.canWrite(context)) return true;
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static void setRingtone(Context context, long songId) {
        if (!canSetRingtone(context)) return;
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
    }
}
