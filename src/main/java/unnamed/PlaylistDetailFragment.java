/*
 * Shows the songs loaded for one folderPath in a RecyclerView and keeps that list current.
 * newInstance puts the id and title in the arguments. onCreate reads them, captures theme values
 * and registers on the EventBus. onCreateView binds the list, sets the action bar and starts
 * LoadSongsTask, whose onPostExecute attaches the adapter through setupRecycler. Bus events start
 * ReloadSongsTask, which builds a new adapter; SongUpdateEvent edits one row; and the activity's
 * selection callbacks only call notifyDataSetChanged.
 */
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

    /**
     * Assigned on LoadSongsTask's background thread, then replaced or refilled by ReloadSongsTask
     * on the main thread. It is null until a load finishes.
     */
    public List<Song2> songs;
    /**
     * Stays null until a load returns at least one song. Each reload replaces it, so any code that
     * calls into it checks for null first.
     */
    public SongsListAdapter adapter;
    public String folderPath;
    /**
     * True when the primary colour is not light. It is only forwarded to Navigator.openFolderBulk.
     */
    public boolean showDivider;
    /**
     * Holds the primary theme colour from ThemePreferences, which is passed unchanged to
     * Navigator.openFolderBulk.
     */
    public int sortOrder;
    /**
     * Captured once in onCreate, whereas onCreateView and onViewCreated read the application's
     * flag again.
     */
    public boolean darkTheme;
    public String title;


    public RecyclerView recyclerView;

    public PlaylistDetailFragment() {

    }

    /**
     * The playlist id is stored under the FLOADER_PATH key, and onCreate reads it back into folderPath.
     */
    public static PlaylistDetailFragment newInstance(String playlistId, String title) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("FLOADER_PATH", playlistId);
        arguments.putString("TITLE", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            folderPath = getArguments().getString("FLOADER_PATH");
            title = getArguments().getString("TITLE");
        }

        sortOrder = ThemePreferences.getPrimaryColor(getActivity(), AteKeyHelper.getAteKey(getActivity()));
        showDivider = !ColorUtils.isColorLight(sortOrder);
        darkTheme = CooApplication.getInstance().darkTheme;

        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This hides action_shuffle only if it is already in the menu, because the floader items
        // are inflated after this check.
        if (menu.findItem(R.id.action_shuffle) != null)
            menu.findItem(R.id.action_shuffle).setVisible(false);
        inflater.inflate(R.menu.floader, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlistdetil, container, false);
        bindViews(view);

        // Needs getActivity() to be an AppCompatActivity that has a support action bar, and uses
        // the title read in onCreate.
        setupActionBar();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The background follows the application's current dark flag, not the darkTheme field.
        recyclerView.setBackgroundResource(CooApplication.getInstance().darkTheme ? R.color.colorPrimaryDarkDefault : R.color.colorPrimaryLightDefault);


        // Loading is skipped when getActivity() returns null. The selection listener registered next is
        // removed in onDestroyView.
        if (getActivity() != null) {
            // The "" argument is ignored by doInBackground.
            new LoadSongsTask().execute("");
        }
        ((BaseActivity) getActivity()).addListener2(this);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        // Theme cleanup runs after the bus unregistration, once per onDestroy.
        ThemeEngine.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null)
            ((BaseActivity) getActivity()).removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the theme key dark_theme or light_theme from the application's flag after the view
        // exists.
        if (CooApplication.getInstance().darkTheme)
            ThemeEngine.apply(this, "dark_theme");
        else
            ThemeEngine.apply(this, "light_theme");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_song_select:
                // Position -1 opens the bulk view without a clicked row; onLongClick passes the
                // real position instead.
                Navigator.openFolderBulk(songs, -1, 0, title, sortOrder, showDivider, darkTheme, (AppCompatActivity) getActivity());
                break;
            case R.id.popup_play_all:
                // Plays the whole list from index 0 after converting songs to an id array.
                PlaybackUtils.playAll(LibraryActions.songsToIdArray(songs), 0, -1, TimberUtils.IdType.NA, false);
                break;

        }
        // Both handled cases still fall through to super, so the return value is whatever Fragment
        // reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Closes any menu the adapter has open when the fragment stops.
            adapter.dismissMenu();
        }
    }

    public final void setupActionBar() {
        final androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    public class LoadSongsTask extends AsyncTask<String, Void, String> {

        public LoadSongsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Returning "" here still leads to onPostExecute, which calls setupRecycler.
            if (getActivity() == null)
                return "";
            // Runs on the background thread, so songs is replaced before the main thread attaches
            // anything.
            songs = SongRepository.loadFolderSongs(getActivity(),folderPath);
            // An empty result leaves adapter unchanged (null on the first load), so setupRecycler
            // attaches nothing but still adds the divider.
            if (songs.size() > 0) {
                try {
                    adapter = new SongsListAdapter((AppCompatActivity) getActivity(), songs);
                    // If construction throws, the trace is printed and adapter keeps its previous
                    // value.
                    adapter.setOnLongClickListener(PlaylistDetailFragment.this::onLongClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread whatever result doInBackground returned.
            setupRecycler();
        }

    }


    /**
     * Scan, library and media events all start the same full reload, but only while getActivity() is
     * non-null.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(MediaScanEvent event) {
        if (getActivity() != null)
            new ReloadSongsTask().execute();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(LibraryChangedEvent changeEvent) {
        if (getActivity() != null)
            new ReloadSongsTask().execute();
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEvent(MediaUpdateEvent event) {
        if (getActivity() != null)
            new ReloadSongsTask().execute();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(SongUpdateEvent event) {
        // Only positive song ids are applied, and the row's title, artist and album are replaced
        // through modifyItem.
        if (event.getSongId() > 0) {
            if (adapter != null)
                adapter.modifyItem(event.getSongId(), event.getTitle(), event.getArtist(), event.getAlbum());
        }
    }

    @Override
    public void onPlaylistChanged() {
        // The playlist, now-playing and refresh callbacks all redraw the existing adapter without
        // reloading songs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNowPlayingChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshRequested() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    @Override
    public void onLongClick(View view, int position) {
        Navigator.openFolderBulk(songs, position, 0, title, sortOrder, showDivider, darkTheme, (AppCompatActivity) getActivity());
    }


    public final void setupRecycler() {
        if(adapter != null) {
            // Sets the long-click listener again before the adapter is attached to the list.
            adapter.setOnLongClickListener(this::onLongClick);
            recyclerView.setAdapter(adapter);
        }
        // The divider is added only while the fragment is attached.
        if (getActivity() == null)
            return;
        try {
            // Orientation 1 is DividerItemDecoration.VERTICAL, matching the vertical
            // LinearLayoutManager, and any failure is only printed.
            recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reload refills songs in place when it already holds items; otherwise songs takes the result.
     */
    public class ReloadSongsTask extends AsyncTask<String, Void, List<Song2>> {

        public ReloadSongsTask() {
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            // A null result tells onPostExecute to skip the update.
            if (getActivity() == null)
                return null;
            return SongRepository.loadFolderSongs(getActivity(), folderPath);
        }

        @Override
        public void onPostExecute(List<Song2> result) {
            // Results that arrive after getActivity() returns null are dropped.
            if (getActivity() == null)
                return;
            if (result != null) {
                // For example, with songs null or empty, the result list object itself is adopted.
                // With 5 songs held and 7 returned, the same list is cleared and ends with 7
                // items.
                if (songs == null || songs.size() == 0) {
                    songs = result;
                } else {
                    songs.clear();
                    songs.addAll(result);
                }
                AppLogger.d("", "##go to onPostExecute");
                try {
                    // A new adapter is built on every successful reload, including an empty one,
                    // so an emptied folder shows an empty list.
                    adapter = new SongsListAdapter((AppCompatActivity) getActivity(), songs);
                    if(adapter != null) {
                        adapter.setOnLongClickListener(PlaylistDetailFragment.this::onLongClick);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Throwable e) {
                    // Any failure is logged with only its message, and the RecyclerView keeps
                    // whatever adapter it had before.
                    AppLogger.d("", "Error##" + e.getMessage());
                }
            }

        }
    }

}
