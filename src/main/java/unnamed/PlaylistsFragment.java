package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.PlaylistAdapter;

import multiPlayback.musicplayer.R;

/**
 * The playlists tab: the built-in lists and the user's playlists, as a list or grid (the playlist grid setting).
 */
public class PlaylistsFragment extends Fragment {
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        boolean grid = PreferencesManager.getInstance(getActivity()).isPlaylistGrid();
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity()));
        adapter = new PlaylistAdapter(getActivity(), PlaylistRepository.getPlaylists(getActivity(), true), this, grid);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
