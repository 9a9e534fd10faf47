/*
 * Lists one artist's albums. newInstance stores the artist id in the arguments, and onCreateView
 * reads it back, fetches that artist's albums through SongRepository and hands them to an
 * AlbumAdapter in a vertical list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.AlbumAdapter;

import multiPlayback.musicplayer.R;

/**
 * The albums tab of an artist's page.
 */
public class ArtistAlbumsFragment extends Fragment {
    public long artistId = -1;
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;

    public static ArtistAlbumsFragment newInstance(long artistId) {
        ArtistAlbumsFragment fragment = new ArtistAlbumsFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onCreate, with no null check, so the fragment has to be built
        // through newInstance.
        artistId = getArguments().getLong("artist_id");
        View rootView = inflater.inflate(R.layout.fragment_artist_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The false third argument is the grid flag that AlbumsFragment passes from its setting,
        // matching the linear layout used here.
        adapter = new AlbumAdapter(getActivity(), SongRepository.getArtistAlbums(getActivity(), artistId), false, true);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
