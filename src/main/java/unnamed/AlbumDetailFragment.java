/*
 * Shows one album's page. The factory methods pack the album id, an artist id and an optional
 * shared-element transition name into the argument bundle, onCreate copies the ids into fields,
 * and onCreateView builds the page from them. The view step looks the album up by id for the
 * toolbar title and artist line, then loads the album's songs once for both the count label and
 * the list adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.AlbumSongsAdapter;

import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * One album: its title, artist and cover, and its songs in track order.
 */
public class AlbumDetailFragment extends Fragment {
    /**
     * Both ids stay -1 when the fragment has no arguments.
     */
    public long albumId = -1;
    public long artistId = -1;
    public RecyclerView recyclerView;
    public AlbumSongsAdapter adapter;

    /**
     * Leaves the artist id at -1 for callers that have none.
     */
    public static AlbumDetailFragment newInstance(long albumId, boolean shared, String transitionName) {
        return newInstance(albumId, -1, shared, transitionName);
    }

    public static AlbumDetailFragment newInstance(long albumId, long artistId, boolean shared, String transitionName) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putLong("album_id", albumId);
        args.putLong("artist_id", artistId);
        args.putBoolean("transition", shared);
        // The name is stored only for a shared transition, and onCreateView reads it only when the
        // transition flag is true.
        if (shared) {
            args.putString("transition_name", transitionName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumId = getArguments().getLong("album_id");
            artistId = getArguments().getLong("artist_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_detail, container, false);
        ImageView albumArt = rootView.findViewById(R.id.album_art);
        if (getArguments() != null && getArguments().getBoolean("transition")) {
            albumArt.setTransitionName(getArguments().getString("transition_name"));
        }
        // Matches the album by its _id. When no row comes back, for example with the id -1, the
        // toolbar title and artist text keep whatever the layout sets.
        List<FolderItem> albums = SongRepository.getAlbums(getActivity(), "_id=?", new String[]{String.valueOf(albumId)});
        if (!albums.isEmpty()) {
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            toolbar.setTitle(albums.get(0).getTitle());
            ((TextView) rootView.findViewById(R.id.album_artist)).setText(albums.get(0).getArtist());
        }
        // The same list feeds the count label and the adapter, so the number shown always equals
        // the rows listed.
        List<Song2> songs = SongRepository.getAlbumSongs(getActivity(), albumId);
        ((TextView) rootView.findViewById(R.id.album_song_count)).setText(String.valueOf(songs.size()));
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AlbumSongsAdapter(getActivity(), songs, albumId);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
