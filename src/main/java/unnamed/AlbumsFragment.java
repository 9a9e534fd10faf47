package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.AlbumAdapter;

import java.util.List;

import multiPlayback.musicplayer.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * The albums tab: every album of the library as a list or grid (the album grid setting), or the empty view. A cover
 * picked from an album's menu shows at once, and the footer colour setting applies to the grid at once.
 */
public class AlbumsFragment extends LibraryTabFragment<FolderItem> implements AlbumAdapter.OnLongClickListener {
    public AlbumAdapter adapter;

    public AlbumsFragment() {
        super(2, R.string.album);
    }

    @Override
    public List<FolderItem> loadItems(Context context) {
        return SongRepository.getAlbums(context, null, null);
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(boolean grid) {
        adapter = new AlbumAdapter(getActivity(), items, grid, true);
        adapter.setOnLongClickListener(this);
        return adapter;
    }

    @Override
    public boolean isGrid() {
        return settings.isAlbumGrid();
    }

    @Override
    public void saveGrid(boolean grid) {
        settings.setAlbumGrid(grid);
    }

    @Override
    public void switchAdapter(boolean grid) {
        adapter.switchListOrGrid(grid);
    }

    @Subscribe
    public void onEvent(FooterEvent event) {
        adapter.changeOpenFooter(event.isOpen());
    }

    /** The event carries the album's id; a row with another id stays as it is. */
    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        adapter.refreshSomePosition(event.getPosition());
    }
}
