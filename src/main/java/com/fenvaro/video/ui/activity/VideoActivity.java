/*
 * Main local-video screen, showing either VideoFragment or FolderFragment as chosen by the
 * "is_video" preference, under a pull-to-refresh spinner. Loading runs through a fixed chain.
 * observeViewModel creates the view model and its observers, loadVideosWithPermission checks both
 * storage permissions, and a denial goes through request code 1 to onRequestPermissionsResult.
 * From there, a snackbar either retries or opens the app settings page, which returns through
 * request code 2 to onActivityResult. Videos load only when at least 5 MiB of internal storage is
 * free. Any non-null value from the view model's loading state stops the spinner.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvaro.video.ui.widget.view.VerticalSwipeRefreshLayout;
import com.google.android.material.snackbar.Snackbar;

import unnamed.AppPrefs;
import unnamed.DeviceUtils;
import unnamed.FolderFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LiveDataBus;
import unnamed.PermissionUtils;
import multiPlayback.musicplayer.R;
import unnamed.StorageUtils;
import unnamed.ThemeUtils;
import com.fenvaro.videolibrary.ui.video.VideoFragment;
import unnamed.VideoViewModel;

public class VideoActivity extends BaseVideoActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in observeViewModel. Every load path dereferences it, so it must be set before the
     * first load.
     */
    public VideoViewModel videoViewModel;
    public VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Holds the last permission snackbar so that a later grant can dismiss it. It stays null until
     * a denial has been shown.
     */
    public Snackbar snackbar;
    /**
     * Kept as a field so that onDestroy can clear the ad views.
     */
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ThemeUtils.isNavBarLight() && !DeviceUtils.isTablet(this)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (DeviceUtils.isTablet(this)) {
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.videoColorPrimary));
            } else {
                if (ThemeUtils.getNavigationColor() != -77) {
                    window.setNavigationBarColor(ThemeUtils.getNavigationColor());
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.fl_ad);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Defaults to true when the preference is absent. It decides the first title, the fragment
        // type and the fragment tag.
        boolean isVideo = AppPrefs.get(this).getBoolean("is_video", true);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(isVideo ? R.string.local_video : R.string.folder));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        refreshLayout.setColorSchemeResources(R.color.videoColorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Must run before loadVideosWithPermission below, which calls videoViewModel.loadVideos().
        // Swapping the two would dereference a null field.
        observeViewModel();

        ThemeUtils.showAd(adContainer);

        Fragment fragment;
        if (isVideo) {
            fragment = VideoFragment.newInstance();
        } else {
            fragment = new FolderFragment();
        }

        if (savedInstanceState == null) {
            FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
            // The tag is the "video" or "folder" string resource, matching the fragment type. Only
            // a fresh start adds it, because recreation restores the existing fragment.
            fragmentTx.add(R.id.fl_container, fragment, getString(isVideo ? R.string.video : R.string.folder));
            fragmentTx.commit();
        }

        // The spinner stays on until the view model's loading state emits a value, or until
        // loading is skipped for lack of space.
        refreshLayout.setRefreshing(true);
        loadVideosWithPermission();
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
    public void onDestroy() {
        super.onDestroy();
        // Detaches whatever views ThemeUtils.showAd placed in the container when the activity goes
        // away.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request made in loadVideosWithPermission. Other codes are ignored here.
        switch (requestCode) {
            case 1:
                // An empty result means the request was interrupted
                boolean allPermissionsGranted = grantResults.length > 0;
                // Any single denial fails the whole request. For example, {GRANTED, DENIED} gives
                // false.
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
                    // Same 5 MiB storage rule as loadVideosWithPermission. Here it runs just after
                    // the permission has been granted.
                    long sdCardAvailableSize = StorageUtils.getAvailableInternalSize();
                    // 5 * 1024 * 1024 = 5,242,880 bytes. Below that nothing is loaded, the spinner
                    // stops and a toast is shown.
                    if (sdCardAvailableSize >= 5 * 1024 * 1024) {
                        videoViewModel.loadVideos();
                    } else {
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(this, "Internal storage is full", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    snackbar = Snackbar.make(refreshLayout, R.string.no_permission,
                            Snackbar.LENGTH_INDEFINITE);
                    // If the user may still be asked, retry; otherwise send them to the app settings
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Both rationale checks must be true for the retry action, which asks for
                        // the permissions again through reloadVideos. If either is false, the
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
            // A RESULT_OK for 65281 restarts the spinner and reloads under the 5 MiB rule. When
            // space is short, only the toast is shown.
            case 65281:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLayout.setRefreshing(true);
                    long sdCardAvailableSize = StorageUtils.getAvailableInternalSize();
                    if (sdCardAvailableSize >= 5 * 1024 * 1024) {
                        videoViewModel.loadVideos();
                    } else {
                        Toast.makeText(this, "Internal storage is full", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                // Code 2 is the return from the app settings page, so the permissions are checked
                // again from scratch.
                boolean hasPermission = PermissionUtils.hasPermissions(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasPermission) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    refreshLayout.setRefreshing(true);
                    // Both sort orders default to DATE_MODIFIED descending. They are pushed into
                    // the view model before reloadVideos so that the reload uses them.
                    String videoSortOrder = AppPrefs.get(this).getString("video_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
                    String folderSortOrder = AppPrefs.get(this).getString("folder_sort", MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
                    videoViewModel.setVideoSort(videoSortOrder);
                    videoViewModel.setSort(folderSortOrder, videoSortOrder);
                    reloadVideos();
                } else {
                    snackbar = Snackbar.make(refreshLayout, R.string.no_permission,
                            Snackbar.LENGTH_INDEFINITE);
                    // A second refusal offers the settings page again, and there is no in-app
                    // retry.
                    snackbar.setAction(R.string.ok, this::openAppSettings);
                    snackbar.show();
                }
                break;
        }
    }

    /**
     * Loads only when both the write and read storage permissions are held. If either is missing,
     * it asks for both with request code 1, and the result arrives in onRequestPermissionsResult.
     */
    public final void loadVideosWithPermission() {
        boolean hasPermission = PermissionUtils.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            long sdCardAvailableSize = StorageUtils.getAvailableInternalSize();
            // 5 * 1024 * 1024 = 5,242,880 bytes. For example, 4,000,000 free bytes stops the
            // spinner and shows the toast without loading.
            if (sdCardAvailableSize >= 5 * 1024 * 1024) {
                videoViewModel.loadVideos();
            } else {
                refreshLayout.setRefreshing(false);
                Toast.makeText(this, "Internal storage is full", Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
        }
    }

    public final void observeViewModel() {
        VideoViewModel.Factory factory = new VideoViewModel.Factory(getApplication());
        // ViewModelProvider keyed to this activity hands back the same VideoViewModel across
        // configuration changes. Its LiveData keeps the last loading state.
        videoViewModel = new ViewModelProvider(this, factory).get(VideoViewModel.class);
        videoViewModel.getLoadingState().observe(this, this::onLoadingFinished);
        // Sort changes arrive on the "video_sort_changed" bus channel. They are observed for this
        // activity's lifecycle and passed on to the view model.
        LiveDataBus.get()
                .with("video_sort_changed", String.class)
                .observe(this, this::onVideoSortChanged);
    }

    @Override
    public void reloadVideos() {
        // Every reload goes through the same permission and storage checks as the first load.
        loadVideosWithPermission();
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

    private void onLoadingFinished(Boolean finished) {
        // Both true and false stop the spinner. Only null is ignored.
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
        refreshLayout.setEnabled(!selectionMode);
    }

    @Override
    public void onVideoTabChanged(boolean isVideoTab) {
        super.onVideoTabChanged(isVideoTab);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Keeps the title in step with the tab in the same way as the initial title in
            // onCreate.
            actionBar.setTitle(getString(isVideoTab ? R.string.local_video : R.string.folder));
        }
    }
}
