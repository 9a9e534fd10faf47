package unnamed;

import android.content.Context;

/**
 * Loads one song of the media library by id (through SongRepository).
 */
public class SongLoader {
    public static Song2 getSongForId(Context context, long id) {
        return SongRepository.getSong(context, id);
    }
}
