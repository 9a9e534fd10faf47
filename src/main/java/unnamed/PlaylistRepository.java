package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * The rows of the playlists tab: with the built-in lists, last added, recently played and top
 * tracks come first, then favourites and the user's playlists.
 */
public class PlaylistRepository {
    public static final long LAST_ADDED_ID = -1, RECENT_ID = -2, TOP_TRACKS_ID = -3;

    public static List<MediaRef> getPlaylists(Context context, boolean withAuto) {
        List<MediaRef> list = new ArrayList<>();
        if (withAuto) {
            list.add(new MediaRef(LAST_ADDED_ID, context.getString(R.string.playlist_last_added), -1));
            list.add(new MediaRef(RECENT_ID, context.getString(R.string.playlist_recently_played), -1));
            list.add(new MediaRef(TOP_TRACKS_ID, context.getString(R.string.playlist_top_tracks), -1));
        }
        for (Object[] row : PlaylistStore2.getPlaylists(context)) {
            long id = (Long) row[0];
            list.add(new MediaRef(id, (String) row[1], PlaylistStore2.getSongIds(context, id).length));
        }
        return list;
    }

    public static int addToPlaylist(Context context, long[] songIds, long playlistId) {
        return PlaylistStore2.addToPlaylist(context, songIds, playlistId);
    }
}
