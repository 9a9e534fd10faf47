/*
 * Hosts one VideoFragment below a toolbar and picks what the list shows from the intent extras
 * "folder_id", "folder_name" and "query". A non-empty folder name with no query gives a folder
 * listing, a query with no name gives search results, and any other mix gives the plain listing.
 * The toolbar title is the folder name, or the search string when the name is empty. System bar
 * flags and colours are set before the views are looked up, and the ad container is filled through
 * ThemeUtils.
 */
package com.fenvaro.video.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import unnamed.DeviceUtils;
import androidx.fragment.app.FragmentTransaction;
import multiPlayback.musicplayer.R;
import unnamed.ThemeUtils;
import com.fenvaro.videolibrary.ui.video.VideoFragment;

public class FolderDetailsActivity extends BaseVideoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_details);

        // On Lollipop and later the layout is drawn behind the system bars. Dark navigation icons
        // are requested only on Oreo and later, only when the theme reports a light navigation
        // bar, and never on tablets.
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
                // When getNavigationColor returns -77, the navigation bar keeps its current
                // colour. Any other value is applied as is.
                if (ThemeUtils.getNavigationColor() != -77) {
                    window.setNavigationBarColor(ThemeUtils.getNavigationColor());
                }
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        FrameLayout adContainer = findViewById(R.id.fl_ad);
        ThemeUtils.showAd(adContainer);
        // A missing folder id reads as 0. It is used only in the folder branch below.
        long folderId = getIntent().getLongExtra("folder_id", 0);
        String name = getIntent().getStringExtra("folder_name");
        String query = getIntent().getStringExtra("query");

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // An empty or null name falls back to the search title, so search results get a title
            // without a name extra.
            getSupportActionBar().setTitle(TextUtils.isEmpty(name) ? getString(R.string.action_search) : name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Example: name "Camera" with no query gives the folder list for folderId. No name with
        // query "cat" gives a search for "cat". Both set, or neither set, gives newInstance().
        VideoFragment fragment;
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(query)) {
            fragment = VideoFragment.newInstanceForFolder(folderId);
        } else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(query)) {
            fragment = VideoFragment.newInstanceForSearch(query);
        } else {
            fragment = VideoFragment.newInstance();
        }

        // A fragment is built on every create, but it is added only on a fresh start. After
        // recreation the fragment manager restores the one it already holds under
        // VideoFragment.TAG, so adding again would stack a second list.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
            fragmentTx.add(R.id.fl_container, fragment, VideoFragment.TAG);
            fragmentTx.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
