/*
 * Shows the songs of one user playlist or of one of three automatic lists (last added, recently
 * played, top tracks), picked by the intent action, and offers clear, delete, add, play and
 * equalizer actions from the toolbar. onCreate maps each action string to a loader Runnable in
 * actionMap, and runNavigation runs the matching one either at once or when the window's enter
 * transition ends. Each loader starts an AsyncTask that builds the song list, an id array and an
 * adapter on a worker thread, then copies them into tracks, trackIds and adapter and calls
 * populateList. EventBus events and an UPDATE_PLAYLIST broadcast call scheduleReload, which
 * debounces through the main-thread handler and reruns the same loader with forceReload set. The
 * receiver, the EventBus registration and pending handler callbacks set up in onCreate are
 * released in onDestroy.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.PreferencesManager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.adapters.SongsListAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import multiPlayback.musicplayer.R;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import unnamed.SongUpdateEvent;
import unnamed.ArtworkUpdatedEvent;
import unnamed.AppLogger;
import unnamed.ActionGate;
import unnamed.ActivityChecker;
import org.greenrobot.eventbus.EventBus;
import unnamed.PlaylistExtras;
import unnamed.FolderBulkNavigator;
import unnamed.LibraryChangedEvent;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.core.content.ContextCompat;
import unnamed.Navigator;
import unnamed.PlaybackUtils;
import unnamed.PlaylistChangedEvent;
import unnamed.PlaylistChangedEvent2;
import unnamed.PlaylistEvent;
import unnamed.PlaylistManager;
import unnamed.SimpleTransitionListener;
import unnamed.SongsChangedEvent;
import unnamed.Song2;
import unnamed.SoundEffectHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ActivityThemeCustomizer;
import unnamed.ThemePreferences;
import unnamed.ToastUtils;

/**
 * Implements ColorCallback for the theme color dialog, and the adapter's long-click listener so
 * that long-pressing a row opens the playlist detail fragment at that row.
 */
public class PlaylistDetailActivity extends BaseActivity implements ColorChooserDialog.ColorCallback, ActivityThemeCustomizer, SongsListAdapter.OnLongClickListener {

    /**
     * Alias of this, so anonymous classes and the inner tasks can pass the activity as a Context
     * without writing PlaylistDetailActivity.this.
     */
    public AppCompatActivity activity = this;

    /**
     * Keys are intent action strings and values are loader Runnables, filled in onCreate; an
     * action with no key makes both runNavigation and every reload do nothing.
     */
    public HashMap<String, Runnable> actionMap = new HashMap<>();
    public GiftSwitchView giftView;

    /**
     * Parallel to tracks, one id per song in the same order; set to null when the last load
     * returned a null or empty list, and it is what the play menu item passes on.
     */
    public long[] trackIds;
    /**
     * Taken from the "playlist_id" extra, defaulting to 0, and overwritten only by
     * PlaylistTracksTask; the clear and delete actions use it.
     */
    public long playlistId;
    /**
     * Set only by RecentTracksTask and TopTracksTask from the PlaylistExtras.POSITION extra.
     */
    public int playIndex;
    public List<Song2> tracks;
    /**
     * Created in onCreate and set to null in onDestroy; while it is null scheduleReload does
     * nothing.
     */
    public ActivityHandler handler;
    public SongsListAdapter adapter;
    public RecyclerView recyclerView;
    public TextView nameText;
    /**
     * action is the intent action and selects the loader, the branch in showClearDialog and which
     * menu items are shown; playlistName comes from the "playlist_name" extra and stays null
     * without extras.
     */
    public String action, playlistName;
    /**
     * Read from the "activity_transition" extra; together with TimberUtils.isAvailable and the
     * animation preference it defers the first load and delays the divider.
     */
    public boolean hasTransition;
    /**
     * Shown in place of the list whenever the adapter reports zero items.
     */
    public ViewGroup emptyLayout;

    /**
     * After the base class handles the change, every bound row is rebound; nothing happens before
     * the first load has set the adapter.
     */
    @Override
    public void onNowPlayingChanged() {
        super.onNowPlayingChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * All four branches build the same confirm dialog, whose text is the clear tip, the current
     * name text and " ?", and differ only in the call made on confirm: TimberUtils.resetWeekIndex
     * for last added, TimberUtils.clearDataCaches for recent, TimberUtils.clearArtCache for top
     * tracks, and PlaylistManager.clearPlaylist with playlistId for every other action, including
     * "navigate_playlist". On confirm the activity sets RESULT_OK with an empty intent and is
     * handed to FolderBulkNavigator.close.
     */
    public final void showClearDialog() {
        switch (action) {
            case "navigate_playlist_lastadded":
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                        .title(R.string.main_delete_promp)
                        .content(getString(R.string.clear_playlist_tip) + nameText.getText().toString() + " ?")
                        .positiveText(activity.getResources().getString(R.string.comfirms))
                        .negativeText(activity.getResources().getString(R.string.cancel_s))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                TimberUtils.resetWeekIndex(PlaylistDetailActivity.this);
                                Intent intent = new Intent();
                                // The result is set before the close call so that a caller that
                                // started this screen for a result receives RESULT_OK.
                                setResult(RESULT_OK, intent);
                                FolderBulkNavigator.close(PlaylistDetailActivity.this);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                // The dismiss is skipped when ActivityChecker reports the activity
                                // is no longer alive.
                                if (ActivityChecker.isAlive(PlaylistDetailActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        });
                // The dialog is shown only while ActivityChecker reports the activity alive, so no
                // window is added to an activity that is going away.
                if (ActivityChecker.isAlive(this)) {
                    builder.show();
                }
                break;
            case "navigate_playlist_recent":
                builder = new MaterialDialog.Builder(this)
                        .title(R.string.main_delete_promp)
                        .content(getString(R.string.clear_playlist_tip) + nameText.getText().toString() + " ?")
                        .positiveText(activity.getResources().getString(R.string.comfirms))
                        .negativeText(activity.getResources().getString(R.string.cancel_s))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                TimberUtils.clearDataCaches(PlaylistDetailActivity.this);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                FolderBulkNavigator.close(PlaylistDetailActivity.this);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                if (ActivityChecker.isAlive(PlaylistDetailActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        });
                if (ActivityChecker.isAlive(this)) {
                    builder.show();
                }
                break;
            case "navigate_playlist_toptracks":
                builder = new MaterialDialog.Builder(this)
                        .title(R.string.main_delete_promp)
                        .content(getString(R.string.clear_playlist_tip) + nameText.getText().toString() + " ?")
                        .positiveText(activity.getResources().getString(R.string.comfirms))
                        .negativeText(activity.getResources().getString(R.string.cancel_s))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                TimberUtils.clearArtCache(PlaylistDetailActivity.this);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                FolderBulkNavigator.close(PlaylistDetailActivity.this);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                if (ActivityChecker.isAlive(PlaylistDetailActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        });
                if (ActivityChecker.isAlive(this)) {
                    builder.show();
                }
                break;
            // Reached for "navigate_playlist" and any action not listed above; a null action would
            // fail in the switch itself.
            default:
                builder = new MaterialDialog.Builder(this)
                        .title(R.string.main_delete_promp)
                        .content(getString(R.string.clear_playlist_tip) + nameText.getText().toString() + " ?")
                        .positiveText(activity.getResources().getString(R.string.comfirms))
                        .negativeText(activity.getResources().getString(R.string.cancel_s))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                PlaylistManager.clearPlaylist(PlaylistDetailActivity.this, playlistId);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                FolderBulkNavigator.close(PlaylistDetailActivity.this);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                if (ActivityChecker.isAlive(PlaylistDetailActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        });
                if (ActivityChecker.isAlive(this)) {
                    builder.show();
                }
                break;
        }

    }

    /**
     * Null-safe refresh of all rows, used after the play item hands trackIds to playback.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog's title resource tells which color was picked; a title matching neither case
     * still applies the config and recreates.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemePreferences themePreferences = ThemeEngine.config(this, getATEKey());
        switch (dialog.getTitle()) {
            case R.string.accent_color:
                themePreferences.setAccentColor(selectedColor);
                break;
            case R.string.primary_color:
                themePreferences.setPrimaryColor(selectedColor);
                break;
        }
        themePreferences.apply();
        // Recreating the activity rebuilds the views with the new colors, and runs onCreate again,
        // which reloads the list from the start.
        recreate();
    }

    /**
     * false for the first load in onCreate, and set true by every reload path; populateList adds
     * the divider only while it is false, so reloads never stack a second decoration.
     */
    public boolean forceReload;
    /**
     * Reacts only to the UPDATE_PLAYLIST action, and goes through the same debounce as the
     * EventBus events.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("multiPlayback.musicplayer.UPDATE_PLAYLIST".equals(intent.getAction())) {
                scheduleReload();
            }
        }
    };

    /**
     * One shared instance, so that removeCallbacks in scheduleReload can cancel a reload that is
     * still pending.
     */
    public Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            forceReload = true;
            Runnable runnable = actionMap.get(action);
            if (runnable != null) {
                runnable.run();
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public final void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("multiPlayback.musicplayer.UPDATE_PLAYLIST");
        registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * LibraryActions.reorderSongs works on the current tracks; a null result ends here without a
     * message, an empty one shows the no_more_track toast, and otherwise the playlist detail
     * screen opens with the returned list from index 0 and the current playlistId and theme
     * values.
     */
    public final void addTracks() {
        List<Song2> songList = LibraryActions.reorderSongs(this, tracks);
        if (songList == null) {
            return;
        } else if (songList.size() == 0) {
            ToastUtils.show(this, R.string.no_more_track);
            return;
        }
        Navigator.showPlaylistDetailById(songList, 0, playlistName, primaryColor, lightTheme, nightMode, true, true, playlistId, this);
    }

    @Override
    public boolean usesSlidingPanel() {
        return false;
    }

    /**
     * Chooses between the dark and light app themes from the application's darkTheme flag.
     */
    @Override
    public int getActivityTheme() {
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    /**
     * After super, a non-empty fragment back stack is popped, and when exactly one entry is left
     * the options menu is rebuilt first because popping it returns to this activity's own content;
     * with no entries the activity goes to FolderBulkNavigator.close.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                supportInvalidateOptionsMenu();
            }
            if (getSupportFragmentManager() != null) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            FolderBulkNavigator.close(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout is inflated with it; only "dark"
        // and "black" change it, any other preference keeps the default theme.
        if (PreferencesManager.getInstance(this).getThemePreference().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesManager.getInstance(this).getThemePreference().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        forceReload = false;
        // A null action matches no key in actionMap, so nothing is loaded.
        action = getIntent().getAction();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (getIntent() != null && getIntent().getExtras() != null) {
            playlistName = getIntent().getExtras().getString("playlist_name");
        }
        // Toolbar title, while nameText below shows the same extra read again.
        toolbar.setTitle(playlistName);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Unlike the read above, this one is not guarded and needs the intent to carry extras.
        playlistId = getIntent().getExtras().getLong("playlist_id", 0);
        // The map must be filled before runNavigation below, or the first load finds no loader.
        actionMap.put("navigate_playlist_lastadded", lastAddedLoader);
        actionMap.put("navigate_playlist_recent", recentLoader);
        actionMap.put("navigate_playlist_toptracks", topTracksLoader);
        actionMap.put("navigate_playlist", playlistLoader);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyLayout = (ViewGroup) findViewById(R.id.empty_layout);
        nameText = (TextView) findViewById(R.id.name);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showPlaylistName();
        hasTransition = getIntent().getBooleanExtra("activity_transition", false);

        // With a transition and animations allowed, loading waits for the enter transition to end;
        // otherwise it starts at once.
        if (hasTransition && TimberUtils.isAvailable() && PreferencesManager.getInstance(this).areAnimationsEnabled()) {
            getWindow().getEnterTransition().addListener(new EnterTransitionListener());
        } else {
            runNavigation();
        }
        // EventBus and the broadcast receiver are registered only after the handler exists, so
        // reload requests from them find it non-null until onDestroy.
        handler = new ActivityHandler(this);
        EventBus.getDefault().register(this);
        registerUpdateReceiver();
    }

    /**
     * Starts the first load when the enter transition ends; the start callback does nothing.
     */
    public class EnterTransitionListener extends SimpleTransitionListener {

        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        @TargetApi(21)
        public void onTransitionEnd(Transition transition) {
            runNavigation();
        }
    }

    /**
     * Reads the "playlist_name" extra directly rather than the playlistName field, and needs
     * extras to be present.
     */
    public final void showPlaylistName() {
        nameText.setText(getIntent().getExtras().getString("playlist_name"));
    }

    /**
     * Debounces reloads: each call cancels a pending reloadTask and posts it again for 300 ms, so
     * three events 100 ms apart run reloadTask once, 300 ms after the third.
     */
    public void scheduleReload() {
        if (handler != null) {
            handler.removeCallbacks(reloadTask);
            handler.postDelayed(reloadTask, 300);
        }
    }


    /**
     * Bound to the main looper and used here only for posting reloadTask; it holds the activity
     * through a WeakReference, so a message still in the queue does not hold the activity itself.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference activityRef;

        public ActivityHandler(PlaylistDetailActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PlaylistDetailActivity activity = (PlaylistDetailActivity) activityRef.get();
        }
    }

    /**
     * Called from each task's onPostExecute on the main thread; it installs the adapter and, for
     * example, with zero items hides the list and shows emptyLayout.
     */
    public final void populateList() {
        if (adapter != null) {
            adapter.setOnLongClickListener(this);
            recyclerView.setAdapter(adapter);
            if (recyclerView != null && emptyLayout != null) {
                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The divider is added only on the first load; on the animated path it waits 250 ms on a
        // Handler bound to the calling main thread.
        if (!forceReload) {
            if (hasTransition && TimberUtils.isAvailable() && PreferencesManager.getInstance(activity).areAnimationsEnabled()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.addItemDecoration(divider());
                    }
                }, 250);
            } else {
                recyclerView.addItemDecoration(divider());
            }
        }
    }

    /**
     * A vertical divider drawn with the item_divider_white drawable.
     */
    private DividerItemDecoration divider() {
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.item_divider_white));
        return decoration;
    }

    /**
     * Runs the loader registered for the current action, or nothing if there is none.
     */
    public final void runNavigation() {
        Runnable runnable = actionMap.get(action);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Each loader starts a new task instance, since an AsyncTask can be executed only once.
     */
    public Runnable lastAddedLoader = new Runnable() {
        @Override
        public void run() {
            loadLastAdded();
        }
    };
    public Runnable recentLoader = new Runnable() {
        @Override
        public void run() {
            loadRecent();
        }
    };
    public Runnable topTracksLoader = new Runnable() {
        @Override
        public void run() {
            loadTopTracks();
        }
    };
    public Runnable playlistLoader = new Runnable() {
        @Override
        public void run() {
            loadPlaylistTracks();
        }
    };

    private void loadLastAdded() {
        // The empty string argument is not read by any of the tasks.
        new LastAddedTask().execute("");
    }

    private void loadRecent() {
        new RecentTracksTask().execute("");
    }

    private void loadTopTracks() {
        new TopTracksTask().execute("");
    }

    private void loadPlaylistTracks() {
        new PlaylistTracksTask().execute("");
    }

    /**
     * menu_main is inflated first and most of its items are hidden, then menu_playlist_detail is
     * added on top of it; playlistName must be non-null when the name checks below run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //新增设置颜色
        ThemeEngine.applyMenu(this, getATEKey(), menu);
        MenuItem giftItem = menu.findItem(R.id.action_menu_gift);
        final MenuItem switchItem = menu.findItem(R.id.action_switch_animation);
        //隐藏gift,显示switch
        giftItem.setVisible(false);
        switchItem.setVisible(true);
        //设置switch
        View actionView = switchItem.getActionView();
        giftView = (GiftSwitchView) actionView.findViewById(R.id.iv_gift_cover);
        // Any Throwable from PromotionSDK.setupToolbarGift is only logged, so the menu is still
        // built.
        try {//未防崩溃
            PromotionSDK.setupToolbarGift(this, switchItem, giftView);
        } catch (Throwable throwable) {
            AppLogger.d("", "异常##" + throwable.getMessage());
        }
        menu.findItem(R.id.action_shuffle).setVisible(false);
        menu.findItem(R.id.equalizer).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
        menu.findItem(R.id.action_menu_gift).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        getMenuInflater().inflate(R.menu.menu_playlist_detail, menu);
        if (menu.findItem(R.id.action_add) != null) {
            // The add icon follows lightTheme.
            menu.findItem(R.id.action_add).setIcon(lightTheme ? R.drawable.bulk_add_track : R.drawable.bulk_dark_add_track);
        }
        // The add item is hidden for the three automatic lists, recognized by comparing
        // playlistName with their title strings.
        if (playlistName.equals(getResources().getString(R.string.playlist_recently_played))
                || playlistName.equals(getResources().getString(R.string.playlist_last_added))
                || playlistName.equals(getResources().getString(R.string.playlist_top_tracks))) {
            menu.findItem(R.id.action_add).setVisible(false);
        }

        return true;
    }

    /**
     * Removing all callbacks and messages drops a pending reloadTask, and the null handler makes
     * any later scheduleReload a no-op.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        try {
            // unregisterReceiver throws when the receiver is not registered, so the call is
            // wrapped and the exception only printed.
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThemeEngine.cleanup();
        // The gift view's animation is stopped and its reference dropped.
        if (giftView != null) {
            giftView.stopAnimation();
            giftView = null;
        }
    }

    /**
     * Playlist, library and song-list change events all go through the 300 ms debounce.
     */
    @Subscribe
    public void onEvent(PlaylistEvent event) {
        scheduleReload();
    }

    @Subscribe
    public void onEvent(LibraryChangedEvent event) {
        scheduleReload();
    }

    @Subscribe
    public void onEvent(SongsChangedEvent event) {
        scheduleReload();
    }

    /**
     * Updates one row in place with the new title, artist and album instead of reloading; ids of 0
     * or less and a missing adapter are ignored.
     */
    @Subscribe
    public void onEvent(SongUpdateEvent event) {
        if (event.getSongId() > 0) {
            if (adapter != null) {
                adapter.modifyItem(event.getSongId(), event.getTitle(), event.getArtist(), event.getAlbum());
            }
        }
    }

    /**
     * Reloads at once, without the debounce, and marks the load as a reload so no extra divider is
     * added.
     */
    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        forceReload = true;
        Runnable runnable = actionMap.get(action);
        if (runnable != null) {
            runnable.run();
        }
    }

    @Subscribe
    public void onEvent(PlaylistChangedEvent2 event) {
        scheduleReload();
    }

    @Subscribe
    public void onEvent(PlaylistChangedEvent event) {
        scheduleReload();
    }

    /**
     * Asks LibraryActions to confirm deleting this one playlist; only its success callback sets
     * RESULT_OK and closes the activity.
     */
    public final void deletePlaylist() {
        LibraryActions.confirmDeletePlaylist(this, new long[]{playlistId}, new LibraryActions.SuccessCallback() {
            @Override
            public void success() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                FolderBulkNavigator.close(PlaylistDetailActivity.this);
            }
        });
    }

    private void openEqualizer() {
        SoundEffectHelper.startSoundEffectActivity(this, true);
    }

    /**
     * Settings, home, play and equalizer return true here, while delete, add and clear break out
     * and still fall through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_settings2:
                Navigator.openSettings(this);
                return true;
            case R.id.action_delete_playlist:
                deletePlaylist();
                break;
            case android.R.id.home:
                // Same back-stack handling as onBackPressed, but without calling super first.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        supportInvalidateOptionsMenu();
                    }
                    if (getSupportFragmentManager() != null) {
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    AppLogger.d(getClass().getSimpleName(), "##这里返回了");
                    FolderBulkNavigator.close(PlaylistDetailActivity.this);
                }
                return true;
            case R.id.action_add:
                addTracks();
                break;
            case R.id.action_clear_auto_playlist:
                showClearDialog();
                break;
            case R.id.action_shuffle2:
                // After 80 ms on a main-thread Handler, trackIds goes to PlaybackUtils.playList
                // and all rows are rebound.
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackUtils.playList(trackIds);
                        notifyAdapterChanged();
                    }
                }, 80);
                return true;
            case R.id.action_equalizer2:
                // The equalizer is opened only through ActionGate.run, which receives the
                // Runnable.
                ActionGate.run(this, new Runnable() {
                    @Override
                    public void run() {
                        openEqualizer();
                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back key with fragments on the back stack pops one entry and returns false; with an
     * empty stack, or any other key, super handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                supportInvalidateOptionsMenu();
            }
            if (getSupportFragmentManager() != null) {
                getSupportFragmentManager().popBackStack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The delete item shows only for a user playlist ("navigate_playlist") whose name is not
        // the favorites string; otherwise delete is hidden and the clear item is titled with the
        // clear string, a space and the name, its visibility left as inflated.
        if ("navigate_playlist".equals(action) && !getResources().getString(R.string.favorites).equals(nameText.getText().toString())) {
            menu.findItem(R.id.action_delete_playlist).setVisible(true);
            menu.findItem(R.id.action_clear_auto_playlist).setVisible(false);
        } else {
            menu.findItem(R.id.action_delete_playlist).setVisible(false);
            menu.findItem(R.id.action_clear_auto_playlist).setTitle(getResources().getString(R.string.clear) + " " + nameText.getText().toString());

        }
        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Opens the playlist detail fragment with the current tracks at the long-pressed position and
     * the current playlistId.
     */
    @Override
    public void onLongClick(View v, int position) {
        Navigator.showPlaylistDetailFragment(tracks, position, 0, playlistName, primaryColor, lightTheme, nightMode, true, playlistId, this);
    }

    /**
     * Loader for "navigate_playlist", and the only task that also replaces playlistId.
     */
    public class PlaylistTracksTask extends AsyncTask<String, Void, String> {
        private long loadedPlaylistId;
        private List<Song2> loadedSongs;
        private long[] loadedIds;
        private SongsListAdapter loadedAdapter;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String msg) {
            playlistId = loadedPlaylistId;
            tracks = loadedSongs;
            trackIds = loadedIds;
            adapter = loadedAdapter;
            populateList();
        }

        /**
         * Runs on a worker thread and only fills the task's own results; onPostExecute copies them
         * into playlistId, tracks, trackIds and adapter on the main thread before populateList.
         * playlistId is read from the extras again, and is 0 when the key is missing.
         */
        @Override
        public String doInBackground(String... arg0) {
            loadedPlaylistId = getIntent().getExtras().getLong("playlist_id");
            List<Song2> mSongList = PlaylistManager.getPlaylistSongs(activity, loadedPlaylistId);
            loadedSongs = mSongList;
            // trackIds is rebuilt only for a non-empty list; on a null or empty result it is
            // cleared.
            if (mSongList != null && mSongList.size() > 0) {
                loadedIds = new long[mSongList.size()];
                for (int i = 0; i < mSongList.size(); i++) {
                    loadedIds[i] = mSongList.get(i).getId();
                }
            }
            // The adapter is built even for an empty result, so populateList can switch to the
            // empty layout.
            loadedAdapter = new SongsListAdapter(activity, mSongList);
            loadedAdapter.setOnLongClickListener(PlaylistDetailActivity.this::onLongClick);
            // The adapter gets the id read in this run, not the older field value.
            loadedAdapter.setPlaylistId(loadedPlaylistId);
            return "Executed";
        }
    }

    /**
     * Loader for the recently played list; it also passes the PlaylistExtras.POSITION extra to the
     * adapter as the play index.
     */
    public class RecentTracksTask extends AsyncTask<String, Void, String> {
        private int loadedPlayIndex;
        private List<Song2> loadedSongs;
        private long[] loadedIds;
        private SongsListAdapter loadedAdapter;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String msg) {
            playIndex = loadedPlayIndex;
            tracks = loadedSongs;
            trackIds = loadedIds;
            adapter = loadedAdapter;
            populateList();
        }

        @Override
        public String doInBackground(String... arg0) {
            // getInt returns 0 when the extra is missing.
            loadedPlayIndex = getIntent().getExtras().getInt(PlaylistExtras.POSITION);
            List<Song2> mSongList = PlaylistManager.getRecentlyPlayed(activity);
            loadedSongs = mSongList;
            if (mSongList != null && mSongList.size() > 0) {
                loadedIds = new long[mSongList.size()];
                for (int i = 0; i < mSongList.size(); i++) {
                    loadedIds[i] = mSongList.get(i).getId();
                }
            }
            loadedAdapter = new SongsListAdapter(activity, mSongList);
            loadedAdapter.setOnLongClickListener(PlaylistDetailActivity.this::onLongClick);
            // Uses the playlistId field from onCreate, since this task loads no playlist id of its
            // own.
            loadedAdapter.setPlaylistId(playlistId);
            loadedAdapter.setPlayIndex(loadedPlayIndex);
            new StringBuilder().append(playlistId).append("");
            return "Executed";
        }
    }

    /**
     * Loader for the last added list; unlike the recent and top tracks tasks it reads no position
     * and leaves playIndex as it was.
     */
    public class LastAddedTask extends AsyncTask<String, Void, String> {
        private List<Song2> loadedSongs;
        private long[] loadedIds;
        private SongsListAdapter loadedAdapter;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String msg) {
            tracks = loadedSongs;
            trackIds = loadedIds;
            adapter = loadedAdapter;
            populateList();
        }

        @Override
        public String doInBackground(String... arg0) {
            loadedSongs = PlaylistManager.getLastAdded(activity);
            if (loadedSongs != null && loadedSongs.size() > 0) {
                loadedIds = new long[loadedSongs.size()];
                for (int i = 0; i < loadedSongs.size(); i++) {
                    loadedIds[i] = loadedSongs.get(i).getId();
                }
            }
            loadedAdapter = new SongsListAdapter(activity, loadedSongs);
            loadedAdapter.setOnLongClickListener(PlaylistDetailActivity.this::onLongClick);
            loadedAdapter.setPlaylistId(playlistId);
            return "Executed";
        }
    }

    /**
     * Loader for the top tracks list; like RecentTracksTask it hands the PlaylistExtras.POSITION
     * extra, 0 when missing, to the adapter as the play index.
     */
    public class TopTracksTask extends AsyncTask<String, Void, String> {
        private int loadedPlayIndex;
        private List<Song2> loadedSongs;
        private long[] loadedIds;
        private SongsListAdapter loadedAdapter;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String msg) {
            playIndex = loadedPlayIndex;
            tracks = loadedSongs;
            trackIds = loadedIds;
            adapter = loadedAdapter;
            populateList();
        }

        @Override
        public String doInBackground(String... arg0) {
            loadedPlayIndex = getIntent().getExtras().getInt(PlaylistExtras.POSITION);
            loadedSongs = PlaylistManager.getTopTracks(activity);
            if (loadedSongs != null && loadedSongs.size() > 0) {
                loadedIds = new long[loadedSongs.size()];
                for (int i = 0; i < loadedSongs.size(); i++) {
                    loadedIds[i] = loadedSongs.get(i).getId();
                }
            }
            // Built even for an empty list, so populateList shows emptyLayout in that case.
            loadedAdapter = new SongsListAdapter(activity, loadedSongs);
            loadedAdapter.setOnLongClickListener(PlaylistDetailActivity.this::onLongClick);
            loadedAdapter.setPlaylistId(playlistId);
            loadedAdapter.setPlayIndex(loadedPlayIndex);
            return "Executed";
        }
    }

}
