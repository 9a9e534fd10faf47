/*
 * Shows the device's artists in a RecyclerView that switches between grid and list, with an empty
 * layout when nothing is found. onCreateView binds the views and builds the adapter around the
 * artists list. LoadArtistsTask then queries SongRepository off the main thread and refills that
 * same list when it finishes. Sort menu choices and the library EventBus events all go through
 * reloadArtists, while rename and artwork events patch single adapter rows. EventBus registration
 * happens in onActivityCreated and is undone in onDestroyView.
 */
package unnamed;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.adapters.ArtistAdapter;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArtistsFragment extends Fragment implements ArtistAdapter.OnLongClickListener {
    /**
     * Mirrors the stored artist-grid preference; it is read again in onCreateView and
     * onActivityCreated and kept in step by the show-as menu handlers.
     */
    public boolean gridMode;
    public ArtistAdapter adapter;
    /**
     * Backing list handed to the adapter; LoadArtistsTask clears and refills this instance rather
     * than replacing it.
     */
    public List<AlbumItem> artists;
    public RecyclerView recyclerView;
    public ViewGroup emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    /**
     * The decoration now attached to recyclerView, kept so updateItemDecoration can remove it
     * before adding the next one.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Holds the primary colour read from ThemePreferences in onActivityCreated, and is passed on
     * to Navigator.showPlaylistFragment.
     */
    public int sortMode;
    /**
     * True when that colour is not light according to ColorUtils.isLightColor.
     */
    public boolean artistsNotFiltered;

    public PreferencesManager settings;
    /**
     * Copied from the application's darkTheme flag.
     */
    public boolean showTrackNumber;

    public class LoadArtistsTask extends AsyncTask<String, Void, List<AlbumItem>> {
        public LoadArtistsTask() {
        }

        @Override
        public List<AlbumItem> doInBackground(String... params) {
            // The fragment may already be detached; returning null makes onPostExecute show the
            // empty layout.
            if (getContext() == null) {
                return null;
            }
            List<AlbumItem> artistList = null;
            try {
                artistList = SongRepository.getArtists(getContext());
            } catch (Throwable e) {
                AppLogger.error("", "--异常##" + e.getMessage());
            }
            return artistList;
        }

        @Override
        public void onPostExecute(List<AlbumItem> artists) {
            // If the view was destroyed before the query finished, these fields may be null and
            // the result is dropped.
            if (ArtistsFragment.this.recyclerView != null && ArtistsFragment.this.emptyLayout != null) {
                if (artists == null || artists.isEmpty()) {
                    ArtistsFragment.this.recyclerView.setVisibility(View.GONE);
                    ArtistsFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                    // On an empty result the list and adapter keep their old contents; only the
                    // visibility changes.
                    return;
                }
                ArtistsFragment.this.recyclerView.setVisibility(View.VISIBLE);
                ArtistsFragment.this.emptyLayout.setVisibility(View.GONE);
                if (ArtistsFragment.this.artists == null) {
                    ArtistsFragment.this.artists = new ArrayList<>();
                } else {
                    // Refilling in place keeps the list instance given to ArtistAdapter in
                    // setUpAdapter, so notifyDataSetChanged reports the new rows.
                    ArtistsFragment.this.artists.clear();
                }
                ArtistsFragment.this.artists.addAll(artists);
                if (ArtistsFragment.this.adapter != null) {
                    ArtistsFragment.this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            rect.left = this.spacing;
            rect.top = this.spacing;
            rect.right = this.spacing;
            rect.bottom = this.spacing;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.settings = PreferencesManager.getInstance(getContext());
        this.gridMode = this.settings.isArtistGrid();
        sortMode = ThemePreferences.getPrimaryColor(getContext(), AteKeyHelper.getAteKey(getContext()));
        artistsNotFiltered = !ColorUtils.isLightColor(sortMode);
        this.showTrackNumber = CooApplication.getInstance().darkTheme;
        // Subscribes the @Subscribe onEvent handlers below; this is matched by unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.artist_sort_by, menu);
        inflater.inflate(R.menu.menu_show_as, menu);
        if (menu.findItem(R.id.view_as) != null) {
            menu.findItem(R.id.view_as).setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // Without a context no view is built and the fragment shows nothing.
        if (rootView == null || getContext() == null) {
            return null;
        }
        // Also read here because onCreateView runs before onActivityCreated, and setUpAdapter
        // needs gridMode to pick the decoration.
        this.settings = PreferencesManager.getInstance(getContext());
        this.gridMode = this.settings.isArtistGrid();
        // bindViews must run first, because setUpAdapter uses recyclerView.
        bindViews(rootView);
        setUpAdapter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_song_select:
                // Passes position -1 here, while onLongClick passes the pressed row's position.
                Navigator.showPlaylistFragment(artists, -1, 1,
                        getContext().getResources().getString(R.string.artist),
                        sortMode, artistsNotFiltered, showTrackNumber, (AppCompatActivity) getContext(), ArtistsFragment.class);
                return true;
            case R.id.menu_show_as_grid:
                // Acts only when the stored preference differs, so picking the current layout
                // again does nothing.
                if (!this.settings.isArtistGrid()) {
                    this.settings.setArtistGrid(true);
                    this.gridMode = true;
                    switchLayout(this.gridMode);
                }
                return true;
            case R.id.menu_show_as_list:
                if (this.settings.isArtistGrid()) {
                    this.settings.setArtistGrid(false);
                    this.gridMode = false;
                    switchLayout(this.gridMode);
                }
                return true;
            case R.id.menu_sort_by_az:
                // The order is stored through SongRepository and takes effect when the reload
                // queries again.
                SongRepository.setSortOrder(getContext(), "artist_key");
                reloadArtists();
                return true;
            case R.id.menu_sort_by_za:
                SongRepository.setSortOrder(getContext(), "artist_key DESC");
                reloadArtists();
                return true;
            case R.id.menu_sort_by_number_of_albums:
                SongRepository.setSortOrder(getContext(), "number_of_albums DESC");
                reloadArtists();
                return true;
            case R.id.menu_sort_by_number_of_songs:
                SongRepository.setSortOrder(getContext(), "number_of_tracks DESC");
                reloadArtists();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.view_as) != null) {
            menu.findItem(R.id.view_as).setVisible(true);
        }
        if (menu.findItem(R.id.create_playlist) != null) {
            menu.findItem(R.id.create_playlist).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void onEvent(final PlaylistEvent event) {
        if (getContext() != null) {
            reloadArtists();
        }
    }

    @Override
    public void onLongClick(View view, final int position) {
        Navigator.showPlaylistFragment(artists, position, 1,
                getContext().getResources().getString(R.string.artist),
                sortMode, artistsNotFiltered, showTrackNumber, (AppCompatActivity) getContext(), ArtistsFragment.class);
    }

    public final void setUpAdapter() {
        updateItemDecoration(this.gridMode);
        // A fresh empty list is shown at once; LoadArtistsTask fills it later.
        this.artists = new ArrayList<>();
        this.adapter = new ArtistAdapter(getActivity(), this.artists);
        this.adapter.setOnLongClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        new LoadArtistsTask().execute(new String[0]);
    }

    public final void bindViews(View view) {
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.emptyLayout = view.findViewById(R.id.empty_layout);
        this.emptyImage = view.findViewById(R.id.iv_empty);
        this.emptyText = view.findViewById(R.id.tv_empty);
        this.emptyImage.setImageResource(R.drawable.bg_noartist);
        this.emptyText.setText(getContext().getResources().getString(R.string.music_eq_tab_artist_no_artist));
    }

    public final void updateItemDecoration(boolean isGridMode) {
        try {
            if (this.itemDecoration != null) {
                // Removing the old decoration first stops grid spacing and dividers from stacking
                // up on each switch.
                this.recyclerView.removeItemDecoration(this.itemDecoration);
            }
            if (isGridMode) {
                this.itemDecoration = new GridSpacingDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid));
            } else {
                // 1 is DividerItemDecoration.VERTICAL, which draws dividers between list rows.
                this.itemDecoration = new DividerItemDecoration(getContext(), 1);
            }
            this.recyclerView.addItemDecoration(this.itemDecoration);
        } catch (Throwable e) {
            AppLogger.error("", "Error##" + e.getMessage());
        }
    }

    public final void switchLayout(boolean isGridMode) {
        updateItemDecoration(isGridMode);
        if (this.adapter != null) {
            this.adapter.switchListOrGrid(isGridMode);
        }
    }

    @Subscribe
    public void onEvent(final LibraryChangedEvent event) {
        if (getContext() != null) {
            reloadArtists();
        }
    }

    @Subscribe
    public void onEvent(final SongsChangedEvent event) {
        // Unlike the other handlers this does not check the context; doInBackground returns null
        // without one.
        reloadArtists();
    }

    @Subscribe
    public void onEvent(final FooterEvent event) {
        if (this.adapter != null) {
            this.adapter.changeOpenFooter(event.isOpen());
        }
    }

    @Subscribe
    public void onEvent(final SongUpdateEvent event) {
        if (getContext() != null) {
            long artistId = event.getArtistId();
            // Ids of zero or below are ignored.
            if (artistId <= 0) {
                return;
            }
            int pos = -1;
            if (!(this.adapter == null || this.adapter.getData() == null)) {
                int i = 0;
                // Linear scan for the first row whose id matches. For example, artistId 42 at
                // index 3 gives pos 3; with no match pos stays -1 and nothing changes.
                while (i < this.adapter.getData().size()) {
                    if (artistId == ((AlbumItem) this.adapter.getData().get(i)).getId()) {
                        pos = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (pos != -1 && this.adapter != null) {
                AlbumItem item = (AlbumItem) this.adapter.getData().get(pos);
                item.setName(event.getArtistName());
                // Only the name is changed, and the row is handed back through setData instead of
                // reloading the whole list.
                this.adapter.setData(pos, item);
            }
        }
    }

    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        if (this.adapter != null) {
            this.adapter.refreshSomePosition(event.getPosition());
        }
    }

    /**
     * 重新加载歌手列表
     */
    public final void reloadArtists() {
        // Each call starts a new LoadArtistsTask, and every one that completes rewrites the list
        // and visibility.
        new LoadArtistsTask().execute(new String[0]);
    }
}
