package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.AteKeyHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.SearchAdapter;
import com.pelnotra.bassbooster.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import multiPlayback.musicplayer.R;

import unnamed.AlbumItem;
import unnamed.AppLogger;
import unnamed.ArtworkUpdatedEvent;
import unnamed.ColorUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FolderBulkNavigator;
import unnamed.FolderItem;
import kotlin.Unit;
import unnamed.PlaylistEvent;
import unnamed.SearchHistory;
import unnamed.Song2;
import unnamed.SongRepository;
import unnamed.ThemePreferences;
import unnamed.WindowFocusObserver;

/**
 * Searches songs, albums and artists as the query changes and shows the results as one mixed list
 * of section titles and items.
 */
public class SearchActivity extends BaseThemedActivity implements
        SearchView.OnQueryTextListener, View.OnTouchListener {
    public Toolbar toolbar;
    public boolean isLightTheme;
    public RecyclerView recyclerView;
    public SearchAdapter adapter;
    public RelativeLayout searchRootLayout;
    public SearchView searchView;
    public String query;
    public InputMethodManager inputMethodManager;
    public AsyncTask searchTask = null;
    /**
     * A single thread runs searches one at a time, in the order they were started.
     */
    public final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Only this empty list reaches the adapter for a blank query; onPostExecute's parameter
     * shadows it, so search results are never stored here.
     */
    public List<Object> results = Collections.emptyList();
    /**
     * Static, so it outlives this instance; set when launched with the search-songs action and
     * never reset in this class.
     */
    public static boolean fromSearchSongs = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1001, whatever its result code, posts a PlaylistEvent after
        // a 300 ms delay.
        if (requestCode == 1001) {
            new Handler().postDelayed(() -> EventBus.getDefault().post(new PlaylistEvent()),300);
        }
    }

    /**
     * Losing window focus drops the search field's focus; the return value is always null, which
     * the observer callback type needs.
     */
    private Unit onWindowFocusChange(Boolean hasFocus){
        if(!hasFocus && searchView != null){
            searchView.clearFocus();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (action != null && action.equals("multiPlayback.musicplayer.search_songs")) {
                fromSearchSongs = true;
            }
        }

        setContentView(R.layout.activity_search);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        toolbar = findViewById(R.id.toolbar);
        searchRootLayout = findViewById(R.id.search_root_rl);
        setSupportActionBar(toolbar);
        Resources resources = getResources();
        int primaryColor = ThemePreferences.getPrimaryColor(this, AteKeyHelper.getAteKey(this));
        // True when the primary color is not light; in that case the icons and text are tinted
        // white, otherwise black.
        isLightTheme = !ColorUtils.isColorLight(primaryColor);
        if (isLightTheme) {
            Drawable drawable = resources.getDrawable(R.drawable.crop_back);
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }else{
            Drawable drawable = resources.getDrawable(R.drawable.crop_back);
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this);
        recyclerView.setAdapter(adapter);

        // Registered here and unregistered in onDestroy; the two must stay paired.
        EventBus.getDefault().register(this);

        WindowFocusObserver.observe(getWindow(), this::onWindowFocusChange);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        ThemeEngine.applyMenu(this, getATEKey(),menu, toolbar);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (isLightTheme) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_search);
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            searchItem.setIcon(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_search);
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            searchItem.setIcon(drawable);
        }

        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Not iconified and focused from the start, so the user can type as soon as the screen
        // opens.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        searchView.setCloseButtonColorFilter(isLightTheme ? Color.WHITE : Color.BLACK);
        searchView.setSearchHintIconColorFilter(isLightTheme ? Color.parseColor("#80ffffff") : Color.parseColor("#80000000"));
        searchView.setSearchSrcTextViewTextColor(isLightTheme ? Color.WHITE : Color.BLACK);
        searchView.setSearchSrcTextViewHintTextColor(isLightTheme ? Color.parseColor("#80ffffff") : Color.parseColor("#80000000"));
        searchView.setOnCloseListener(this::onSearchCloseClicked);
        ImageView imageView = searchView.findViewById(R.id.search_close_btn);
        if (imageView != null) {
            @SuppressLint("ResourceType") TypedArray a = this.obtainStyledAttributes(new int[]{android.R.attr.actionBarItemBackground});
            Drawable selectableItemBackgroundBorderless = a.getDrawable(0);
            // The attribute array is recycled once its drawable has been read.
            a.recycle();
            imageView.setBackground(selectableItemBackgroundBorderless);
        }

        // The search item is expanded on every menu creation, not only the first.
        menu.findItem(R.id.menu_search).expandActionView();
        return true;
    }

    /**
     * Close runs the exit hook and returns true.
     */
    private boolean onSearchCloseClicked() {
        FolderBulkNavigator.onExit(SearchActivity.this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // cancel(false) lets a running search finish, but AsyncTask then skips onPostExecute, so
        // its results are never shown.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(false);
        }
        searchExecutor.shutdown();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        onQueryTextChange(s);
        hideKeyboardAndClearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The same text twice is ignored. On the first call query is still null, so any text goes
        // on.
        if (newText.equals(query)) {
            return true;
        }

        // The previous search is cancelled, so its results cannot land after a newer one's.
        if (searchTask != null) {
            searchTask.cancel(false);
            searchTask = null;
        }

        query = newText;

        // Whitespace-only text clears the list without starting a search.
        if (query.trim().equals("")) {
            results.clear();
            adapter.updateData(results, query);
        } else {
            // The query goes in through the constructor; the execute parameters are not used.
            searchTask = new SearchTask(query).executeOnExecutor(searchExecutor);
        }
        return true;
    }

    /**
     * Builds songs, albums, then artists, each non-empty group preceded by its title string. If
     * all three are empty, the list holds only the "not found" string.
     */
    public class SearchTask extends AsyncTask<String, Void, List<Object>> {
        public String query;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        public List<Object> doInBackground(String... params) {
            List resultList = new ArrayList();
            List<Song2> songList = SongRepository.searchSongs(SearchActivity.this, query);
            if (!songList.isEmpty()) {
                resultList.add(getResources().getString(R.string.songs));
                resultList.addAll(songList);
            }

            List<FolderItem> albumList = SongRepository.searchAlbums(SearchActivity.this, query);
            if (!albumList.isEmpty()) {
                resultList.add(getResources().getString(R.string.album));
                resultList.addAll(albumList);
            }

            List<AlbumItem> artistList = SongRepository.searchArtists(SearchActivity.this, query);

            if (!artistList.isEmpty()) {
                resultList.add(getResources().getString(R.string.artist));
                resultList.addAll(artistList);
            }

            if (resultList.size() == 0) {
                resultList.add(getString(R.string.not_found));
            }

            return resultList;
        }

        @Override
        public void onPostExecute(List<Object> results) {
            super.onPostExecute(results);
            // Cleared first, so a later text change does not cancel an already finished task.
            searchTask = null;
            if(results != null){
                adapter.updateData(results, query);
            }
        }
    }

    @Subscribe
    public void onEvent(ArtworkUpdatedEvent artworkUpdatedEvent) {
        AppLogger.debug("测试--", getClass().getSimpleName() + "#接收到更新事件了#");
        // Any artwork update redraws every row.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void hideKeyboardAndClearFocus() {
        if (searchView != null) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();

            // The current query is saved to history on every call, including each touch; query is
            // null until the first text change.
            SearchHistory.getInstance(this).addSearchString(query);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.log("onTouch");
        hideKeyboardAndClearFocus();
        // Returns false so the touch still reaches the view.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent mIntent = new Intent();
        mIntent.putExtra("action", "");
        // Set again on every resume: result code 12312 with an empty "action" extra.
        setResult(12312, mIntent);
    }
}
