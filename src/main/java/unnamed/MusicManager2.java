package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The app's handle on the music service. (Cover members written by collections; the playback
 * members are added by their owner.)
 */
public class MusicManager2 {
    /** The service's cover-changed action (MusicService.UPDATE_COVER). */
    public static final String UPDATE_COVER = "multiPlayback.musicplayercom.sampledev.timber.update.cover";

    /** A cover was chosen for the item with this id: the service redraws the playing cover. */
    public static void updateCover(Context context, String path, long id) {
        Intent intent = new Intent(UPDATE_COVER);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void saveCoverPath(Context context, String path, long id) {
        updateCover(context, path, id);
    }
}
