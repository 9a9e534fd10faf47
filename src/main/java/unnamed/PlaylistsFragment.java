package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.PlaylistAdapter;

import java.util.List;

import multiPlayback.musicplayer.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * The playlists tab: the built-in lists and the user's playlists, as a list or grid (the playlist grid setting). It
 * follows a playlist created, deleted, cleared or filled, and a new "Last added" time range.
 */
public class PlaylistsFragment extends LibraryTabFragment<MediaRef> implements PlaylistAdapter.OnLongClickListener {
    public PlaylistAdapter adapter;

    public PlaylistsFragment() {
        super(4, R.string.playlist2);
    }

    @Override
    public List<MediaRef> loadItems(Context context) {
        return PlaylistRepository.getPlaylists(context, true);
    }

    @Override
    public RecyclerView.Adapter<?> createAdapter(boolean grid) {
        adapter = new PlaylistAdapter(getActivity(), items, this, grid);
        adapter.setOnLongClickListener(this);
        return adapter;
    }

    @Override
    public boolean isGrid() {
        return settings.isPlaylistGrid();
    }

    @Override
    public void saveGrid(boolean grid) {
        settings.setPlaylistGrid(grid);
    }

    @Override
    public void switchAdapter(boolean grid) {
        adapter.switchListOrGrid(grid);
    }

    /** The detail screen (request 101) answers RESULT_OK when it cleared or deleted its playlist. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    @Subscribe
    public void onEvent(PlaylistChangedEvent3 event) {
        reload();
    }

    @Subscribe
    public void onEvent(PlaylistDeletedEvent event) {
        reload();
    }

    @Subscribe
    public void onEvent(WeekIndexChangedEvent event) {
        reload();
    }

    @Subscribe
    public void onEvent(PlaylistChangedEvent event) {
        reload();
    }

    @Subscribe
    public void onEvent(PlaylistChangedEvent2 event) {
        reload();
    }
}
