/*
 * Shows the song library in a RecyclerView, as either a list or a grid. LoadSongsTask loads the
 * songs on a worker thread, refills the list the adapter was built on and publishes it to
 * MusicService; an empty or failed load shows the empty-state layout instead. EventBus events and
 * now-playing callbacks are debounced through a main-looper handler that runs a reload or a row
 * refresh 300 ms after the last trigger. Menu items toggle the grid preference or store a new
 * SongRepository sort order and reload.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.activities.DialogThemeActivity;
import com.pelnotra.bassbooster.adapters.SongsListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends Fragment implements SelectionListener, SongsListAdapter.OnLongClickListener {

    private RecyclerView recyclerView;
    private List<Song2> songs;
    private SongsListAdapter songsAdapter;
    private ProgressBar loadingBar;
    private ViewGroup emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private int themeColor;
    private int accentColor;
    private boolean showHeader;
    private boolean lightText;
    private PreferencesManager settings;
    private SongsHandler handler;
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Skips the load once the fragment is detached, because loading and the repository query
     * depend on getActivity.
     */
    private final Runnable reloadRunnable = () ->
    {
        if (getActivity() != null)
            new LoadSongsTask().execute();
    };

    /**
     * Refreshes only the now-playing state in the adapter rather than reloading the whole library.
     */
    private final Runnable refreshRunnable = () -> {
        if (songsAdapter != null) {

            AppLogger.d("测试--","##实际刷新位置");

            songsAdapter.refreshCurrentSong();
        }
    };


    /**
     * A null root finishes the host activity and binds nothing. Otherwise the empty state is
     * filled with the no-music image and text ahead of time, so it only needs to be made visible
     * later.
     */
    private void bindViews(View rootView) {
        if (rootView != null) {
            recyclerView = rootView.findViewById(multiPlayback.musicplayer.R.id.recyclerview);
            loadingBar = rootView.findViewById(multiPlayback.musicplayer.R.id.pb_loading);
            emptyLayout = rootView.findViewById(multiPlayback.musicplayer.R.id.empty_layout);
            emptyImage = rootView.findViewById(multiPlayback.musicplayer.R.id.iv_empty);
            emptyText = rootView.findViewById(multiPlayback.musicplayer.R.id.tv_empty);
            emptyImage.setImageResource(multiPlayback.musicplayer.R.drawable.bg_nomusic);
            emptyText.setText(getActivity().getResources().getString(multiPlayback.musicplayer.R.string.no_musics));
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's menus are only inflated and prepared after this opt-in.
        this.setHasOptionsMenu(true);
    }

    /**
     * Bound to the main looper so posted runnables touch views on the UI thread. The fragment is
     * held only weakly, and handleMessage adds nothing beyond the base class: only posted
     * runnables are used.
     */
    private static class SongsHandler extends Handler {
        private WeakReference fragmentRef;

        public SongsHandler(SongsFragment songsFragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference(songsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SongsFragment songsFragment = (SongsFragment) this.fragmentRef.get();

        }
    }


    /**
     * Recreates the handler if onDestroyView cleared it. Removing the pending post first collapses
     * bursts: three calls 100 ms apart run the refresh once, 300 ms after the last.
     */
    private void scheduleRefresh() {
        if (handler == null)
            handler = new SongsHandler(this);

        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300);
    }

    /**
     * Same debounce as scheduleRefresh but for a full reload. For example, several library events
     * in quick succession start just one LoadSongsTask.
     */
    private void scheduleReload() {
        if (handler == null)
            handler = new SongsHandler(this);

        AppLogger.d("", "##想要reloadAdapter");

        handler.removeCallbacks(reloadRunnable);
        handler.postDelayed(reloadRunnable, 300);
    }

    @Override
    public void onNowPlayingChanged() {
        scheduleRefresh();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. A new
     * instance is needed for each load.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, List<Song2>> {

        @Override
        protected void onPreExecute() {
            if (loadingBar != null)
                loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<Song2> result) {
            // The views are null if bindViews did not bind them. In that case only the progress
            // bar is hidden.
            if (recyclerView != null && emptyLayout != null) {
                if (result != null && !result.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Clears and refills the existing list instead of assigning result, so the
                    // instance handed to the adapter in setupAdapter is the one that changes
                    // before notifyDataSetChanged.
                    if (songs == null)
                        songs = new ArrayList<>();
                    else
                        songs.clear();

                    songs.addAll(result);

                    if (songsAdapter != null)
                        songsAdapter.notifyDataSetChanged();

                    // Publishing here is what later lets loadSongs reuse the service's list
                    // instead of querying again.
                    if (MusicService.instance != null)
                        MusicService.instance.setAllSongsList(result);

                } else {
                    // INVISIBLE rather than GONE, so the list keeps its layout space while the
                    // empty layout shows.
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);
        }

        /**
         * Any Throwable is logged and turned into null, which onPostExecute treats the same as an
         * empty library.
         */
        @Override
        protected List<Song2> doInBackground(String... strings) {
            try {
                return loadSongs();
            }catch (Throwable e){
                AppLogger.d("","Error##"+e.getMessage());
            }
            return null;
        }

    }


    /**
     * Swaps only the item decoration. The previous one is removed first so decorations do not
     * stack across toggles. Grid mode uses uniform card spacing, and list mode uses a vertical
     * divider (orientation 1).
     */
    private void updateLayoutManager(boolean showGrid) {
        if (itemDecoration != null)
            recyclerView.removeItemDecoration(itemDecoration);

        if (showGrid) {
            itemDecoration = new GridSpacingDecoration(getActivity().getResources().getDimensionPixelSize(multiPlayback.musicplayer.R.dimen.spacing_card_album_grid));
        } else {
            itemDecoration = new DividerItemDecoration(getActivity(), 1);
        }

        recyclerView.addItemDecoration(itemDecoration);
    }


    /**
     * The decoration and the adapter's own mode must change together, or the spacing will not
     * match the item layout.
     */
    private void switchListOrGrid(boolean showGrid) {
        updateLayoutManager(showGrid);
        if (songsAdapter != null)
            songsAdapter.switchListOrGrid(showGrid);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme colours are read once here. Light text is chosen when the primary colour is dark.
        settings = PreferencesManager.getInstance(getActivity());
        // Theme colours are stored under a per-activity key, and both lookups below use it.
        String PREFERENCE_NAME = AteKeyHelper.getAteKey(getActivity());
        themeColor = ThemePreferences.getPrimaryColor(getActivity(), PREFERENCE_NAME);
        accentColor = ThemePreferences.getAccentColor(getActivity(), PREFERENCE_NAME);
        lightText = !ColorUtils.isLightColor(themeColor);
        // Taken from the application's dark-theme flag and passed on to the playlist screens
        // opened from here.
        showHeader = CooApplication.getInstance().darkTheme;
        handler = new SongsHandler(this);

        // Stays registered until onDestroy, so events can arrive after onDestroyView.
        // scheduleReload then recreates the cleared handler.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menus are inflated into the same menu, giving sort options and view-as options side
        // by side.
        inflater.inflate(multiPlayback.musicplayer.R.menu.song_sort_by, menu);
        inflater.inflate(multiPlayback.musicplayer.R.menu.menu_show_as, menu);
        if (menu.findItem(multiPlayback.musicplayer.R.id.view_as) != null)
            menu.findItem(multiPlayback.musicplayer.R.id.view_as).setVisible(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(multiPlayback.musicplayer.R.layout.fragment_recyclerview, container, false);
        bindViews(rootView);

        // A failure while setting up the adapter is logged and swallowed, so a view is still
        // returned.
        try {
            setupAdapter();
        }catch (Throwable e){
            AppLogger.d("","Error##"+e.getMessage());
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null drops every pending reload and refresh post. Clearing the field lets the
        // schedule methods build a new handler later.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Like setupAdapter, this assumes the host is a BaseActivity.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).removeListener(this);
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the adapter close its open menu when the fragment stops.
        if (songsAdapter != null)
            songsAdapter.dismissMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case multiPlayback.musicplayer.R.id.menu_show_as_list:
                // Acts only when the mode actually changes. Choosing the current mode still
                // consumes the click but does nothing else.
                if (settings.isTrackGrid()) {
                    settings.setTrackGrid(false);
                    switchListOrGrid(false);
                }
                return true;

            case multiPlayback.musicplayer.R.id.menu_show_as_grid:
                if (!settings.isTrackGrid()) {
                    settings.setTrackGrid(true);
                    switchListOrGrid(true);
                }
                return true;
            case multiPlayback.musicplayer.R.id.menu_sort_by_duration:
                // Toggles duration order: "duration DESC" becomes ASC, "duration ASC" becomes
                // DESC, and any other order, such as "artist", starts at "duration DESC".
                String sortOder = SongRepository.getSortOrder(getActivity());
                if (sortOder.equals("duration DESC"))
                    SongRepository.setSortOrder(getActivity(), "duration ASC");
                else if (sortOder.equals("duration ASC"))
                    SongRepository.setSortOrder(getActivity(), "duration DESC");
                else
                    SongRepository.setSortOrder(getActivity(), "duration DESC");
                // Every sort change reloads immediately with the newly stored order.
                new LoadSongsTask().execute();
                return true;
            case multiPlayback.musicplayer.R.id.item_song_select:
                // Position −1 opens the selection screen over the whole list with no song
                // preselected. onLongClick passes the pressed position instead.
                Navigator.showPlaylistFragment(songs, -1, 0, getActivity().getResources().getString(multiPlayback.musicplayer.R.string.songs),
                        themeColor, lightText, showHeader, (AppCompatActivity) getActivity(), SongsFragment.class);
                return true;
            case multiPlayback.musicplayer.R.id.menu_sort_by_artist:
                SongRepository.setSortOrder(getActivity(), "artist");
                new LoadSongsTask().execute();
                return true;
            case multiPlayback.musicplayer.R.id.menu_sort_by_album:
                SongRepository.setSortOrder(getActivity(), "album");
                new LoadSongsTask().execute();
                return true;
            case multiPlayback.musicplayer.R.id.menu_sort_by_az:
                SongRepository.setSortOrder(getActivity(), "title_key");
                new LoadSongsTask().execute();
                return true;
            case multiPlayback.musicplayer.R.id.menu_sort_by_za:
                SongRepository.setSortOrder(getActivity(), "title_key DESC");
                new LoadSongsTask().execute();
                return true;
            case multiPlayback.musicplayer.R.id.menu_sort_by_year:
                SongRepository.setSortOrder(getActivity(), "year DESC");
                new LoadSongsTask().execute();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu optionsMenu) {

        // Runs each time the menu is shown: view-as is forced visible and create-playlist hidden,
        // whatever the inflated XML says.
        if (optionsMenu.findItem(multiPlayback.musicplayer.R.id.view_as) != null)
            optionsMenu.findItem(multiPlayback.musicplayer.R.id.view_as).setVisible(true);

        if (optionsMenu.findItem(multiPlayback.musicplayer.R.id.create_playlist) != null)
            optionsMenu.findItem(multiPlayback.musicplayer.R.id.create_playlist).setVisible(false);

        super.onPrepareOptionsMenu(optionsMenu);
    }


    /**
     * Runs on the worker thread. The service's list is reused only when the dialog-dismissed flag
     * is set and the list is non-empty; otherwise the repository is queried with the stored sort
     * order.
     */
    private List<Song2> loadSongs() {
        if (DialogThemeActivity.dialogDismissed && MusicService.instance != null && MusicService.instance.getAllSongsList() != null && MusicService.instance.getAllSongsList().size() != 0)
            return MusicService.instance.getAllSongsList();
        else return SongRepository.getAllSongs(getActivity());
    }


    private void setupAdapter() {
        ((BaseActivity) getActivity()).addListener2(this);
        // The decoration is chosen before the adapter exists, and both use the same stored grid
        // flag so they start in the same mode.
        boolean showGrid = settings.isTrackGrid();
        updateLayoutManager(showGrid);

        // The adapter starts on an empty list, which the first LoadSongsTask fills in place.
        songs = new ArrayList<>();
        songsAdapter = new SongsListAdapter((AppCompatActivity) getActivity(), songs,showGrid);
        songsAdapter.setOnLongClickListener(this);
        recyclerView.setAdapter(songsAdapter);
        // Tints the loading spinner with the theme's accent colour read in onCreate.
        loadingBar.setIndeterminateTintList(ColorStateList.valueOf(accentColor));
        new LoadSongsTask().execute();
    }


    @Subscribe
    public void onEvent(PlaylistEvent event) {
        AppLogger.d("", "##歌曲裁剪，需要重载数据");
        // All three library events only schedule a reload, so a burst of events costs one load.
        scheduleReload();
    }


    @Subscribe
    public void onEvent(SongsChangedEvent event) { // song  onDelete
        AppLogger.d("", "##歌曲删除，需要重载数据");
        scheduleReload();
    }

    @Subscribe
    public void onEvent(LibraryChangedEvent event) {
        AppLogger.d("", "##歌曲过滤，需要重载数据");
        scheduleReload();
    }

    /**
     * 修改歌名，具体业务是更新列表
     **/
    @Subscribe
    public void onEvent(SongUpdateEvent updateEvent) {
        // Updates the matching row in place without a reload. Ids of zero or below are ignored.
        if (updateEvent.getId() > 0) {
            if (songsAdapter != null)
                songsAdapter.modifyItem(updateEvent.getId(), updateEvent.getTitle(), updateEvent.getArtistName(), updateEvent.getAlbumName());
        }
    }

    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        // Redraws only the row at the event's position after its artwork changes.
        if (songsAdapter != null)
            songsAdapter.refreshSomePosition(event.getPosition());
    }


    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onLongClick(View view, int position) {
        // Opens the same selection screen as the menu item, but starting at the long-pressed
        // position.
        Navigator.showPlaylistFragment(songs, position, 0, getActivity().getResources().getString(multiPlayback.musicplayer.R.string.songs), themeColor, lightText, showHeader,
                (AppCompatActivity) getActivity(), SongsFragment.class);
    }

    /**
     * Puts equal spacing on all four sides of each item. Neighbours are therefore 2×spacing apart
     * while outer edges get 1×; for example, 8 px gives 16 px between cards and 8 px at the
     * border.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

}
