package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.adapters.SongsListAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;

import multiPlayback.musicplayer.R;

public class PlaylistDetailFragment extends Fragment implements SelectionListener, SongsListAdapter.OnLongClickListener  {

    public List<Song2> songs;
    public SongsListAdapter adapter;
    public String folderPath;
    public boolean showDivider;
    public int sortOrder;
    public boolean darkTheme;
    public String title;


    public RecyclerView recyclerView;

    public PlaylistDetailFragment() {

    }

    /**
     * The playlist id is stored under the FLOADER_PATH key, and I0 reads it back into folderPath.
     */
    public static PlaylistDetailFragment newInstance(String playlistId, String title) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("FLOADER_PATH", playlistId);
        arguments.putString("TITLE", title);
        fragment.U1(arguments);
        return fragment;
    }

    @Override
    public void C0(Bundle savedInstanceState) {
        super.C0(savedInstanceState);

        Y1(true);
    }

    @Override
    public void I0(Bundle savedInstanceState) {
        super.I0(savedInstanceState);
        // Without arguments, folderPath and title stay null.
        if (q() != null) {
            folderPath = q().getString("FLOADER_PATH");
            title = q().getString("TITLE");
        }

        // sortOrder holds the primary theme color; showDivider is true only when that color is not
        // light.
        sortOrder = ThemePreferences.getPrimaryColor(k(), AteKeyHelper.getAteKey(k()));
        showDivider = !ColorUtils.isColorLight(sortOrder);
        darkTheme = CooApplication.getInstance().darkTheme;

        // Registered here and unregistered in N0, so these two calls must stay paired.
        EventHub.getDefault().register(this);

    }

    @Override
    public void L0(Menu menu, MenuInflater inflater) {
        super.L0(menu, inflater);
        // Shuffle is hidden if an earlier menu added it, and only then is this fragment's own menu
        // inflated.
        if (menu.findItem(R.id.action_shuffle) != null)
            menu.findItem(R.id.action_shuffle).setVisible(false);
        inflater.inflate(R.menu.floader, menu);
    }

    @Override
    public View M0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlistdetil, container, false);
        bindViews(view);

        setupActionBar();

        recyclerView.setLayoutManager(new LinearLayoutManager(k()));

        recyclerView.setBackgroundResource(CooApplication.getInstance().darkTheme ? R.color.colorPrimaryDarkDefault : R.color.colorPrimaryLightDefault);


        // Loading is skipped when k() returns null. The selection listener registered next is
        // removed in P0.
        if (k() != null) {
            new LoadSongsTask().execute("");
        }
        ((BaseActivity) k()).addSelectionListener(this);

        return view;
    }


    @Override
    public void N0() {
        super.N0();
        EventHub.getDefault().unregister(this);

        ThemeEngine.cleanup();
    }

    @Override
    public void P0() {
        super.P0();
        if (k() != null)
            ((BaseActivity) k()).removeSelectionListener(this);
    }

    @Override
    public void d1() {
        super.d1();
    }

    @Override
    public void h1(View view, Bundle savedInstanceState) {
        super.h1(view, savedInstanceState);
        if (CooApplication.getInstance().darkTheme)
            ThemeEngine.apply(this, "dark_theme");
        else
            ThemeEngine.apply(this, "light_theme");
    }

    @Override
    public boolean W0(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_song_select:
                // Passes -1 where onLongClick passes the pressed position.
                Navigator.openFolderBulk(songs, -1, 0, title, sortOrder, showDivider, darkTheme, (AppCompatActivity) k());
                break;
            case R.id.popup_play_all:
                PlaybackUtils.playAll(LibraryActions.songsToIdArray(songs), 0, -1, TimberUtils.IdType.NA, false);
                break;

        }
        // Every item, handled or not, still goes to super.
        return super.W0(item);
    }

    @Override
    public void g1() {
        super.g1();
        // adapter stays null until a load returns at least one song.
        if (adapter != null) {
            adapter.dismissMenu();
        }
    }

    public final void setupActionBar() {
        // Needs an AppCompatActivity host with a support action bar. title is null when no
        // arguments were set.
        final TitleBar actionBar = ((AppCompatActivity) k()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    /**
     * Loads on a worker thread. onPostExecute runs on the main thread and always calls
     * setupRecycler, even after the early return.
     */
    public class LoadSongsTask extends AsyncTask<String, Void, String> {

        public LoadSongsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            if (k() == null)
                return "";
            songs = SongRepository.loadFolderSongs(k(),folderPath);
            // An empty result leaves adapter null, so setupRecycler attaches nothing.
            if (songs.size() > 0) {
                try {
                    adapter = new SongsListAdapter((AppCompatActivity) k(), songs);
                    adapter.setOnLongClickListener(PlaylistDetailFragment.this::onLongClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            setupRecycler();
        }

    }


    /**
     * Scan, library and media events all start the same full reload, but only while k() is
     * non-null.
     */
    @EventSubscriber
    public void onEvent(MediaScanEvent event) {
        if (k() != null)
            new ReloadSongsTask().execute();
    }

    @EventSubscriber
    public void onEvent(LibraryChangedEvent changeEvent) {
        if (k() != null)
            new ReloadSongsTask().execute();
    }


    @EventSubscriber
    public void onEvent(MediaUpdateEvent event) {
        if (k() != null)
            new ReloadSongsTask().execute();
    }

    @EventSubscriber
    public void onEvent(SongUpdateEvent event) {
        // Ids of zero or less are ignored.
        if (event.getSongId() > 0) {
            if (adapter != null)
                adapter.modifyItem(event.getSongId(), event.getTitle(), event.getArtist(), event.getAlbum());
        }
    }

    @Override
    public void onListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    @Override
    public void onLongClick(View view, int position) {
        Navigator.openFolderBulk(songs, position, 0, title, sortOrder, showDivider, darkTheme, (AppCompatActivity) k());
    }


    /**
     * The adapter is attached only once it is built. A failure adding the divider is printed and
     * then ignored.
     */
    public final void setupRecycler() {
        if(adapter != null) {
            adapter.setOnLongClickListener(this::onLongClick);
            recyclerView.setAdapter(adapter);
        }
        if (k() == null)
            return;
        try {
            recyclerView.g(new ListDividerDecoration(k(), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reload is applied only when songs already holds items; otherwise the current list is kept.
     */
    public class ReloadSongsTask extends AsyncTask<String, Void, List<Song2>> {

        public ReloadSongsTask() {
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            if (k() == null)
                return null;
            return SongRepository.loadFolderSongs(k(), folderPath);
        }

        @Override
        public void onPostExecute(List<Song2> result) {
            // Results that arrive after k() returns null are dropped.
            if (k() == null)
                return;
            if (result != null) {
                if (songs != null && songs.size() > 0) {
                    // The list is refilled in place, so songs keeps the same object, and then a
                    // new adapter is built over it.
                    songs.clear();
                    songs.addAll(result);
                    AppLogger.d("", "##go to onPostExecute");
                    try {
                        adapter = new SongsListAdapter((AppCompatActivity) k(), songs);
                        if(adapter != null) {
                            adapter.setOnLongClickListener(PlaylistDetailFragment.this::onLongClick);
                            recyclerView.setAdapter(adapter);
                        }
                    } catch (Throwable e) {
                        AppLogger.d("", "Error##" + e.getMessage());
                    }
                }
            }

        }
    }

}
