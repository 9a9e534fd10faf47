/*
 * Creates a playlist with the given name by passing the call to PlaylistStore2 and returns the id
 * it gives back.
 */
package unnamed;

import android.content.Context;

/**
 * Creates the user's playlists.
 */
public class FavoriteHelper {
    public static long createPlaylist(Context context, String name) {
        return PlaylistStore2.createPlaylist(context, name);
    }
}
