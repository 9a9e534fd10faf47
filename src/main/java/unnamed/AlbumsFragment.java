package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.AlbumAdapter;

import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * The albums tab: every album of the library as a list or grid (the album grid setting), or the empty view.
 */
public class AlbumsFragment extends Fragment {
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        View emptyLayout = rootView.findViewById(R.id.empty_layout);
        ((TextView) rootView.findViewById(R.id.tv_empty)).setText(R.string.no_data);
        boolean grid = PreferencesManager.getInstance(getActivity()).isAlbumGrid();
        List<FolderItem> albums = SongRepository.getAlbums(getActivity(), null, null);
        recyclerView.setLayoutManager(grid ? new GridLayoutManager(getActivity(), 2) : new LinearLayoutManager(getActivity()));
        adapter = new AlbumAdapter(getActivity(), albums, grid, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
