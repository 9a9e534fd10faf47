/*
 * Runs the player's main screen, which holds a navigation drawer, the library fragment, a
 * quick-controls bar and a sliding playing-queue panel. onCreate creates a main-thread MainHandler
 * and posts initAll. initAll reads the intent, starts the ad and promotion SDKs, binds views, sets
 * up the drawer, attaches listeners and the broadcast receiver, and then asks for audio
 * permission. Only a grant leads to loadDataAndHandleIntent, which builds the fragments, loads the
 * queue in an AsyncTask and plays a file opened from outside. Broadcasts, EventBus events and
 * playback callbacks later refresh the queue through fixed Runnables that the handler cancels and
 * re-posts, so bursts of changes collapse into one reload.
 */
package com.pelnotra.bassbooster.activities;

import androidx.fragment.app.FragmentManager;
import androidx.core.app.ActivityCompat;
import unnamed.ThemeEngine;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.view.MarqueeView;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.adapters.PlayingQueueAdapter;
import com.pelnotra.bassbooster.slidinguppanel.SlidingUpPanelLayout;
import com.pelnotra.bassbooster.utils.PermissionTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.OnRewardVideoCallBack;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.SharePareUtils;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;

import unnamed.PlaybackUtils;
import unnamed.OverlayPermission;
import unnamed.SoundEffectHelper;
import unnamed.RestartMainEvent;
import unnamed.ArtworkUpdatedEvent;
import unnamed.AppLogger;
import unnamed.QueueDragHelper;
import unnamed.UpdateChecker;
import unnamed.DensityUtils;
import unnamed.DotBadgeDrawable;
import unnamed.QueueChangeCallback;
import unnamed.EdgePlayerClickedEvent;
import unnamed.ActionGate;
import unnamed.QuickControlsFragment;
import unnamed.ActivityThemeCustomizer;
import unnamed.ViewOffsetUtils;
import unnamed.ArtistDetailFragment2;
import unnamed.SlideWidgetHelper;
import unnamed.ColorUtils;
import unnamed.DrawerToggle;
import unnamed.LibraryChangedEvent;
import unnamed.PermissionHelper;
import unnamed.MediaUpdateEvent;
import unnamed.MainFragment;
import unnamed.PlaybackRefreshEvent;
import unnamed.SleepTimerDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.ResultCallback;
import unnamed.AlbumArtUtils;
import unnamed.SleepTimeUtils;
import unnamed.PlaylistManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VisualizerLauncher;
import unnamed.MarqueeHelper;
import unnamed.ScreenUtils;
import unnamed.Navigator;
import unnamed.SystemBars;
import unnamed.FolderBulkNavigator;
import unnamed.AlbumDetailFragment;
import unnamed.DrawableTinter;
import unnamed.MediaScanEvent;
import unnamed.RecommendChecker;
import unnamed.RewardAdManager;
import unnamed.Song2;
import unnamed.ConsentUpdateListener;
import unnamed.ThemePreferences;
import unnamed.ActivityResultDispatcher;
import unnamed.TimeListener;

/**
 * Each implemented interface maps to one callback: getActivityTheme supplies the theme,
 * onAppInfoLoaded receives promotion data, onQueueChanged comes from the queue adapter,
 * onColorSelection ends both color dialogs, and onCheckedChanged handles the slide checkbox.
 */
@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity implements ActivityThemeCustomizer, LoadAppInfoListener, QueueChangeCallback, ColorChooserDialog.ColorCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Captured when the activity is constructed and read again in readIntentState. Both
     * getActivityTheme and the slide icon choose their dark or light variant from it.
     */
    public boolean isDarkMode = CooApplication.getInstance().darkTheme;
    /**
     * Holds the launching intent's action. Request 12312 can overwrite it in onActivityResult.
     * loadDataAndHandleIntent compares it with ACTION_VIEW.
     */
    public String action;
    /**
     * Set by onNewIntent from the "albumId" extra. onResume resets it to 0 before opening the
     * album detail, so each value opens the detail only once.
     */
    public long albumId;
    /**
     * Works the same way as albumId, but for the artist detail screen.
     */
    public long artistId;
    /**
     * Audio id for which the drawer header was last refreshed. It starts at 0, so the first
     * positive id seen when the drawer opens triggers a refresh.
     */
    public long lastAudioId;
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps cpuCount - 1 to at most 4 and at least 2. With 8 cores, min(7, 4) gives 4. With 2
     * cores, min(1, 4) gives 1, which max raises to 2.
     */
    public static final int ioThreadCount = Math.max(2, Math.min(cpuCount - 1, 4));
    public final String TAG = MainActivity.class.getSimpleName();
    public NavigationView navView;
    public TextView songTitle;
    public TextView songArtist;
    public TextView promotionAppInfo;

    /**
     * Created in loadDataAndHandleIntent, so it stays null until audio permission is granted.
     * Every caller checks it for null.
     */
    public QuickControlsFragment quickControlsFragment;
    public TextView snackbarText;

    /**
     * Cleared on the first focus gain, so UpdateChecker.check runs only once for each activity
     * instance.
     */
    public boolean firstFocus = true;
    public ImageView albumArt;
    public ImageView promotionIcon;
    public ImageView shadowImage;
    public ImageView playModeImage;
    public ImageView clearImage;

    public MarqueeView sweepView;
    public LinearLayout mainRootLayout;
    public LinearLayout navigationLayout;
    public FrameLayout menuHeader;
    public RelativeLayout playListLayout;
    public RelativeLayout mainRoot;
    public DrawerLayout drawerLayout;
    public SlidingUpPanelLayout slidingLayout;
    public RecyclerView recyclerView;
    /**
     * Taken from queueAdapter.getData() in initPlayingQueue. onColorSelection hands it to
     * MusicService before the theme change.
     */
    public List<Song2> playingList;
    public View promotionPlayIconLayout;

    public TextView recommendBadge;
    public TextView playlistTitle;
    public MenuItem slideMenuItem;
    public MenuItem lightsMenuItem;
    public CheckBox slideCheckBox;
    public MarqueeSmallCircleView smallCircleView;
    public TextView sleepTimeText;
    public MenuItem sleepTimeMenuItem;
    public Runnable showMainFragmentTask = new Runnable() {
        @Override
        public void run() {
            // Any failure while replacing the fragment is swallowed, so a call from a bad state
            // leaves the current fragment in place.
            try {
                navView.getMenu().findItem(R.id.nav_library);
                MainFragment mainFragment = new MainFragment();
                // replace with the tag "mainFragment" removes whatever the container held.
                // commitAllowingStateLoss lets this run from delayed tasks even after the state
                // has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mainFragment, "mainFragment").commitAllowingStateLoss();

            } catch (Exception e) {
            }
        }
    };

    public Runnable openNowPlayingTask = new Runnable() {
        @Override
        public void run() {
            // The library fragment is put in place first, so it is already showing when the
            // now-playing screen returns.
            showMainFragmentTask.run();
            Intent intent = new Intent(MainActivity.this, NowPlayingActivity.class);
            // onActivityResult matches request code 12310 together with result 12311.
            startActivityForResult(intent, 12310);
        }
    };

    /**
     * This runs only from onResume after onNewIntent has read a nonzero albumId from the same
     * intent, so the extras are present when they are read here.
     */
    public Runnable openAlbumDetailTask = new Runnable() {
        @Override
        public void run() {
            AlbumDetailFragment fragment = AlbumDetailFragment.newInstance(getIntent().getExtras()
                    .getLong("albumId"), false, null);
            // add, rather than replace, keeps the main fragment underneath. The back-stack entry
            // lets onKeyDown pop the detail and show the library again.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                    .addToBackStack("AlbumDetailFragment")
                    .commit();
        }
    };

    /**
     * This runs only from onResume after a nonzero artistId has been read from the current
     * intent, so getExtras has data.
     */
    public Runnable openArtistDetailTask = new Runnable() {
        @Override
        public void run() {
            ArtistDetailFragment2 fragment = ArtistDetailFragment2.newInstance(getIntent()
                    .getExtras().getLong("artistId"), false, null);
            // Uses the same add-and-back-stack pattern as the album detail, so Back returns to the
            // fragment that was showing before.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                    .addToBackStack("ArtistDetailFragment")
                    .commit();
        }
    };

    /**
     * Static, so the value survives the recreate() that onNewIntent triggers right after setting
     * it.
     */
    public static boolean recreateRequested;
    /**
     * Static flag that showPlayingQueue sets and hidePlayingQueue clears.
     */
    public static boolean playListShown;
    /**
     * The three Runnables are fixed fields so that removeCallbacks can find and cancel a pending
     * post. reloadPlaylistRunnable and refreshPlaylistTask both run a PlaylistLoadTask, but as
     * separate objects they are debounced separately.
     */
    public Runnable reloadPlaylistRunnable = this::reloadPlaylistTask;
    public Runnable refreshPlaylistTask = this::reloadPlaylist;
    public Runnable reloadPlaylistAndClearTask = this::reloadPlaylistAndClear;

    public final View.OnClickListener menuHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The navigation to the now-playing screen goes through ActionGate.run rather than
            // being called directly.
            ActionGate.run(MainActivity.this, () -> Navigator.openNowPlaying(MainActivity.this, false));
        }
    };
    /**
     * Created in onCreate and set to null in onDestroy after its pending callbacks are removed.
     * The delayed refresh helpers check it for null before posting.
     */
    public MainHandler handler;

    public final View.OnClickListener shadowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hidePlayingQueue();
        }
    };

    public final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showClearPlaylistDialog();
        }
    };

    public final View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetPlayMode();
        }
    };

    /**
     * Registered in registerQueueReceiver and unregistered in onDestroy. Each action string it
     * tests is one of those added to that filter.
     */
    public BroadcastReceiver queueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if ("multiPlayback.musicplayer.UPDATE_QUEUE".equals(action)) {
                hidePlayingQueue();
            } else if ("multiPlayback.musicplayercom.sampledev.timber.queuechanged".equals(action)) {
                // Reloads the queue on a background thread. Its onPostExecute then fills the
                // adapter and the title.
                new PlaylistLoadTask().execute();
            } else if ("multiPlayback.musicplayer.REMOVE_SLIDE".equals(action)) {
                if (slideCheckBox != null) {
                    // Unchecking the box fires onCheckedChanged with false, which turns the slide
                    // player off.
                    slideCheckBox.setChecked(false);
                }
            } else if (SleepTimeUtils.getSleepTimeAction(context).equals(action)) {
                // A missing extra gives 0. Zero or a negative value leaves timeText empty and
                // clears the label.
                long mills = i.getLongExtra("sleep_time", 0);
                if (sleepTimeText != null) {
                    String timeText = "";
                    if (mills > 0) {
                        timeText = SleepTimeUtils.formatTime(mills);
                    }
                    sleepTimeText.setText(timeText);
                }
            } else if ("multiPlayback.musicplayer.UPDATE_PLAY_MODE".equals(action)) {
                updatePlayModeIcon();
            }
        }
    };

    /**
     * Looks up the system's "status_bar_height" dimension by name. getIdentifier returns 0 when
     * the resource does not exist, and then the method returns 0. getDimension returns pixels as a
     * float, which the cast truncates.
     */
    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = (int) context.getResources().getDimension(resourceId);
        }
        return result;
    }

    /**
     * Null insets count as 0. The spacer is hidden when the system reports no bottom inset and
     * shown otherwise. The insets are returned unchanged, so the window's dispatch continues as
     * normal.
     */
    private WindowInsets applyBottomInsets(View v, WindowInsets insets) {
        int insetBottom = insets != null ? insets.getSystemWindowInsetBottom() : 0;
        if (insetBottom == 0) {
            navigationLayout.setVisibility(View.GONE);
        } else {
            navigationLayout.setVisibility(View.VISIBLE);
        }
        AppLogger.log("##bottom=" + insetBottom);
        return insets;
    }

    /**
     * Updates the adapter first so the dragged row moves at once, then reorders the playback
     * queue. A failure in either step is only logged, and the quick controls are refreshed in
     * every case.
     */
    private void moveQueueItem(final int from, final int to) {
        try {
            queueAdapter.changeDataPosition(from, to);
            PlaybackUtils.moveQueueItem(from, to);
        } catch (Throwable th) {
            AppLogger.log("", "Error##" + th.getMessage());
        }
        if (quickControlsFragment != null) {
            quickControlsFragment.postRefreshDelayed();
        }
    }

    /**
     * Shows the dialog only while the first-start flag is set and clears the flag right away, so
     * the dialog appears at most once. The chosen color arrives in onColorSelection under the
     * title R.string.primary_color.
     */
    private void showPrimaryColorDialog() {
        try {
            if (CooApplication.getInstance().isFirstStart) {
                new ColorChooserDialog.Builder(this, R.string.primary_color)
                        .preselect(getResources().getColor(R.color.first_start_defalut_theme))
                        .allowUserColorInput(false).show();
                CooApplication.getInstance().setFirstStart(false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Static, so it can run from a delayed lambda. When the "hasCut" extra is true it posts a
     * MediaUpdateEvent, which onEvent(MediaUpdateEvent) turns into a debounced queue reload. A
     * null intent or a missing extra only logs.
     */
    public static void handleCropResult(Intent data) {
        if (data != null && data.getBooleanExtra("hasCut", false)) {
            AppLogger.log("", "##裁剪了");
            EventBus.getDefault().post(new MediaUpdateEvent());

        } else {
            AppLogger.log("", "##没裁剪");
        }
    }

    /**
     * Order matters. readIntentState sets isDarkMode before views are styled. findView must run
     * before initNavigationView and setupListeners, which use the bound views.
     * checkAudioPermission comes last because its grant callback fills those views.
     */
    private void initAll() {
        readIntentState();
        initAds();
        findView();
        initNavigationView();
        setupListeners();
        registerQueueReceiver();
        checkAudioPermission();
    }

    /**
     * Opens this app's system details screen through a "package:" URI. It is the positive button
     * of the dialog shown after a denied video permission.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Called on each animator frame. It applies the current integer value as the queue panel's
     * offset.
     */
    private void updatePlayListOffset(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        ViewOffsetUtils.setOffset(playListLayout, value);
    }

    private void openVisualizer() {
        // primaryColor and accentColor are fields inherited from the base activity.
        VisualizerLauncher.start(this, 0, primaryColor, accentColor);
        FolderBulkNavigator.navigate(this);
    }

    private void toggleLights() {
        // lightTheme is true when the current primary color is not light.
        boolean lightTheme = !ColorUtils.isColorLight(ThemePreferences.getPrimaryColor(this, getATEKey()));
        Navigator.openMarqueeSettings(this, ThemePreferences.getPrimaryColor(this, getATEKey()), ThemePreferences.getAccentColor(this, getATEKey()), lightTheme);
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Runs the base handling, then schedules the debounced queue reload.
     */
    @Override
    public void onPlaylistChanged() {
        super.onPlaylistChanged();
        refreshPlaylistDelayed();
    }

    /**
     * Besides returning the style, it recolors the drawer background and two labels when they are
     * already bound. A call made before findView finds them null and skips them.
     */
    @Override
    public int getActivityTheme() {
        if (navView != null) {
            navView.setBackgroundColor(ContextCompat.getColor(this,
                    isDarkMode ? R.color.colorPrimaryDarkDefault : R.color.colorPrimaryLightDefault));
        }

        if (promotionAppInfo != null) {
            promotionAppInfo.setTextColor(ContextCompat.getColor(this,
                    isDarkMode ? R.color.white : R.color.black));
        }
        if (sleepTimeText != null) {
            sleepTimeText.setTextColor(ContextCompat.getColor(this,
                    isDarkMode ? R.color.white : R.color.black));
        }

        if (isDarkMode) {
            return R.style.AppThemeNormalDark;
        } else {
            return R.style.AppThemeNormalLight;
        }
    }

    public final void readIntentState() {
        action = getIntent().getAction();
        isDarkMode = CooApplication.getInstance().darkTheme;
    }

    /**
     * PromotionSDK is initialised before its load task starts. That task reports back to
     * onAppInfoLoaded. Mobile Ads is initialised muted, and its failures are only logged.
     */
    public final void initAds() {
        PromotionSDK.init(this, "/MediaAppList.xml");
        try {
            PromotionSDK.startAppInfoLoadTask(this, this);
        } catch (Exception e) {
            AppLogger.log("测试", "--异常##" + getClass().getSimpleName() + "#initAd#" + e.getMessage());
        }
        AdsHelper.getInstance(AbstractApplication.getApplication()).init(this);
        try {
            MobileAds.initialize(this);
            MobileAds.setAppMuted(true);
        } catch (Throwable th) {
            AppLogger.log("", "Error##" + th.getMessage());
        }
    }

    public final void findView() {
        mainRoot = findViewById(R.id.main_root_rl);
        snackbarText = findViewById(R.id.tv_open_snackbar);
        sweepView = findViewById(R.id.am_sweepView);
        mainRootLayout = findViewById(R.id.include_main_rl);
        navigationLayout = findViewById(R.id.include_navigation_ll);
        drawerLayout = findViewById(R.id.drawer_layout);
        slidingLayout = findViewById(R.id.sliding_layout);
        navView = findViewById(R.id.nav_view);
        // A null tint list lets the drawer's menu icons show in their own colors.
        navView.setItemIconTintList(null);
        View headerView = navView.getHeaderView(0);
        promotionPlayIconLayout = headerView.findViewById(R.id.promotion_play_icon_layout);
        promotionIcon = headerView.findViewById(R.id.promotion_play_icon_layout_icon);
        promotionAppInfo = headerView.findViewById(R.id.promotion_play_icon_layout_app_info);
        // A selected TextView is required for a marquee-style label to scroll.
        promotionAppInfo.setSelected(true);
        albumArt = headerView.findViewById(R.id.album_art);
        menuHeader = headerView.findViewById(R.id.menu_header);
        menuHeader.setOnClickListener(menuHeaderClickListener);
        songTitle = headerView.findViewById(R.id.song_title);
        songArtist = headerView.findViewById(R.id.song_artist);
        playListLayout = findViewById(R.id.playListLayout);
        shadowImage = findViewById(R.id.shadowIma);
        shadowImage.setOnClickListener(shadowClickListener);
        playModeImage = findViewById(R.id.mode_main);
        clearImage = findViewById(R.id.allClear);

        recyclerView = findViewById(R.id.recyclerview);
        playlistTitle = findViewById(R.id.popPlayTitle);
        sleepTimeMenuItem = navView.getMenu().findItem(R.id.nav_time);
        // The sleep timer, slide and lights items carry custom action views, and the labels,
        // checkbox and circle are found inside those.
        sleepTimeText = sleepTimeMenuItem.getActionView().findViewById(R.id.tv_sleep_time);
        slideMenuItem = navView.getMenu().findItem(R.id.am_nav_slide);
        slideCheckBox = slideMenuItem.getActionView().findViewById(R.id.am_cb_slide);
        lightsMenuItem = navView.getMenu().findItem(R.id.nav_lights);
        smallCircleView = lightsMenuItem.getActionView().findViewById(R.id.smallCircleView);
        // Must come after smallCircleView is bound on the line above.
        updateSmallCircle();
        recommendBadge = navView.getMenu().findItem(R.id.nav_recommend).getActionView()
                .findViewById(R.id.tv_badge);
        // Turns the top spacer into a status-bar-height strip in the theme's primary color.
        ViewGroup.LayoutParams statusParams = mainRootLayout.getLayoutParams();
        statusParams.height = SystemBars.getStatusBarHeight(this);
        mainRootLayout.setLayoutParams(statusParams);
        mainRootLayout.setBackgroundColor(ThemePreferences.getPrimaryColor(this, getATEKey()));
        mainRootLayout.setVisibility(View.VISIBLE);
        boolean applyPrimaryNavbar = ThemePreferences.isApplyPrimaryNavbar(this, getATEKey());
        // When a navigation bar exists, the bottom spacer gets its height plus 3 pixels. For
        // example, a 126 px bar gives 129. The color is black unless the "apply primary navbar"
        // preference is on.
        if (SystemBars.getNavigationBarHeight(this) > 0) {
            if (!applyPrimaryNavbar) {
                ViewGroup.LayoutParams navigationParams = navigationLayout.getLayoutParams();
                navigationParams.height = getNavigationBarHeight(this) + 3;
                navigationLayout.setLayoutParams(navigationParams);
                navigationLayout.setBackgroundColor(Color.BLACK);
            } else {
                ViewGroup.LayoutParams navigationParams = navigationLayout.getLayoutParams();
                navigationParams.height = getNavigationBarHeight(this) + 3;
                navigationLayout.setLayoutParams(navigationParams);
                navigationLayout.setBackgroundColor(ThemePreferences.getPrimaryColor(this, getATEKey()));
            }
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            navigationLayout.setVisibility(View.GONE);
        }
        // Runs on later inset changes and can hide the spacer again when the bottom inset is 0.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> applyBottomInsets(v, insets));
    }

    public final void initNavigationView() {
        // The sliding panel starts disabled.
        slidingLayout.setEnabled(false);
        //设置NavigationView的宽度为屏幕宽度的80%
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = navView.getLayoutParams();
        // For a display 1080 px wide the drawer becomes (int) (1080 * 0.8) = 864 px wide.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        navView.setLayoutParams(layoutParams);
        promotionAppInfo.setTextColor(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without an item animator, replaceData and drag moves redraw without change animations.
        recyclerView.setItemAnimator(null);
        Drawable icon = getResources().getDrawable(R.drawable.play_ic07_01);
        Drawable drawable = DrawableTinter.tint(icon, ColorStateList.valueOf(Color.BLACK));
        playModeImage.setImageDrawable(drawable);
        icon = getResources().getDrawable(R.drawable.eject_playlist_button05);
        drawable = DrawableTinter.tint(icon, ColorStateList.valueOf(Color.BLACK));
        clearImage.setImageDrawable(drawable);
        // The box is checked only when the slide setting is on and overlay permission is granted.
        // The checked-change listener is attached later in setupListeners, so this setChecked does
        // not reach onCheckedChanged.
        if (CooApplication.getInstance().isSlideEnabled && OverlayPermission.getInstance().canDrawOverlays(this)) {
            slideCheckBox.setChecked(true);
        } else {
            slideCheckBox.setChecked(false);
        }
        updateSlideIcon(isDarkMode);
        if (PromotionSDK.isRemoveAds(this)) {
            navView.getMenu().findItem(R.id.remove_ads).setVisible(false);
        }
        // Drawer item clicks are handled only after this 700 ms delay, when setupNavigation
        // installs the listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupNavigation(navView);
            }
        }, 700);
    }

    public final void loadDataAndHandleIntent() {
        // After 200 ms, ActivityResultDispatcher.refreshMedia is called, and a true result makes
        // other components reload through UPDATE_PLAYLIST.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityResultDispatcher.refreshMedia(MainActivity.this,
                        new ResultCallback() {
                            @Override
                            public void onResult(boolean per) {
                                if (per) {
                                    Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAYLIST");
                                    sendBroadcast(intent);
                                }
                            }
                        });
            }
        }, 200);
        // For a file opened from outside, the queue is cleared and the file is played by its path,
        // or a content URI whole.
        // The now-playing screen opens even if the intent carries no data.
        if (android.content.Intent.ACTION_VIEW.equals(action)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The current queue is emptied before the external file is opened.
                    PlaybackUtils.removeAllTracks();
                    if (getIntent() != null && getIntent().getData() != null) {
                        Uri data = getIntent().getData();
                        // A content URI is passed whole as its string. Any other scheme passes
                        // only the path.
                        PlaybackUtils.openFile("content".equals(data.getScheme()) ? data.toString() : data.getPath(), true);
                    }
                    openNowPlayingTask.run();
                }
            }, 350);
        }
        // This runs at once, while the ACTION_VIEW task above waits 350 ms and then calls it again
        // through openNowPlayingTask.
        showMainFragmentTask.run();
        try {
            quickControlsFragment = new QuickControlsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.quickcontrols_container, quickControlsFragment).commitAllowingStateLoss();
            // onPostExecute runs in a later main-thread message, so initPlayingQueue at the end of
            // this method has already created queueAdapter by then.
            new PlaylistLoadTask().execute();
        } catch (Exception e) {
            AppLogger.log("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
        }
        if (CooApplication.getInstance().isFirstStart) {
            // A 500 ms delay is used before calling showPrimaryColorDialog.
            handler.postDelayed(() -> showPrimaryColorDialog(), 500);
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Creates the adapter that every queue refresh task writes into.
        initPlayingQueue();
    }

    /**
     * Each call cancels any pending clear-variant reload and schedules a new one for 200 ms later.
     * Calls that arrive within 200 ms of each other therefore produce a single PlaylistClearTask.
     */
    public final void scheduleRefreshPlaylist() {
        if (handler != null) {
            handler.removeCallbacks(reloadPlaylistAndClearTask);
            handler.postDelayed(reloadPlaylistAndClearTask, 200);
        }
    }

    /**
     * Uses the same 200 ms debounce as scheduleRefreshPlaylist, but runs the plain
     * PlaylistLoadTask, which never stops playback.
     */
    public void refreshPlaylistDelayed() {
        if (handler != null) {
            handler.removeCallbacks(refreshPlaylistTask);
            handler.postDelayed(refreshPlaylistTask, 200);
        }
    }

    /**
     * On a track change it schedules a 300 ms debounced queue reload and sets the marquee from the
     * playing state. A failure in either is logged, and the drawer header is refreshed in every
     * case.
     */
    @Override
    public void onNowPlayingChanged() {
        super.onNowPlayingChanged();
        try {
            if (handler != null) {
                handler.removeCallbacks(reloadPlaylistRunnable);
                handler.postDelayed(reloadPlaylistRunnable, 300);
            }
            updateMarqueeVisibility(PlaybackUtils.isPlaying());
        } catch (Throwable th) {
            AppLogger.log("", "##Error" + th.getMessage());
        }
        updateSongInfo();
    }

    /**
     * Null until initPlayingQueue runs, which happens only after audio permission is granted. The
     * refresh tasks and onQueueChanged check it for null.
     */
    public PlayingQueueAdapter queueAdapter;

    public final void initPlayingQueue() {
        // This activity is passed as the QueueChangeCallback, so adapter changes come back through
        // onQueueChanged.
        queueAdapter = new PlayingQueueAdapter(this, false, "main", this);
        playingList = queueAdapter.getData();
        recyclerView.setAdapter(queueAdapter);
        //拖动监听
        QueueDragHelper callback = new QueueDragHelper();
        // Drag starts only from the child view with id R.id.drag. Each move is forwarded to
        // moveQueueItem.
        callback.setDragViewId(R.id.drag);
        callback.setOnItemMoveListener((from, to) -> moveQueueItem(from, to));
        recyclerView.addItemDecoration(callback);
        recyclerView.addOnItemTouchListener(callback);
        recyclerView.addOnScrollListener(callback.getScrollListener());
    }

    /**
     * Makes the panel and the dimming shadow visible, then animates the offset from the panel's
     * current Y to 0 over 400 ms. The title shows the adapter's count, and the list scrolls to the
     * service's current queue position when the service exists.
     */
    public void showPlayingQueue() {
        playListLayout.setVisibility(View.VISIBLE);
        shadowImage.setVisibility(View.VISIBLE);
        try {
            playlistTitle.setText(getString(R.string.playlist) + "(" + queueAdapter.getData().size() + ")");
            if (recyclerView != null && MusicService.instance != null) {
                recyclerView.scrollToPosition(MusicService.instance.getQueuePosition());
            }
        } catch (Throwable th) {
            AppLogger.log("", "Error##" + th.getMessage());
        }
        updatePlayModeIcon();
        ValueAnimator moveTopAnimator = ValueAnimator.ofInt((int) playListLayout.getY(), 0);
        moveTopAnimator.addUpdateListener(animation -> updatePlayListOffset(animation));
        moveTopAnimator.setDuration(400);
        moveTopAnimator.start();
        playListShown = true;
        PlaybackUtils.getPlayMode();
    }

    /**
     * The animation always starts from offset 0 and ends at the screen height minus the bottom
     * bar's height. For example, on a 2000 px screen with a 150 px bar the panel slides to 1850.
     * If the bar has not been created, it slides the full screen height.
     */
    public void hidePlayingQueue() {
        shadowImage.setVisibility(View.GONE);
        playListLayout.getY();
        int height = 0;
        if (QuickControlsFragment.playBottomView != null) {
            height = QuickControlsFragment.playBottomView.getHeight();
        }
        ValueAnimator moveTopAnimator = ValueAnimator.ofInt(0, ScreenUtils.screenHeight - height);
        moveTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewOffsetUtils.setOffset(playListLayout, value);
            }
        });
        moveTopAnimator.setDuration(400);
        moveTopAnimator.start();
        playListShown = false;
    }

    /**
     * Modes 1, 2 and 3 each get their own icon. Any other value falls back to the same
     * play_ic07_01 icon that initNavigationView sets at start. Every icon is tinted black.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updatePlayModeIcon() {
        if (playModeImage != null) {
            int playMode = PlaybackUtils.getPlayMode();
            switch (playMode) {
                case 1:
                    Drawable icon = getResources().getDrawable(R.drawable.play_ic07_03);
                    Drawable drawable = DrawableTinter.tint(icon, ColorStateList.valueOf(Color.BLACK));
                    playModeImage.setImageDrawable(drawable);
                    break;
                case 2:
                    icon = getResources().getDrawable(R.drawable.play_ic07_04);
                    drawable = DrawableTinter.tint(icon, ColorStateList.valueOf(Color.BLACK));
                    playModeImage.setImageDrawable(drawable);
                    break;
                case 3:
                    icon = getResources().getDrawable(R.drawable.play_ic07_02);
                    drawable = DrawableTinter.tint(icon, ColorStateList.valueOf(Color.BLACK));
                    playModeImage.setImageDrawable(drawable);
                    break;
                default:
                    icon = getResources().getDrawable(R.drawable.play_ic07_01);
                    drawable = DrawableTinter.tint(icon, ColorStateList.valueOf(Color.BLACK));
                    playModeImage.setImageDrawable(drawable);
                    break;
            }
        }
    }

    /**
     * Registers the same five actions that queueReceiver's onReceive tests. The sleep-timer action
     * is built from this context by SleepTimeUtils.
     */
    public final void registerQueueReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("multiPlayback.musicplayer.UPDATE_QUEUE");
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.queuechanged");
        filter.addAction("multiPlayback.musicplayer.REMOVE_SLIDE");
        filter.addAction(SleepTimeUtils.getSleepTimeAction(this));
        filter.addAction("multiPlayback.musicplayer.UPDATE_PLAY_MODE");
        registerReceiver(queueReceiver, filter);
    }

    /**
     * Returns true when the fragment container holds a MainFragment. The home button uses it to
     * choose between opening the drawer and going back.
     */
    public final boolean isPlayListShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment;
    }

    /**
     * doInBackground reads the stored queue off the main thread and gives it to MusicService when
     * the service exists. onPostExecute updates the adapter and title only for a non-null list,
     * but always broadcasts UPDATE_PLAYLIST.
     */
    public class PlaylistLoadTask extends AsyncTask<String, Void, List<Song2>> {

        public PlaylistLoadTask() {
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            // Called with MainActivity.this, so the task holds the activity until it finishes.
            List<Song2> songList = PlaylistManager.getPlayingQueue(MainActivity.this);
            if (MusicService.instance != null) {
                MusicService.instance.setCurrentPlayingList(songList);
            }
            return songList;
        }

        @Override
        public void onPostExecute(List<Song2> songList) {
            if (queueAdapter != null && songList != null) {
                queueAdapter.replaceData(songList);
            }
            if (playlistTitle != null && songList != null) {
                playlistTitle.setText(getString(R.string.playlist) + "(" + songList.size() + ")");
            }
            Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAYLIST");
            sendBroadcast(intent);
        }
    }

    /**
     * Performs the same load as PlaylistLoadTask. In addition, when the loaded queue is empty, it
     * broadcasts the clear action and stops playback. A null list neither updates the views nor
     * stops playback.
     */
    public class PlaylistClearTask extends AsyncTask<String, Void, List<Song2>> {
        public PlaylistClearTask() {
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            List<Song2> songList = PlaylistManager.getPlayingQueue(MainActivity.this);
            if (MusicService.instance != null) {
                MusicService.instance.setCurrentPlayingList(songList);
            }
            return songList;
        }

        @Override
        public void onPostExecute(List<Song2> songList) {
            if (queueAdapter != null && songList != null) {
                queueAdapter.replaceData(songList);
            }
            if (playlistTitle != null && songList != null) {
                playlistTitle.setText(getString(R.string.playlist) + "(" + songList.size() + ")");
            }
            // Only an empty list, not a null one, clears the service and stops playback.
            if (songList != null && songList.size() == 0) {
                Intent intent_service = new Intent("multiPlayback.musicplayer.action.clear.music.list");
                sendBroadcast(intent_service);
                PlaybackUtils.removeAllTracks();
                PlaybackUtils.stop();
            }
            Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAYLIST");
            sendBroadcast(intent);
        }
    }

    private void reloadPlaylist() {
        new PlaylistLoadTask().execute();
    }

    private void reloadPlaylistAndClear() {
        new PlaylistClearTask().execute();
    }

    private void reloadPlaylistTask() {
        new PlaylistLoadTask().execute();
    }

    /**
     * The text changes only when both title and artist are non-null. The art is skipped once the
     * activity is finishing or destroyed, because Glide.with refuses a destroyed activity. The
     * catch covers the case where that state changes in between.
     */
    public final void updateSongInfo() {
        String title = PlaybackUtils.getTrackName(), artist = PlaybackUtils.getArtistName();
        if (title != null && artist != null && songTitle != null && songArtist != null) {
            songTitle.setText(title);
            songArtist.setText(artist);
        }
        if (albumArt == null || isDestroyed() || isFinishing()) {
            return;
        }
        try {
            String imgUrl = AlbumArtUtils.getAlbumArtUrl(this, PlaybackUtils.getAlbumId(), PlaybackUtils.getAudioId());
            com.bumptech.glide.Glide.with(this)
                    .load(imgUrl)
                    .override(DensityUtils.dp2px(MainActivity.this, 300.0F))
                    .error(R.drawable.ic_empty_music_default)
                    .placeholder(R.drawable.ic_empty_music_default)
                    .centerCrop()
                    .into(albumArt);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


    }

    /**
     * Changes the mode first, so the icon shows the new mode.
     */
    public final void resetPlayMode() {
        PlaybackUtils.changePlayMode();
        updatePlayModeIcon();
    }

    /**
     * desktopMode picks the dark or light icon, and callers pass isDarkMode. Until the
     * "isClick_edge_player" preference becomes true, the icon carries a dot badge at its top-left
     * corner, offset by (10, -10) with a count of 0, and the box is unchecked. This overrides a
     * check that initNavigationView set just before.
     */
    public final void updateSlideIcon(boolean desktopMode) {
        boolean isClickEdgePlayer = (Boolean) SharePareUtils.getParam(this,
                "isClick_edge_player", false);
        if (isClickEdgePlayer) {
            //点击过侧边栏播放器后不再设置badge
            slideMenuItem.setIcon(desktopMode ? R.drawable.dark_sidebar_slide :
                    R.drawable.light_sidebar_slide);
        } else {
            DotBadgeDrawable badge = DotBadgeDrawable.create(this,
                    getResources().getDrawable(desktopMode ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide));
            badge.setGravity(Gravity.TOP | Gravity.LEFT);
            badge.setOffsetX(10);
            badge.setCount(0);
            badge.setOffsetY(-10);
            badge.setShowDot(true);
            slideMenuItem.setIcon(badge);
            slideCheckBox.setChecked(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 12307 with 12308 recreates the activity. With 12310 and 12311 nothing
        // happens here.
        if (requestCode == 12307 && resultCode == 12308) {
            recreate();
        } else if (requestCode == 12310 && resultCode == 12311) {
        } else if (requestCode == 12312) {
            if (data != null && data.getStringExtra("action") != null) {
                action = data.getStringExtra("action");
            }
        } else if (requestCode == 1001) {
            // The crop result is handled 300 ms later through the static handleCropResult.
            handler.postDelayed(() -> handleCropResult(data), 300);

        } else if (requestCode == 1013) {
            // On request 1013 the circle and the marquee are refreshed from the current settings.
            updateSmallCircle();
            updateMarquee();
        } else {
            // Any other request code goes to whichever fragment is currently in the container.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);
            }

        }
        // These two calls run for every request code, including the ones handled above.
        PromotionSDK.onUpdateActivityResult(this, requestCode, resultCode);
        if (UpdateChecker.onActivityResult(this, requestCode)) {
            sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
        }
    }

    /**
     * On confirm, the panel is hidden and the stored queue is read on the main thread. A non-empty
     * queue is broadcast as cleared, its tracks are removed, and a debounced reload follows. An
     * empty queue only shows a toast. The dialog is shown only while the activity is alive.
     */
    public final void showClearPlaylistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.clean_playlist_tip);
        builder.setTitle(R.string.tip);
        builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hidePlayingQueue();
                List<Song2> songList = PlaylistManager.getPlayingQueue(MainActivity.this);
                if (songList.size() > 0) {
                    Intent intent_service = new Intent("multiPlayback.musicplayer.action.clear.music.list");
                    sendBroadcast(intent_service);
                    PlaybackUtils.removeAllTracks();
                    refreshPlaylistDelayed();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_musics, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_s, null);
        if (DensityUtils.isActivityAlive(this)) {
            builder.create().show();
        }
    }

    /**
     * Looks up "navigation_bar_height" the same way getStatusBarHeight looks up its dimension, and
     * returns 0 when the resource is missing.
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = (int) context.getResources().getDimension(resourceId);
        }
        return result;
    }

    /**
     * Stores the loaded entries and recounts the new ones before the badge is redrawn, so the
     * badge shows the fresh count. giftBadgeView comes from the base activity and may be null. The
     * method always returns true.
     */
    @Override
    public boolean onAppInfoLoaded(ArrayList<GiftEntity> arrayList) {
        PromotionSDK.InitAppInfoList(arrayList);
        PromotionSDK.UpdateNewcount(this);
        GiftBadgeActionView badgeView = giftBadgeView;
        if (badgeView != null) {
            badgeView.refreshBadge();
        }
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public void onBackPressed() {
        PromotionSDK.exitRate(this);
    }

    /**
     * On the first toggle ever, the badge is removed when overlays are allowed, the preference is
     * recorded and EdgePlayerClickedEvent is posted. Checking without overlay permission disables
     * the setting, opens the permission screen with type 100 and unchecks the box. That unchecking
     * re-enters this method with false, which takes the unchecked branch and calls
     * removeSlideMusic.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        boolean isClickEdgePlayer = (Boolean) SharePareUtils.getParam(CooApplication.getInstance(),
                "isClick_edge_player", false);
        if (!isClickEdgePlayer) {
            if (OverlayPermission.getInstance().canDrawOverlays(this)) {
                if (slideMenuItem != null) {
                    //移除badge
                    slideMenuItem.setIcon(isDarkMode ? R.drawable.dark_sidebar_slide :
                            R.drawable.light_sidebar_slide);
                }
            }
            SharePareUtils.setParam(CooApplication.getInstance(), "isClick_edge_player", true);
            EventBus.getDefault().post(new EdgePlayerClickedEvent());
        }
        if (checked) {
            if (OverlayPermission.getInstance().canDrawOverlays(this)) {
                CooApplication.getInstance().setSlideEnabled(true);
                if (MusicService.instance != null) {
                    MusicService.instance.createSlideMusic();
                }
            } else {
                CooApplication.getInstance().setSlideEnabled(false);
                Intent intent = new Intent(this, SuspensionPermissionActivity.class);
                intent.putExtra("permissionType", 100);
                startActivity(intent);
                buttonView.setChecked(false);
            }
        } else {
            CooApplication.getInstance().setSlideEnabled(false);
            if (MusicService.instance != null) {
                MusicService.instance.removeSlideMusic();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The handler must exist before initAll runs, because initAll posts delayed tasks on it.
        if (handler == null) {
            handler = new MainHandler(this);
        }
        // initAll is deferred to a later main-thread message rather than run inside onCreate.
        handler.post(() -> initAll());
        try {
            // Registration lets the @Subscribe onEvent methods receive posts. A registration
            // failure is only logged.
            EventBus.getDefault().register(this);
        } catch (Throwable th) {
            AppLogger.log("", "Error##" + th.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable th) {
            AppLogger.log("", "Error##" + th.getMessage());
        }
        // DialogThemeActivity.skipPromotionRelease skips PromotionSDK.onDes for one destroy and is
        // then reset, so the next destroy releases the SDK again.
        if (!DialogThemeActivity.skipPromotionRelease) {
            AppLogger.log("", "##onDestory just go to onDes");
            PromotionSDK.onDes(AbstractApplication.getApplication());
        } else {
            DialogThemeActivity.skipPromotionRelease = false;
            AppLogger.log("", "##onDestory dont go to onDes");
        }
        PermissionHelper.release();
        try {
            unregisterReceiver(queueReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing every callback stops the debounced reloads and the delayed setup tasks from
        // running after destroy. Setting the field to null makes the null-checked helpers skip
        // posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        MarqueeHelper.release();
        ThemeEngine.cleanup();
    }

    @Subscribe
    public void onEvent(MediaUpdateEvent event) {
        refreshPlaylistDelayed();
    }

    /**
     * Back is handled in this order: collapse the sliding panel, close the drawer, hide the queue,
     * pop a fragment, and finally PromotionSDK's exit flow. Only the first matching step runs. If
     * exitRate throws, the activity simply finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingLayout != null && slidingLayout.isPanelExpanded()) {
                slidingLayout.collapsePanel();
            } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (shadowImage != null && shadowImage.getVisibility() == View.VISIBLE) {
                shadowImage.setVisibility(View.GONE);
                hidePlayingQueue();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Popping the last entry returns to the main fragment, so the top spacer is shown
                // again and the options menu is rebuilt.
                if (mainRootLayout != null && getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainRootLayout.setVisibility(View.VISIBLE);
                    supportInvalidateOptionsMenu();
                }
                getSupportFragmentManager().popBackStack();
            } else {
                try {
                    PromotionSDK.exitRate(this);
                } catch (Exception e) {
                    finish();
                }
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the open-detail tasks read their ids from this new intent.
        setIntent(intent);
        // A missing extra gives 0, which onResume treats as nothing to open.
        albumId = getIntent().getLongExtra("albumId", 0L);
        artistId = getIntent().getLongExtra("artistId", 0L);
        // The recreate happens only when the "shouldRecreate" extra is set and DensityUtils does
        // not block it.
        if (getIntent().getBooleanExtra("shouldRecreate", false) && !DensityUtils.isRecreateBlocked()) {
            MainActivity.recreateRequested = true;
            recreate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // On the main fragment the home button opens the drawer. Elsewhere it goes back
            // through the base activity's handling, restoring the top spacer first when only one
            // entry is on the stack.
            if (isPlayListShowing()) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                if (mainRootLayout != null && getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainRootLayout.setVisibility(View.VISIBLE);
                    AppLogger.log(getClass().getSimpleName(), "#onOptionsItemSelected#点击了哎1");
                }
                super.onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
        // Request code 100 comes from checkVideoPermission. When the permission is denied and no
        // rationale should be shown, the dialog points the user to app settings, and Cancel does
        // nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_MEDIA_VIDEO")) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.video_permission_dialog_title)
                        .setMessage(R.string.video_permission)
                        .setNegativeButton(R.string.cancel, (dialog, which) -> ignoreDialogClick(dialog, which))
                        .setPositiveButton(R.string.ok, (dialog, which) -> openAppSettings(dialog, which))
                        .show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionTool.hasPermissionForType(this, PermissionTool.RequestType.AUDIO)) {
            try {
                if (!MainActivity.recreateRequested && !isFinishing() && !CooApplication.getInstance().isFirstStart) {
                    MainActivity.recreateRequested = false;
                }
            } catch (Exception e) {
                AppLogger.log("测试", "--异常#MainActivity#onResume#" + e.getMessage());
            }
        }
        try {
            PromotionSDK.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the promotion exit ad has already been shown, returning here continues the exit.
        if (PromotionSDK.isExitAdShowed()) {
            PromotionSDK.exitWithProgress(this);
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        if (sweepView != null) {
            // Posting to sweepView delays the marquee update until the view's next queued run.
            sweepView.post(() -> updateMarquee());
        }
        if (albumId != 0) {
            // Each id is reset before its task runs, so a later resume does not open the same
            // detail again.
            albumId = 0L;
            openAlbumDetailTask.run();
        }

        if (artistId != 0) {
            artistId = 0L;
            openArtistDetailTask.run();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The update check runs only on the first focus gain. The consent request runs on every focus
     * change, and each update puts the banner into R.id.ad_layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus && hasFocus) {
            firstFocus = false;
            UpdateChecker.check(this);
        }
        PromotionSDK.requestConsentInfoUpdate(this, new ConsentUpdateListener() {
            @Override
            public void onUpdated() {
                AdsHelper.getInstance(getApplication())
                        .showBanner(MainActivity.this, findViewById(R.id.ad_layout));
            }
        });
    }

    public final void setupListeners() {
        // Binds the queue buttons, the sliding panel, the slide checkbox and the drawer.
        playModeImage.setOnClickListener(modeClickListener);
        clearImage.setOnClickListener(clearClickListener);
        attachPanelSlideListener(slidingLayout);
        slideCheckBox.setOnCheckedChangeListener(this);
        registerFragmentListener();
        drawerLayout.setDrawerListener(new DrawerToggle(this, drawerLayout,
                R.drawable.home_top_button01,
                R.string.setting, R.string.setting) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                PromotionSDK.startPlayIconInfo(MainActivity.this,
                        promotionPlayIconLayout, promotionIcon,
                        promotionAppInfo);
                // The recommend item is shown only when RecommendChecker allows it and promotion
                // ads are present. Its badge shows getNewCount and is hidden when the count is 0.
                if (RecommendChecker.isAvailable(MainActivity.this) && !PromotionSDK.isAdEmpty()) {
                    navView.getMenu().findItem(R.id.nav_recommend).setVisible(true);
                    if (PromotionSDK.getNewCount() > 0) {
                        recommendBadge.setText(PromotionSDK.getNewCount() + "");
                        recommendBadge.setVisibility(View.VISIBLE);
                    } else {
                        recommendBadge.setVisibility(View.GONE);
                    }
                } else {
                    navView.getMenu().findItem(R.id.nav_recommend).setVisible(false);
                }

                // With no service the id is -1, so the header is refreshed only for a positive id
                // that differs from the last one shown.
                long audioId = MusicService.instance == null ? -1 : MusicService.instance.getAudioId();
                if (audioId > 0 && audioId != lastAudioId) {
                    updateSongInfo();
                    lastAudioId = audioId;
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

        });
    }

    public final void updateMarqueeVisibility(boolean playing) {
        MarqueeHelper.setMarqueeRunning(this, sweepView, playing);
    }

    /**
     * The marquee is active only when the "marquee_enable" setting, which defaults to false, is on
     * and the service exists and is playing.
     */
    public void updateMarquee() {
        if (MusicService.instance != null) {
            boolean marqueeEnable = getSharedPreferences("setting_preference", 0).getBoolean("marquee_enable", false);
            MarqueeHelper.setMarqueeActive(this, sweepView, marqueeEnable && MusicService.instance.isPlaying());
        } else {
            MarqueeHelper.setMarqueeActive(this, sweepView, false);
        }
    }

    public void updateSmallCircle() {
        MarqueeHelper.updateCircleView(this, smallCircleView);
    }

    public final void registerFragmentListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
    }

    /**
     * Runs on the main looper and holds the activity only through a WeakReference, so pending
     * messages do not keep a destroyed activity alive. Runnables given to post or postDelayed are
     * run directly and never reach handleMessage.
     */
    public static class MainHandler extends Handler {
        public WeakReference activityRef;

        public MainHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = ((MainActivity) activityRef.get());
        }
    }

    /**
     * The dialog's title resource tells which color was picked. Both dialogs in this class use
     * R.string.primary_color. After the preferences are applied, the queue is handed back to the
     * service, DialogThemeActivity is started and the application applies the theme change.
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
        if (MusicService.instance != null) {
            MusicService.instance.setCurrentPlayingList(playingList);
        }
        startActivity(new Intent(this, DialogThemeActivity.class));
        CooApplication.getInstance().applyThemeChange();
    }

    @Subscribe
    public void onEvent(LibraryChangedEvent event) {
        // A library change uses the clear-variant reload, which stops playback when the refreshed
        // queue is empty.
        scheduleRefreshPlaylist();
    }

    @Subscribe
    public void onEvent(MediaScanEvent event) {

        refreshPlaylistDelayed();
    }

    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        // A full redraw lets queue rows pick up new artwork, and the drawer header reloads its
        // image.
        if (queueAdapter != null) {
            queueAdapter.notifyDataSetChanged();
        }
        updateSongInfo();
    }

    @Subscribe
    public void onEvent(PlaybackRefreshEvent event) {
        isFinishing();
    }

    @Subscribe
    public void onEvent(RestartMainEvent event) {
        // Starts a fresh MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this one. When
        // already finishing, it only logs.
        if (!isFinishing()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            AppLogger.log("", "##sorry啊，兄弟，正在finish...请稍后...");
        }
    }

    /**
     * Called by the adapter after its data changes. The title count is read from the adapter, and
     * the quick controls get a delayed refresh.
     */
    @Override
    public void onQueueChanged() {
        if (queueAdapter != null) {
            if (playlistTitle != null) {
                playlistTitle.setText(getString(R.string.playlist) + "(" + queueAdapter.getData().size() + ")");
            }
            if (quickControlsFragment != null) {
                quickControlsFragment.postRefreshDelayed();
            }
        }

    }

    private void openVideoLibrary() {
        Intent intent = new Intent(MainActivity.this, VideoActivity.class);
        startActivity(intent);
    }

    private void openVideoLibraryAfterPermission() {
        Intent intent = new Intent(MainActivity.this, VideoActivity.class);
        startActivity(intent);
    }

    /**
     * loadDataAndHandleIntent runs only on a grant, so without audio permission no fragments,
     * quick controls or queue are loaded.
     */
    public final void checkAudioPermission() {
        PermissionTool.requestPermission(this,
                PermissionTool.RequestType.AUDIO,
                true, new PermissionTool.PermissionResultCallback() {
                    @Override
                    public void onGranted() {
                        loadDataAndHandleIntent();
                    }
                });
    }

    public static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    public final void checkVideoPermission() {
        // From API 33, opening the video screen needs READ_MEDIA_VIDEO. A missing permission is
        // requested with code 100, which onRequestPermissionsResult handles. Older versions open
        // the screen directly.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                ActionGate.run(this, () -> openVideoLibrary());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                        100);
            }
        } else {
            ActionGate.run(this, () -> openVideoLibraryAfterPermission());
        }

    }

    private void startCarMode() {
        Intent intent = new Intent(this, CarModeActivity.class);
        startActivity(intent);
    }

    private void openSlideWidget() {
        SlideWidgetHelper.open(this);
    }

    public final void setupNavigation(NavigationView navView) {
        // Every selected item is passed to handleNavMenuItem and marked handled by returning true.
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                handleNavMenuItem(item);
                return true;
            }
        });
    }

    private void openFolders() {
        Navigator.openFolder(this);
    }

    private void openEqualizer() {
        SoundEffectHelper.startSoundEffectActivity(this, true);
    }

    /**
     * Offers ad removal for coins or a rewarded video; a completed removal clears the banner and
     * hides this drawer item.
     */
    public final void showRewardVideo() {
        RewardAdManager.getInstance().setRewardCallback(this, new OnRewardVideoCallBack() {
            @Override
            public void onRewarded() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onSuccessRemoveVideo() {
                // A successful removal empties and hides the banner container.
                ViewGroup adLayout = findViewById(R.id.ad_layout);
                adLayout.removeAllViews();
                adLayout.setVisibility(View.GONE);
                navView.getMenu().findItem(R.id.remove_ads).setVisible(false);
            }
        });
    }

    public final void handleNavMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.am_nav_slide:
                // Flipping the box fires onCheckedChanged, which carries out the enable or disable
                // and the permission flow.
                slideCheckBox.setChecked(!slideCheckBox.isChecked());
                break;
            case R.id.nav_time:
                SleepTimerDialog.show(this, new TimeListener() {
                    @Override
                    public void onTimeSelected(long res) {
                        // The chosen duration goes to the service only when it is running. Cancel
                        // does nothing.
                        if (MusicService.getInstance() != null) {
                            MusicService.getInstance().startSleepTimer(res);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.nav_folders:
                ActionGate.run(MainActivity.this, () -> openFolders());
                break;
            case R.id.slide_widget:
                ActionGate.run(MainActivity.this, () -> openSlideWidget());
                break;
            case R.id.nav_car_mode:
                ActionGate.run(MainActivity.this, () -> startCarMode());

                break;
            case R.id.nav_video:
                // Video goes through the permission check instead of ActionGate directly.
                checkVideoPermission();
                break;
            case R.id.nav_eq:
                ActionGate.run(MainActivity.this, () -> openEqualizer());
                break;
            case R.id.nav_visualizer:
                ActionGate.run(MainActivity.this, () -> openVisualizer());
                break;
            case R.id.nav_lights:
                ActionGate.run(MainActivity.this, () -> toggleLights());
                break;
            case R.id.nav_color:
                try {
                    // The dialog is tagged with the current dark-theme flag and preselects blue.
                    // Its result arrives in onColorSelection as a primary-color change.
                    new ColorChooserDialog.Builder(this, R.string.primary_color)
                            .tag(CooApplication.getInstance().darkTheme)
                            .preselect(getResources().getColor(R.color.blue))
                            .allowUserColorInput(false).show();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
            case R.id.nav_recommend:
                Navigator.openGift(MainActivity.this);
                break;
            case R.id.nav_settings:
                Navigator.openSettings(this);
                break;
            case R.id.remove_ads:
                showRewardVideo();
                break;
        }
        // The drawer closes 300 ms after any item, including ids not matched above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawers();
            }
        }, 300);
    }
}
