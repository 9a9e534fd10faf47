/*
 * Builds a list dialog from the stored playlists, with a create entry in front. The song ids
 * travel in the fragment arguments, so they survive recreation. Picking an existing playlist adds
 * the songs, posts PlaylistChangedEvent and shows a toast, while the first entry hands the ids to
 * CreatePlaylistDialog instead.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * Lists the stored playlists and a "new playlist" entry; choosing one adds the songs to it.
 */
public class AddToPlaylistDialog extends DialogFragment {
    public static final String SONG_IDS = "songs";

    public static AddToPlaylistDialog newInstance(long[] songIds) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray(SONG_IDS, songIds);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Wraps one song as a single-id array.
     */
    public static AddToPlaylistDialog newInstance(Song2 song) {
        return newInstance(new long[]{song.getId()});
    }

    /**
     * Alias of newInstance(long[]).
     */
    public static AddToPlaylistDialog forSongIds(long[] songIds) {
        return newInstance(songIds);
    }

    public static AddToPlaylistDialog forSong(Song2 song) {
        return newInstance(song);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long[] songIds = requireArguments().getLongArray(SONG_IDS);
        // The list is read once here, and the click handler indexes this same snapshot.
        final List<MediaRef> playlists = PlaylistRepository.getPlaylists(requireContext(), false);
        // The extra slot at index 0 holds the create entry, so names is never empty, even with no
        // playlists.
        CharSequence[] names = new CharSequence[playlists.size() + 1];
        names[0] = getString(R.string.create_new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).getName();
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.add_to_playlist)
                .setItems(names, (dialog, which) -> {
                    if (which == 0) {
                        CreatePlaylistDialog.create(requireActivity(), songIds).show();
                    } else {
                        // Shifted by one for the create entry: choosing index 3 adds the songs to
                        // playlists.get(2).
                        PlaylistRepository.addToPlaylist(requireContext(), songIds, playlists.get(which - 1).getId());
                        EventBus.getDefault().post(new PlaylistChangedEvent());
                        Toast.makeText(requireContext(), R.string.add_success, Toast.LENGTH_SHORT).show();
                    }
                })
                .create();
    }
}
