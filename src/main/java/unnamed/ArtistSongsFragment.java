/*
 * Lists one artist's songs and can play them. newInstance puts the artist id in the arguments, and
 * onCreateView reads it and loads the artist's songs through SongRepository into an
 * ArtistSongAdapter. playAllSongs later takes the song ids back from that adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.ArtistSongAdapter;
import com.pelnotra.bassbooster.utils.TimberUtils;

import multiPlayback.musicplayer.R;

/**
 * The songs tab of an artist's page.
 */
public class ArtistSongsFragment extends Fragment {
    public long artistId = -1;
    public RecyclerView recyclerView;
    public ArtistSongAdapter adapter;

    public static ArtistSongsFragment newInstance(long artistId) {
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments that newInstance sets; the id read here is the one playAllSongs
        // passes on.
        artistId = getArguments().getLong("artist_id");
        View rootView = inflater.inflate(R.layout.fragment_artist_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ArtistSongAdapter(getActivity(), SongRepository.getArtistSongs(getActivity(), artistId), artistId);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /** Plays the artist's songs shuffled. */
    public void playAllSongs() {
        // Works only after onCreateView, since the adapter is created there. The ids come in the
        // adapter's order, and the call is tagged with the artist id and IdType.Artist.
        PlaybackUtils.playAll(adapter.getSongIds(), -1, artistId, TimberUtils.IdType.Artist, true);
    }
}
