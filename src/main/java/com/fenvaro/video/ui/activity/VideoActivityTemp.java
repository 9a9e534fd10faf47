/*
 * Variant of the video screen that puts a VideoFragment and a FolderFragment side by side in a tab
 * pager under one pull-to-refresh spinner. setupViewModel creates the view model and loads both
 * sort orders from the preferences, and it must run before loadVideos, which uses that view model.
 * Permissions follow the same route as the main screen: request code 1 for the prompt, then a
 * snackbar, then the settings page through request code 2. There is no free-space check before
 * loading. Selection mode locks both pager swiping and pull-to-refresh.
 */
package com.fenvaro.video.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvaro.video.ui.widget.view.ScrollableViewPager;
import com.fenvaro.video.ui.widget.view.VerticalSwipeRefreshLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import unnamed.AppPrefs;
import unnamed.FolderFragment;
import unnamed.LiveDataBus;
import unnamed.MainPagerAdapter;
import multiPlayback.musicplayer.R;
import unnamed.ThemeUtils;
import unnamed.VideoFragment;
import unnamed.VideoViewModel;

public class VideoActivityTemp extends BaseVideoActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in setupViewModel. Every load path calls into it.
     */
    public VideoViewModel videoViewModel;
    public VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Kept as a field so that onSelectionModeChanged can toggle its scrolling.
     */
    public ScrollableViewPager viewPager;
    /**
     * Holds the last permission snackbar so that a later grant can dismiss it.
     */
    public Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tmp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Unlike the other screens, there is no tablet check here, so the light navigation
            // flag depends only on the Android version and the theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ThemeUtils.isNavBarLight()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // When getNavigationColor returns -77, the navigation bar keeps its current colour.
            if (ThemeUtils.getNavigationColor() != -77) {
                window.setNavigationBarColor(ThemeUtils.getNavigationColor());
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        FrameLayout adContainer = findViewById(R.id.fl_ad);
        refreshLayout = findViewById(R.id.refresh_layout);
        viewPager = findViewById(R.id.view_pager);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        refreshLayout.setColorSchemeResources(R.color.videoColorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Runs before the pager is built and before loadVideos. loadVideos calls videoViewModel,
        // so moving this later would hit a null field.
        setupViewModel();

        ThemeUtils.showAd(adContainer);

        // The adapter takes the activity's fragment manager. The video page is added first and the
        // folder page second.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(VideoFragment.newInstance(), getString(R.string.video));
        adapter.addFragment(new FolderFragment(), getString(R.string.folder));
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(R.string.video);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(R.string.folder);
        tabLayout.addTab(tab);

        viewPager.setAdapter(adapter);
        // The spinner stays on until the loading state emits a non-null value or the permission is
        // refused.
        refreshLayout.setRefreshing(true);
        loadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the request made in loadVideos.
            case 1:
                // An empty result means the request was interrupted
                boolean allPermissionsGranted = grantResults.length > 0;
                // One denied entry fails the whole request. An empty array stays false through the
                // initial value.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
                if (allPermissionsGranted) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    // Loads straight away with no free-space check. The sort orders were already
                    // set in setupViewModel.
                    videoViewModel.loadVideos();
                } else {
                    refreshLayout.setRefreshing(false);
                    snackbar = Snackbar.make(refreshLayout, R.string.no_permission,
                            Snackbar.LENGTH_INDEFINITE);
                    // If the user may still be asked, retry; otherwise send them to the app settings
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Retry is offered only when both rationale checks are true. Otherwise the
                        // action opens the app settings page with request code 2.
                        snackbar.setAction(R.string.ok, this::onRetryRefresh);
                    } else {
                        snackbar.setAction(R.string.ok, this::openAppSettingsOnRetry);
                    }
                    snackbar.show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 65281:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    // On RESULT_OK for 65281, the spinner restarts and the view model loads again.
                    videoViewModel.loadVideos();
                }
                break;
            case 2:
                // After returning from the settings page, the permissions are checked again. A
                // grant reloads, and a refusal shows a snackbar that leads back to settings.
                boolean hasPermission = hasStoragePermissions();
                if (hasPermission) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    refreshLayout.setRefreshing(true);
                    reloadVideos();
                } else {
                    snackbar = Snackbar.make(refreshLayout, R.string.no_permission,
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.ok, this::openAppSettings);
                    snackbar.show();
                }
                break;
        }
    }

    @Override
    public void reloadVideos() {
        loadVideos();
    }

    /**
     * Needs both storage permissions. If either is missing, it requests both with code 1 and waits
     * for onRequestPermissionsResult.
     */
    public final void loadVideos() {
        if (hasStoragePermissions()) {
            videoViewModel.loadVideos();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
        }
    }

    public final void setupViewModel() {
        VideoViewModel.Factory factory = new VideoViewModel.Factory(getApplication());
        // ViewModelProviders.of scoped to this activity returns the same instance across
        // configuration changes.
        videoViewModel = ViewModelProviders.of(this, factory).get(VideoViewModel.class);
        videoViewModel.getLoadingState().observe(this, this::onLoadingFinished);
        // Both sort orders default to DATE_MODIFIED descending. They are set once here at startup,
        // before any load.
        String videoSortOrder = AppPrefs.get(this).getString("video_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
        String folderSortOrder = AppPrefs.get(this).getString("folder_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
        videoViewModel.setVideoSort(videoSortOrder);
        videoViewModel.setSort(folderSortOrder, videoSortOrder);
        LiveDataBus.get()
                .with("video_sort_changed", String.class)
                .observe(this, this::onVideoSortChanged);
    }

    private void onRetryRefresh(View v) {
        reloadVideos();
    }

    private void openAppSettings(View v) {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(appSettingsIntent, 2);
    }

    private void openAppSettingsOnRetry(View v) {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(appSettingsIntent, 2);
    }

    public boolean hasStoragePermissions() {
        // Returns true only if both the write and read storage permissions are granted at the time
        // of the call.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void onLoadingFinished(Boolean finished) {
        // Any non-null loading state, true or false, stops the spinner.
        if (finished != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void onVideoSortChanged(String order) {
        if (order != null) {
            videoViewModel.setVideoSort(order);
        }
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        super.onSelectionModeChanged(selectionMode);
        // While selecting, the pager cannot be swiped between tabs and pull-to-refresh is
        // disabled. Both are restored when selection ends.
        viewPager.setCanScroll(!selectionMode);
        refreshLayout.setEnabled(!selectionMode);
    }
}
