package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A library tab after ArtistsFragment's model: its items as a list or a grid (kept in the preferences), "View as" and
 * "Select" in the menu, a long press opening the bulk screen at that row, and a reload on library events.
 */
public abstract class LibraryTabFragment<T> extends Fragment {
    public final List<T> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public ViewGroup emptyLayout;
    public RecyclerView.ItemDecoration itemDecoration;
    public PreferencesManager settings;
    public int themeColor;
    public boolean lightText;
    /** BulkFragment's source type of the items, and the bulk screen's title. */
    public final int bulkType;
    public final int titleRes;

    public LibraryTabFragment(int bulkType, int titleRes) {
        this.bulkType = bulkType;
        this.titleRes = titleRes;
    }

    /** The tab's items; runs on the load task's background thread. */
    public abstract List<T> loadItems(Context context);

    /** The adapter over {@link #items}, with this tab as its long-press listener. */
    public abstract RecyclerView.Adapter<?> createAdapter(boolean grid);

    public abstract boolean isGrid();

    public abstract void saveGrid(boolean grid);

    public abstract void switchAdapter(boolean grid);

    /** A null result, from a missing context or any error, shows as an empty tab. */
    public class LoadTask extends AsyncTask<Void, Void, List<T>> {
        @Override
        public List<T> doInBackground(Void... params) {
            Context context = getContext();
            try {
                return context == null ? null : loadItems(context);
            } catch (Throwable e) {
                AppLogger.error("", "--异常##" + e.getMessage());
                return null;
            }
        }

        @Override
        public void onPostExecute(List<T> result) {
            if (recyclerView == null || recyclerView.getAdapter() == null) {
                return;
            }
            boolean empty = result == null || result.isEmpty();
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            // Refilled in place: the adapter was built over this list.
            items.clear();
            if (!empty) {
                items.addAll(result);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        settings = PreferencesManager.getInstance(getContext());
        themeColor = ThemePreferences.getPrimaryColor(getContext(), AteKeyHelper.getAteKey(getContext()));
        lightText = !ColorUtils.isLightColor(themeColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_empty)).setText(R.string.no_data);
        updateItemDecoration(isGrid());
        recyclerView.setAdapter(createAdapter(isGrid()));
        reload();
        return rootView;
    }

    /** Runs after onCreateView, so events find the views and the adapter; onDestroyView unregisters. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_show_as, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_song_select) {
            // -1: nothing selected yet, where a long press selects its row.
            onLongClick(null, -1);
            return true;
        }
        if (id != R.id.menu_show_as_grid && id != R.id.menu_show_as_list) {
            return super.onOptionsItemSelected(item);
        }
        boolean grid = id == R.id.menu_show_as_grid;
        if (grid != isGrid()) {
            saveGrid(grid);
            updateItemDecoration(grid);
            switchAdapter(grid);
        }
        return true;
    }

    public void onLongClick(View view, int position) {
        Navigator.showPlaylistFragment(items, position, bulkType, getString(titleRes), themeColor, lightText,
                CooApplication.getInstance().darkTheme, (AppCompatActivity) getActivity(), getClass());
    }

    /** The previous decoration goes first; otherwise both sets of offsets would add up. */
    public final void updateItemDecoration(boolean grid) {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = grid
                ? new ArtistsFragment.GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid))
                : new DividerItemDecoration(getContext(), 1);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /** Loads run in order on AsyncTask's serial executor, so the last one queued decides the list. */
    public final void reload() {
        if (getContext() != null) {
            new LoadTask().execute();
        }
    }

    @Subscribe
    public void onEvent(SongsChangedEvent event) {
        reload();
    }

    @Subscribe
    public void onEvent(LibraryChangedEvent event) {
        reload();
    }

    @Subscribe
    public void onEvent(PlaylistEvent event) {
        reload();
    }
}
