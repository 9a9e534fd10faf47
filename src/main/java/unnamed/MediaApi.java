package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore look-ups of the music-base module.
 */
public class MediaApi {

    /** (id, file path) of each of these songs that the library still has, in the ids' order. */
    public static List<Pair<Long, String>> findMusicPathsById(Context context, long[] ids) {
        List<Pair<Long, String>> pairs = new ArrayList<>();
        for (long id : ids) {
            try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media._ID + "=?",
                    new String[]{String.valueOf(id)}, null)) {
                if (c != null && c.moveToFirst()) pairs.add(new Pair<>(id, c.getString(0)));
            }
        }
        return pairs;
    }
}
