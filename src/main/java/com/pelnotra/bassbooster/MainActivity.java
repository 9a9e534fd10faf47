/*
 * Runs the music player's main screen. It sets up the status-bar and navigation-bar spacers, the
 * navigation drawer, the top-level fragments in fragment_container, and a slide-up playlist panel
 * with drag reordering. onCreate calls initAds, initFields, findView, setupDrawer, setupListeners
 * and registerReceivers in that order, then checks storage permission. initAfterPermission runs
 * once permission is granted, or directly below API 23; it shows the library, adds quick controls,
 * starts PlaylistLoadTask and creates the adapter. Playback state comes from the static
 * MusicService.instance and from MusicManager2; event handlers, broadcasts and activity results
 * lead to refreshes posted on MainHandler.
 */
package com.pelnotra.bassbooster;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.SystemBars;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.fenvaro.marquee.MarqueeSmallCircleView;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.musicaudioeffect.activity.EffectSelectActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.activities.CarModeActivity;
import com.pelnotra.bassbooster.activities.DialogThemeActivity;
import com.pelnotra.bassbooster.activities.NowPlayingActivity;
import com.pelnotra.bassbooster.helpers.HeadsetPlugReceiver;
import com.pelnotra.bassbooster.slidinguppanel.SlidingUpPanelLayout;
import com.pelnotra.bassbooster.utils.TimberUtils;
import com.pelnotra.bassbooster.widgets.RecyclerViewBugLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.OnRewardVideoCallBack;

import unnamed.StartupChecker;
import unnamed.VisualizerLauncher;
import unnamed.IconDrawableBuilder;
import unnamed.UpdateChecker;
import unnamed.DrawerToggleHelper;
import unnamed.ArtistDetailFragment;
import unnamed.FinishEvent;
import unnamed.Subscribe;
import unnamed.Song;
import unnamed.RefreshEvent;
import unnamed.SongLoader;
import unnamed.ViewHeightSetter;
import unnamed.CropDoneEvent;
import unnamed.MediaChangedEvent;
import unnamed.ImageLoader;
import unnamed.QueueChangedEvent;
import unnamed.QuickControlsFragment;
import unnamed.EffectHelper;
import unnamed.FragmentLifecycle;
import unnamed.NotificationEvent;
import unnamed.QueueFragment;
import unnamed.ResourceCleaner;
import unnamed.DensityUtils;
import unnamed.ScreenUtils;
import unnamed.SettingsFragment;
import unnamed.AdManager;
import unnamed.DrawableTinter;
import unnamed.RewardAdManager;
import unnamed.ColorUtils;
import unnamed.ErrorEvent;
import unnamed.AdapterRefreshEvent;
import unnamed.MainFragment;
import unnamed.NetworkUtils;
import unnamed.ThemeManager;
import unnamed.PlaylistListener;
import unnamed.ClearPlaylistEvent;
import unnamed.PlaylistFragment;
import unnamed.AdCallback;
import unnamed.EdgePlayerEvent;
import unnamed.LibraryFragment;
import unnamed.ChannelHelper;
import unnamed.SlideManager;
import unnamed.FragmentTx;
import unnamed.ThemeColorHelper;
import unnamed.NowPlayingFragment;
import unnamed.EventBus;
import unnamed.PlaylistObserverHolder;
import unnamed.Navigator;
import unnamed.MusicEventListener;
import unnamed.Logger2;
import unnamed.MusicManager2;
import unnamed.PermissionHelper;
import unnamed.ItemTouchHelper;
import unnamed.PlaylistAdapter;
import unnamed.SleepTimerDialog;
import unnamed.PermissionCallback;
import unnamed.AlbumDetailFragment;

public class MainActivity extends BaseActivity implements MusicEventListener, net.fenvaro.android.xmlparser.LoadAppInfoListener
	, PlaylistListener, ColorChooserDialog.ColorCallback, CompoundButton.OnCheckedChangeListener, PlaylistObserverHolder.PlaylistObserver {

	/**
	 * Set to true by showPlaylist and false by hidePlaylist; being static, it outlives the
	 * activity instance that set it.
	 */
	public static boolean playlistVisible = false;

	/**
	 * Copied once from CooApplication in initFields; after that it picks the theme style, the
	 * drawer slide icons and the slide-state save in onDestroy.
	 */
	public boolean isDarkTheme;

	/**
	 * Starts as the launching intent's action. A result for request 12312 can replace it with its
	 * "action" extra, and initAfterPermission compares it with the VIEW action.
	 */
	public String intentAction;

	public NavigationView navigationView;

	/**
	 * These three drawer items are looked up in findView: the sleep-timer item's title is
	 * rewritten by sleepTimerReceiver, the slide item's action view holds slideCheckBox, and the
	 * lights item's action view holds smallCircleView.
	 */
	public MenuItem sleepTimerItem;
	public MenuItem slideMenuItem;
	public MenuItem lightsMenuItem;
	public MarqueeSmallCircleView smallCircleView;
	public FrameLayout menuHeader;
	public TextView songTitle;
	public TextView songArtist;
	public TextView promotionAppInfo;
	public ImageView promotionIcon;
	public ImageView albumArt;
	public View promotionIconLayout;

	/**
	 * The playlist panel is moved through ViewHeightSetter.setOffset by the show and hide
	 * animations; shadowImage is the overlay shown with it, and tapping that overlay hides the
	 * panel.
	 */
	public RelativeLayout playListLayout;
	public ImageView shadowImage;
	public ImageView modeButton;
	public ImageView clearButton;
	public RecyclerView playlistView;
	public TextView playlistTitle;
	public RewardedVideoAd rewardedVideoAd;

	public SlidingUpPanelLayout slidingLayout;

	public DrawerLayout drawerLayout;
	public CheckBox slideCheckBox;
	/**
	 * Static; onCheckedChanged is the only place in this class that writes it, and it only ever
	 * sets it to true there.
	 */
	public static boolean slideChecked;

	public LinearLayout mainContainer;
	public LinearLayout navigationContainer;
	/**
	 * Set in initFields and again on every onResume, cleared in onDestroy; getInstance hands it
	 * out.
	 */
	public static MainActivity instance;

	public PlaylistAdapter adapter;
	public List<Song> playlist;

	/**
	 * Filled from the "album_id" and "artist_id" extras in onNewIntent, where a missing extra
	 * gives 0. onResume treats any nonzero value as one pending request, resets it to 0 and opens
	 * the matching detail fragment.
	 */
	public long pendingAlbumId;
	public long pendingArtistId;
	/**
	 * onNewIntent sets this just before recreate(); while it is true, onResume skips the startup
	 * dialog, and onPause clears it unless the pause belongs to a configuration change.
	 */
	public static boolean shouldRecreate;

	public HeadsetPlugReceiver headsetReceiver;

	public TextView badgeView;
	public CooApplication app;
	public QuickControlsFragment quickControlsFragment;

	/**
	 * Lets checkStoragePermission ask the system directly only once; later checks without a
	 * rationale end in showPermissionDialog, which sends the user to app settings.
	 */
	public boolean firstPermissionRequest = true;
	/**
	 * Audio id last shown in the drawer header; it starts at 0 and is only updated with positive
	 * ids, so the header is reloaded only when the playing track changes.
	 */
	public long lastAudioId;
	public TextView snackbarView;
	public MarqueeSweepGradientView sweepView;

	/**
	 * Cleared on the first focus gain, so UpdateChecker.check runs once per instance; focus losses
	 * before that leave it set.
	 */
	public boolean firstFocus = true;

	/**
	 * onDestroy removes all pending posts and sets this to null; scheduleRefresh and onMetaChanged
	 * check for null before posting.
	 */
	public MainHandler handler;
	public PopupWindow popupWindow;

	/**
	 * Puts a new MainFragment into fragment_container under the tag "mainFragment", the tag
	 * removeMainFragmentAds looks up. commitAllowingStateLoss lets it run from delayed posts after
	 * state may have been saved, and any exception is dropped.
	 */
	public Runnable showLibraryRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getNavigationView(MainActivity.this).getMenu().findItem(R.id.nav_library);

				MainFragment fragment = new MainFragment();
				FragmentTx fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.fragment_container, fragment, "mainFragment");
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Shows the library first, so returning from the now-playing screen lands on the main
	 * fragment. Request code 12310 with result 12311 hits an empty branch in onActivityResult; any
	 * other result code falls through to the fragment forwarding.
	 */
	public Runnable openNowPlayingRunnable = new Runnable() {
		@Override
		public void run() {
			showLibraryRunnable.run();
			Intent intent = new Intent(MainActivity.this, NowPlayingActivity.class);
			startActivityForResult(intent, 12310);
		}
	};

	/**
	 * Reads "album_id" from the current intent, which onNewIntent replaced with setIntent. The
	 * fragment is added on top and pushed to the back stack, so back removes it and reveals what
	 * was underneath.
	 */
	public Runnable openAlbumDetailRunnable = new Runnable() {
		@Override
		public void run() {
			Fragment fragment = AlbumDetailFragment.newInstance(getIntent().getExtras().getLong("album_id"), false, null);
			FragmentTx fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, fragment);
			fragmentTransaction.addToBackStack("AlbumDetailFragment");
			fragmentTransaction.commit();
		}
	};

	public Runnable openArtistDetailRunnable = new Runnable() {
		@Override
		public void run() {
			Fragment fragment = ArtistDetailFragment.newInstance(getIntent().getExtras().getLong("artist_id"), false, null);
			FragmentTx fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, fragment);
			fragmentTransaction.addToBackStack("ArtistDetailFragment");
			fragmentTransaction.commit();
		}
	};

	/**
	 * Copies the service's current list into the adapter and retitles the panel; with 12 songs the
	 * title becomes the playlist string followed by "(12)". It does nothing before the service or
	 * the adapter exists.
	 */
	public Runnable updatePlaylistRunnable = new Runnable() {
		@Override
		public void run() {
			if (MusicService.instance != null && getAdapter(MainActivity.this) != null) {
				List<Song> currentPlaylist = MusicService.instance.getCurrentPlayingList();
				getAdapter(MainActivity.this).setSongs(currentPlaylist);
				if (getPlaylistTitle(MainActivity.this) != null) {
					getPlaylistTitle(MainActivity.this).setText(MainActivity.this.getString(R.string.playlist) + "(" + currentPlaylist.size() + ")");
				}
			}
		}
	};

	/**
	 * On denial, the permission check runs again; on grant, startup continues in
	 * initAfterPermission.
	 */
	public final PermissionCallback permissionCallback = new PermissionCallback() {
		@Override
		public void onDenied() {
			requestStoragePermission(MainActivity.this);
		}

		@Override
		public void onGranted() {
			startAfterPermission(MainActivity.this);
		}
	};

	/**
	 * If RewardAdManager reports that an ad was shown, the player opens from the ad-closed
	 * callback; otherwise it opens at once, so each tap opens the player through exactly one of
	 * the two paths.
	 */
	public final View.OnClickListener menuHeaderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			boolean shown = RewardAdManager.getInstance().showWithCallback(new AdCallback() {
				@Override
				public void onAdClosed() {
					Navigator.openPlayer(MainActivity.this, false);
				}
			});
			if (!shown) {
				Navigator.openPlayer(MainActivity.this, false);
			}
		}
	};

	public final View.OnClickListener shadowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hidePlaylist();
		}
	};

	public final View.OnClickListener modeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showClearDialog(MainActivity.this);
		}
	};

	public final View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			clearPlayback(MainActivity.this);
		}
	};

	/**
	 * Bound to the main looper and holds the activity through a WeakReference, so a pending
	 * message does not keep a destroyed activity reachable. Only message 0 is acted on; any other
	 * what value is ignored.
	 */
	public static class MainHandler extends Handler {

		public WeakReference activityRef;

		public MainHandler(MainActivity activity) {
			super(Looper.getMainLooper());
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity activity = (MainActivity) activityRef.get();
			// If the popup exists and the activity is still alive, the popup is dismissed first.
			// The flag then picks between sending the task to the background and finishing the
			// activity.
			if (activity != null && msg.what == 0) {
				if (DensityUtils.isAlive(activity)) {
					if (getPopupWindow(activity) != null) {
						getPopupWindow(activity).dismiss();
					}
				}
				if (SleepTimerDialog.moveToBackOnExit) {
					activity.moveTaskToBack(true);
				} else {
					activity.finish();
				}
			}
		}
	}

	/**
	 * Loads songs off the main thread and hands them to the service; the String parameters are not
	 * read.
	 */
	public class PlaylistLoadTask extends AsyncTask<String, Void, List<Song>> {

		@Override
		public List<Song> doInBackground(String... voids) {
			// Runs on the background thread; the result reaches the adapter only in onPostExecute,
			// on the main thread.
			List<Song> songs = SongLoader.load(MainActivity.this);
			if (MusicService.instance != null) {
				MusicService.instance.setCurrentPlayingList(songs);
			}
			return songs;
		}

		@Override
		public void onPostExecute(List<Song> songs) {
			if (getAdapter(MainActivity.this) != null && songs != null) {
				getAdapter(MainActivity.this).updateSongs(songs);
			}
			// Sent even when songs is null or the adapter is missing, so listeners for this action
			// always hear that a load finished.
			sendBroadcast(new Intent("multiPlayback.musicplayer.action.UPDATE_LISTVIEW"));
		}
	}

	/**
	 * Order matters here. initFields creates the handler that setupDrawer posts to, findView fills
	 * the views that setupDrawer and setupListeners use, and setupDrawer sets the slide checkbox
	 * before setupListeners attaches its listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.debug(getClass().getSimpleName(), "##onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initAds();
		initFields();
		findView();
		setupDrawer();
		setupListeners();
		registerReceivers();
		checkPermissionsOnStart();
		try {
			// Any Throwable from this call is only logged, so startup still completes.
			EventBus.c().o(this);
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}
	}

	/**
	 * Starts the promotion SDK from the bundled XML path, then an app-info load whose result comes
	 * back to onAppInfoLoaded through this activity as listener. It also preloads a rewarded ad
	 * and starts the Mobile Ads SDK, each guarded so a failure is only logged.
	 */
	public final void initAds() {
		net.fenvaro.android.xmlparser.PromotionSDK.init(this, "/MediaAppList.xml");
		try {
			net.fenvaro.android.xmlparser.PromotionSDK.startAppInfoLoadTask(this, this);
		} catch (Exception e) {
			Logger2.debug("测试", "--异常##" + getClass().getSimpleName() + "#initAd#" + e.getMessage());
		}
		RewardAdManager.getInstance().loadAd(this, 4, false);
		try {
			MobileAds.initialize(this);
			// Reports the app as muted to the ads SDK, so ads start without sound.
			MobileAds.setAppMuted(true);
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}
	}

	/**
	 * Must run before any code that posts to handler or reads instance or intentAction.
	 */
	public final void initFields() {
		app = (CooApplication) getApplication();
		instance = this;
		intentAction = getIntent().getAction();
		isDarkTheme = CooApplication.getInstance().darkTheme;
		handler = new MainHandler(this);
	}

	/**
	 * Looks up all views, sizes the bar spacers and installs the window-insets listener; the
	 * drawer header's children are found inside the view returned for index 0.
	 */
	public final void findView() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_root_rl);
		snackbarView = (TextView) findViewById(R.id.tv_open_snackbar);
		sweepView = (MarqueeSweepGradientView) findViewById(R.id.am_sweepView);
		mainContainer = (LinearLayout) findViewById(R.id.include_main_rl);
		navigationContainer = (LinearLayout) findViewById(R.id.include_navigation_ll);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		// A null tint list makes the drawer show its menu icons in their own colours instead of a
		// shared tint.
		navigationView.setItemIconTintList(null);
		View header = navigationView.f(0);
		promotionIconLayout = header.findViewById(R.id.promotion_play_icon_layout);
		promotionIcon = (ImageView) header.findViewById(R.id.promotion_play_icon_layout_icon);
		promotionAppInfo = (TextView) header.findViewById(R.id.promotion_play_icon_layout_app_info);

		albumArt = (ImageView) header.findViewById(R.id.album_art);
		menuHeader = (FrameLayout) header.findViewById(R.id.menu_header);
		menuHeader.setOnClickListener(menuHeaderClickListener);

		songTitle = (TextView) header.findViewById(R.id.song_title);
		songArtist = (TextView) header.findViewById(R.id.song_artist);

		playListLayout = (RelativeLayout) findViewById(R.id.playListLayout);
		shadowImage = (ImageView) findViewById(R.id.shadowIma);
		shadowImage.setOnClickListener(shadowClickListener);
		modeButton = (ImageView) findViewById(R.id.mode_main);
		// modeButton gets clearClickListener, which stops playback through clearAllPlayback;
		// clearButton below gets modeClickListener, which opens the clear-playlist confirmation.
		modeButton.setOnClickListener(clearClickListener);
		clearButton = (ImageView) findViewById(R.id.allClear);
		clearButton.setOnClickListener(modeClickListener);
		playlistView = (RecyclerView) findViewById(R.id.recyclerview);
		playlistTitle = (TextView) findViewById(R.id.popPlayTitle);

		sleepTimerItem = navigationView.getMenu().findItem(R.id.nav_time);
		slideMenuItem = navigationView.getMenu().findItem(R.id.am_nav_slide);
		slideCheckBox = (CheckBox) slideMenuItem.getActionView().findViewById(R.id.am_cb_slide);
		lightsMenuItem = navigationView.getMenu().findItem(R.id.nav_lights);
		smallCircleView = (MarqueeSmallCircleView) lightsMenuItem.getActionView().findViewById(R.id.smallCircleView);
		updateSmallCircle();
		badgeView = (TextView) navigationView.getMenu().findItem(R.id.nav_recommend).getActionView().findViewById(R.id.tv_badge);

		// The top spacer is given the status-bar height and painted in the primary colour.
		ViewGroup.LayoutParams paramsStatus = mainContainer.getLayoutParams();
		paramsStatus.height = SystemBars.getStatusBarHeight(this);
		mainContainer.setLayoutParams(paramsStatus);
		mainContainer.setBackgroundColor(ThemeColorHelper.getPrimaryColor(this, isDarkMode()));
		mainContainer.setVisibility(View.VISIBLE);

		boolean coloredNavBar = ThemeColorHelper.isNavColored(this, isDarkMode());
		// The bottom spacer exists only when the system reports a navigation bar; it is black
		// unless the theme colours the navigation bar, in which case it takes the primary colour.
		if (SystemBars.getNavigationBarHeight(this) > 0) {
			if (!coloredNavBar) {
				ViewGroup.LayoutParams params = navigationContainer.getLayoutParams();
				// Three pixels are added to the platform dimension: a 144 px bar gives a 147 px
				// spacer.
				params.height = getNavigationBarHeight(this) + 3;
				navigationContainer.setLayoutParams(params);
				navigationContainer.setBackgroundColor(0xFF000000);
			} else {
				ViewGroup.LayoutParams params = navigationContainer.getLayoutParams();
				params.height = getNavigationBarHeight(this) + 3;
				navigationContainer.setLayoutParams(params);
				navigationContainer.setBackgroundColor(ThemeColorHelper.getPrimaryColor(this, isDarkMode()));
			}
			navigationContainer.setVisibility(View.VISIBLE);
		} else {
			navigationContainer.setVisibility(View.GONE);
		}
		// setOnApplyWindowInsetsListener needs API 20, so older devices keep the visibility chosen
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> handleWindowInsets(v, insets));
		}
	}

	/**
	 * Before API 23 storage permissions are granted at install, so startup goes straight on.
	 */
	public final void checkPermissionsOnStart() {
		if (Build.VERSION.SDK_INT >= 23) {
			checkStoragePermission();
		} else {
			initAfterPermission();
		}
	}

	/**
	 * Both receivers are unregistered in onDestroy, where failures are caught.
	 */
	public final void registerReceivers() {
		headsetReceiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetReceiver, filter);
		IntentFilter sleepFilter = new IntentFilter();
		sleepFilter.addAction("multiPlayback.musicplayer.SLEEP_TIMER_CAHNGE");
		registerReceiver(sleepTimerReceiver, sleepFilter);
	}

	/**
	 * The real bottom system inset overrides the earlier choice: 0, or null insets, hides the
	 * spacer. The insets are returned unchanged so other views still receive them.
	 */
	private WindowInsets applyBottomInset(View v, WindowInsets insets) {
		int bottom = insets != null ? insets.getSystemWindowInsetBottom() : 0;
		if (bottom == 0) {
			navigationContainer.setVisibility(View.GONE);
		} else {
			navigationContainer.setVisibility(View.VISIBLE);
		}
		Logger2.log("##bottom=" + bottom);
		return insets;
	}

	public WindowInsets handleWindowInsets(View v, WindowInsets insets) {
		applyBottomInset(v, insets);
		return insets;
	}

	/**
	 * Looks up the platform dimension by name; a missing resource gives id 0 and a result of 0.
	 * getDimension returns pixels, which the cast truncates.
	 */
	public int getNavigationBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (Build.VERSION.SDK_INT >= 19 && resourceId > 0) {
			result = (int) context.getResources().getDimension(resourceId);
		}
		return result;
	}

	/**
	 * Same lookup as getNavigationBarHeight, for the status-bar dimension.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (Build.VERSION.SDK_INT >= 19 && resourceId > 0) {
			result = (int) context.getResources().getDimension(resourceId);
		}
		return result;
	}

	/**
	 * True when the fragment in fragment_container is one of the listed top-level types; an empty
	 * container gives false, because instanceof fails on null. The home button uses this to choose
	 * between opening the drawer and going back.
	 */
	public final boolean isMainFragmentShown() {
		Fragment main = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		boolean isMainShow = main instanceof MainFragment
			|| main instanceof LibraryFragment
			|| main instanceof PlaylistFragment
			|| main instanceof NowPlayingFragment
			|| main instanceof SettingsFragment
			|| main instanceof SettingsFragment;
		return isMainShow;
	}

	/**
	 * Exit goes through AdManager, told whether the marquee view is visible; the callback leaves
	 * through the promotion SDK's rate-and-exit flow.
	 */
	@Override
	public void onBackPressed() {
		AdManager.handleBack(this, sweepView.getVisibility() == View.VISIBLE, new AdManager.Callback() {
			@Override
			public void onBackPressed() {
				net.fenvaro.android.xmlparser.PromotionSDK.exitWithRate(MainActivity.this);
			}
		});
	}

	/**
	 * The adapter is moved first, then the service queue, so both use the same from and to
	 * indices. The quick controls are refreshed even if a move throws.
	 */
	private void onPlaylistItemMoved(int from, int to) {
		try {
			adapter.moveItem(from, to);
			MusicManager2.moveQueueItem(from, to);
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}
		if (quickControlsFragment != null) {
			quickControlsFragment.refresh();
		}
	}

	/**
	 * Back is handled in priority order: collapse an expanded panel, then the drawer branch, then
	 * hide a visible playlist, then pop the back stack, and only with an empty stack go to the
	 * exit flow. The method returns false for back in every branch.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger2.debug("onBackPressed", "back");
			if (slidingLayout.isPanelExpanded()) {
				slidingLayout.collapsePanel();
			} else if (drawerLayout.C(Gravity.START)) {
				drawerLayout.d(Gravity.START);
			} else if (shadowImage.getVisibility() == View.VISIBLE) {
				shadowImage.setVisibility(View.GONE);
				hidePlaylist();
			} else {
				// With exactly one entry, the pop empties the stack, so the top spacer is shown
				// and the options menu rebuilt first.
				int count = getSupportFragmentManager().getBackStackEntryCount();
				if (count > 0) {
					if (mainContainer != null) {
						if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
							mainContainer.setVisibility(View.VISIBLE);
							Logger2.debug(getClass().getSimpleName(), "#onOptionsItemSelected#点击了哈2");
							supportInvalidateOptionsMenu();
						}
					}
					Logger2.debug("onBackPressed", "popBackStack");
					if (getSupportFragmentManager() != null) {
						getSupportFragmentManager().popBackStack();
					}
				} else {
					try {
						AdManager.handleBack(this, sweepView.getVisibility() == View.VISIBLE, new AdManager.Callback() {
							@Override
							public void onBackPressed() {
								net.fenvaro.android.xmlparser.PromotionSDK.exitWithRate(MainActivity.this);
							}
						});
					} catch (Exception e) {
						finish();
					}
				}
			}
			// If the ad-driven exit throws, the activity simply finishes.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Title, list position and mode icon are set before the slide starts. If the adapter is still
	 * null before initAfterPermission, the Throwable is logged and the panel still opens.
	 */
	public void showPlaylist() {
		playListLayout.setVisibility(View.VISIBLE);
		shadowImage.setVisibility(View.VISIBLE);
		try {
			playlistTitle.setText(getString(R.string.playlist) + "(" + adapter.getSongs().size() + ")");
			if (playlistView != null && MusicService.instance != null) {
				playlistView.p1(MusicService.instance.getQueuePosition());
			}
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}

		updateModeIcon();

		float toY;
		int height = 0;
		toY = playListLayout.getY();
		// Animates the offset from the panel's current Y down to 0 over 400 ms; a panel at Y 1800
		// moves through 1800, ..., 0.
		ValueAnimator y = ValueAnimator.ofInt((int) toY, height);
		y.addUpdateListener(animation -> applyPlaylistOffset(animation));
		y.setDuration(400);
		y.start();
		playlistVisible = true;
	}

	private void applyPlaylistOffset(ValueAnimator animation) {
		int height;
		height = (int) animation.getAnimatedValue();
		ViewHeightSetter.setOffset(playListLayout, height);
	}

	/**
	 * Hides the overlay at once, then slides the panel out over 400 ms.
	 */
	public void hidePlaylist() {
		shadowImage.setVisibility(View.GONE);
		playListLayout.getY();
		int playerHeight = QuickControlsFragment.contentView != null ? QuickControlsFragment.contentView.getHeight() : 0;
		// The end offset leaves room for the quick-controls view: a 2000 px screen with a 150 px
		// control view ends at 1850, and a missing control view gives the full screen height.
		ValueAnimator y = ValueAnimator.ofInt(0, ScreenUtils.screenHeight - playerHeight);
		y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (int) animation.getAnimatedValue();
				ViewHeightSetter.setOffset(getPlayListLayout(MainActivity.this), height);
			}
		});
		y.setDuration(400);
		y.start();
		playlistVisible = false;
	}

	public static long getLastAudioId(MainActivity mainActivity) {
		return mainActivity.lastAudioId;
	}

	/**
	 * Returns the value it stored, so the call can sit inside an expression.
	 */
	public static long setLastAudioId(MainActivity mainActivity, long l) {
		mainActivity.lastAudioId = l;
		return l;
	}

	public static TextView getBadgeView(MainActivity mainActivity) {
		return mainActivity.badgeView;
	}

	/**
	 * Title and artist are changed only when both are known, so a half-known track keeps the
	 * previous text. Album art is loaded with a placeholder and an error image, and running out of
	 * memory falls back to the static image.
	 */
	public void updateSongInfo() {
		String title = MusicManager2.getSongTitle();
		String artist = MusicManager2.getArtistName();
		if (title != null && artist != null) {
			songTitle.setText(title);
			songArtist.setText(artist);
		}
		if (albumArt != null) {
			try {
				String uri = TimberUtils.getAlbumArtUri(MusicManager2.getAlbumId(), MusicManager2.getArtistId()).toString();
				ImageLoader.with(this)
					.load(uri)
					.error(R.drawable.ic_empty_music2)
					.placeholder(R.drawable.ic_empty_music2)
					.centerCrop()
					.into(albumArt);
			} catch (OutOfMemoryError e) {
				albumArt.setImageResource(R.drawable.ic_empty_music2);
			}
		}
	}

	/**
	 * Runs on its own thread on first start; the returned value is kept in app.lastTimestamp, and
	 * exceptions are dropped.
	 */
	private void loadFavorites() {
		try {
			app.lastTimestamp = MusicManager2.queryFavorites(getApplicationContext(), getResources().getString(R.string.favorites));
		} catch (Exception e) {
		}
	}

	/**
	 * Debounces reloads by removing any pending post before posting a new one: calls at 0, 50 and
	 * 120 ms produce one PlaylistLoadTask at about 320 ms.
	 */
	public void scheduleRefresh() {
		if (handler != null) {
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, 200);
		}
	}

	/**
	 * Each run starts a new PlaylistLoadTask.
	 */
	public Runnable refreshRunnable = () -> loadPlaylistAsync();

	private void loadPlaylistAsync() {
		new PlaylistLoadTask().execute();
	}

	/**
	 * A newly connected media controller triggers one debounced playlist reload.
	 */
	@Override
	public void onMediaControllerConnected(MediaControllerCompat controller) {
		super.onMediaControllerConnected(controller);
		scheduleRefresh();
	}

	/**
	 * Each metadata change restarts the 300 ms wait for updatePlaylistRunnable, so a burst of
	 * changes updates the panel once. The marquee view is told whether the service is playing.
	 */
	@Override
	public void onMetaChanged() {
		super.onMetaChanged();
		try {
			Logger2.debug("", "#onMetaChanged#");
			if (handler != null) {
				handler.removeCallbacks(updatePlaylistRunnable);
				handler.postDelayed(updatePlaylistRunnable, 300);
			}
			if (MusicService.instance != null) {
				updateSweepView(MusicService.instance.isPlaying(), CooApplication.getInstance().displayMode == 0);
			}
		} catch (Throwable t) {
			Logger2.debug("", "##Error" + t.getMessage());
		}
	}

	/**
	 * Queue, media, refresh and crop events all lead to the same 200 ms debounced reload.
	 */
	@Subscribe
	public void onEvent(QueueChangedEvent event) {
		scheduleRefresh();
	}

	@Subscribe
	public void onEvent(MediaChangedEvent event) {
		scheduleRefresh();
	}

	/**
	 * Ignored until setupRecyclerView has created the adapter.
	 */
	@Subscribe
	public void onEvent(AdapterRefreshEvent event) {
		if (adapter != null) {
			adapter.m();
		}
	}

	/**
	 * This event is also produced by the clear-playlist dialog's confirm path; a failure while
	 * hiding is only logged.
	 */
	@Subscribe
	public void onEvent(ClearPlaylistEvent event) {
		try {
			hidePlaylist();
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}
	}

	@Subscribe
	public void onEvent(FinishEvent event) {
		isFinishing();
	}

	/**
	 * Restarts this activity with CLEAR_TOP and finishes the current one, unless it is already
	 * finishing.
	 */
	@Subscribe
	public void onEvent(NotificationEvent event) {
		Logger2.debug("", "##receive notification");
		if (isFinishing()) {
			Logger2.debug("", "##sorry啊，兄弟，正在finish...请稍后...");
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Subscribe
	public void onEvent(RefreshEvent event) {
		scheduleRefresh();
	}

	/**
	 * The event carries its own handling.
	 */
	@Subscribe
	public void onEvent(ErrorEvent event) {
		event.handle();
	}

	@Subscribe
	public void onEvent(CropDoneEvent event) {
		scheduleRefresh();
	}

	/**
	 * The dialog's title resource picks the colour to change; only the accent colour is also
	 * written to shared preferences under the key as spelled. Any other title still runs apply and
	 * everything after it.
	 */
	@Override
	public void onColorSelection(ColorChooserDialog dialog, int color) {
		ThemeColorHelper themeHelper = ThemeManager.edit(this, isDarkMode());
		switch (dialog.getTitle()) {
			case R.string.primary_color:
				themeHelper.setPrimaryColor(color);
				break;
			case R.string.accent_color:
				themeHelper.setAccentColor(color);
				SharePareUtils.setParam(this, "acccent_color", color);
				break;
		}
		themeHelper.apply();
		// After the theme change is applied, the edge player is asked to restart, the service gets
		// the adapter's list, and DialogThemeActivity is started.
		sendBroadcast(new Intent("multiPlayback.musicplayer.restart_edge_player"));
		Logger2.debug(getClass().getSimpleName(), "##onColorSelection isChangeTheme");
		if (MusicService.instance != null) {
			MusicService.instance.setCurrentPlayingList(playlist);
		}
		startActivity(new Intent(this, DialogThemeActivity.class));
	}

	/**
	 * Shows the primary-colour chooser only on first start and clears the flag right after, so it
	 * appears once; a Throwable is printed and the flag stays set.
	 */
	private void showPrimaryColorDialog() {
		try {
			if (CooApplication.getInstance().isFirstStart) {
				new ColorChooserDialog.Builder(this, R.string.primary_color)
					.preselect(getResources().getColor(R.color.first_start_defalut_theme))
					.allowUserColorInput(false)
					.show();
				CooApplication.getInstance().setFirstStart(false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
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
	 * Dispatches on the request code. Only codes not listed are forwarded to the fragment in
	 * fragment_container.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// sweepView is non-null only after findView has run.
		if (sweepView != null) {
			AdManager.onActivityResult(this, requestCode);
		}
		// Codes 12306 and 1012 repeat the permission check when runtime permissions are needed;
		// otherwise they continue startup.
		if (requestCode == 12306) {
			if (TimberUtils.needsRuntimePermissions()) {
				checkStoragePermission();
			} else {
				initAfterPermission();
			}
		} else if (requestCode == 12307 && resultCode == 12308) {
			// Recreated only when the result code is 12308; any other result for 12307 falls
			// through to the fragment forwarding.
			recreate();
		} else if (requestCode == 12310 && resultCode == 12311) {
		} else if (requestCode == 1001) {
			// Waits 300 ms; when the "hasCut" extra is true, a CropDoneEvent is handed to the
			// event bus, and a null intent counts as no cut.
			Runnable run = () -> {
				if (data != null && data.getBooleanExtra("hasCut", false)) {
					Logger2.debug("", "##裁剪了");
					EventBus.c().k(new CropDoneEvent());
				} else {
					Logger2.debug("", "##没裁剪");
				}
			};
			handler.postDelayed(run, 300);
		} else if (requestCode == 1011) {
			// Only API 23 and above checks the overlay permission here. When it is granted,
			// setChecked(true) also fires onCheckedChanged if the box was unchecked.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Logger2.debug("测试", "RESULT_FROM_DESKTOP拥有权限了");
				SlideManager.getInstance().markOpened(this);
				if (Settings.canDrawOverlays(this)) {
					slideCheckBox.setChecked(true);
					if (slideMenuItem != null) {
						slideMenuItem.setIcon(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide);
						EventBus.c().k(new EdgePlayerEvent());
						SharePareUtils.setParam(CooApplication.getInstance(), "isClick_edge_player", true);
					}
				} else {
					Logger2.debug("测试", getClass().getSimpleName() + "未拥有权限了");
					slideCheckBox.setChecked(false);
				}
			}
		} else if (requestCode == 1012) {
			if (TimberUtils.needsRuntimePermissions()) {
				checkStoragePermission();
			} else {
				initAfterPermission();
			}
		} else if (requestCode == 1013) {
			// Redraws the lights circle and re-evaluates the marquee.
			updateSmallCircle();
			updateMarquee();
		} else if (requestCode == 12312) {
			// Keeps the previous action when the result carries no "action" extra.
			if (data != null && data.getStringExtra("action") != null) {
				intentAction = data.getStringExtra("action");
			}
		} else {
			// Forwards unlisted request codes to the fragment currently in fragment_container.
			getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container)
				.onActivityResult(requestCode, resultCode, data);
		}
		// Whatever branch ran, the promotion SDK and UpdateChecker also see every result;
		// UpdateChecker returning true triggers the cover-update broadcast.
		net.fenvaro.android.xmlparser.PromotionSDK.onUpdateActivityResult(this, requestCode, resultCode);
		if (UpdateChecker.onActivityResult(this, requestCode)) {
			sendBroadcast(new Intent("com.playerdev.timber.update.cover"));
		}
	}

	/**
	 * Teardown runs after super.onDestroy; each unregister is guarded so one failure does not stop
	 * the rest.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.c().q(this);
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy(this);
		}
		// Empties the shared static queue before dropping it.
		if (QueueFragment.cachedQueue != null) {
			QueueFragment.cachedQueue.clear();
			QueueFragment.cachedQueue = null;
		}
		// An active slide feature gets the current primary colour, accent colour and theme saved
		// for later use.
		if (SlideManager.getInstance().isSlideActive()) {
			SlideManager.getInstance().saveSlideState(this,
				ThemeColorHelper.getPrimaryColor(this, ChannelHelper.isDarkMode(this)),
				ThemeColorHelper.getAccentColor(this, ChannelHelper.isDarkMode(this)), isDarkTheme);
		}
		// skipExitAd suppresses the promotion teardown for one destroy only and is reset here.
		if (!DialogThemeActivity.skipExitAd) {
			Logger2.debug("", "##onDestory just go to onDes");
			net.fenvaro.android.xmlparser.PromotionSDK.onDes();
		} else {
			DialogThemeActivity.skipExitAd = false;
			Logger2.debug("", "##onDestory dont go to onDes");
		}

		PermissionHelper.release();
		if (instance != null) {
			instance = null;
		}
		try {
			unregisterReceiver(headsetReceiver);
		} catch (Throwable t) {
			Logger2.debug("", "Error##" + t.getMessage());
		}
		try {
			unregisterReceiver(sleepTimerReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops every pending post, including the delayed navigation binding and VIEW playback,
		// before the handler is released.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		AdManager.release();
		ResourceCleaner.clear();
		ThemeManager.reset();
		Logger2.debug("", "##go to onDestroy");
	}

	/**
	 * Reacts only to the action registered in registerReceivers. The remaining time is read from
	 * the service, 0 when there is no service.
	 */
	public BroadcastReceiver sleepTimerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("multiPlayback.musicplayer.SLEEP_TIMER_CAHNGE".equals(intent.getAction())) {
				long millis_left = MusicService.instance != null ? MusicService.instance.sleepMillis : 0L;
				if (millis_left > 0) {
					// Milliseconds become whole seconds before formatting: 125900 ms gives 125 s,
					// appended after a run of spaces. A remaining time of 0 restores the plain
					// title.
					setSleepTimerTitle(getResources().getString(R.string.sleep_timer) + "       " + ScreenUtils.formatDuration((int) (millis_left / 1000)));
				} else {
					setSleepTimerTitle(getResources().getString(R.string.sleep_timer));
				}
			}
		}
	};

	/**
	 * Ignored before findView has looked up the item.
	 */
	public void setSleepTimerTitle(String s) {
		if (sleepTimerItem != null) {
			sleepTimerItem.setTitle(s);
		}
	}

	/**
	 * Stops playback through MusicManager2, then redraws the mode icon from the current repeat and
	 * shuffle modes.
	 */
	public final void clearAllPlayback() {
		MusicManager2.stopPlayback();
		updateModeIcon();
	}

	/**
	 * Called through PlaylistListener; it retitles the panel with the adapter's count and
	 * refreshes the quick controls.
	 */
	@Override
	public void onPlaylistChanged() {
		if (adapter != null) {
			if (playlistTitle != null) {
				playlistTitle.setText(getString(R.string.playlist) + "(" + adapter.getSongs().size() + ")");
			}
			if (quickControlsFragment != null) {
				quickControlsFragment.refresh();
			}
		}
	}

	/**
	 * When dark and the drawer view exists, it also paints the drawer background before returning
	 * the style.
	 */
	@Override
	public int getThemeStyle() {
		if (isDarkTheme && navigationView != null) {
			int colorPrimaryDark = getResources().getColor(R.color.colorPrimaryDarkDefault);
			navigationView.setBackgroundColor(colorPrimaryDark);
		}
		return isDarkTheme ? R.style.AppThemeNormalDark : R.style.AppThemeNormalLight;
	}

	/**
	 * Wires the sliding layout, slide checkbox, fragment listener and drawer listener; the drawer
	 * listener does its work each time the drawer opens.
	 */
	public final void setupListeners() {
		initSlidingLayout(slidingLayout);
		slideCheckBox.setOnCheckedChangeListener(this);
		registerFragmentCallbacks();
		drawerLayout.setDrawerListener(new DrawerToggleHelper(this, drawerLayout,
			R.drawable.home_top_button01, R.string.setting, R.string.setting) {
			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				net.fenvaro.android.xmlparser.PromotionSDK.startPlayIconInfo(MainActivity.this, getPromotionIconLayout(MainActivity.this),
					getPromotionIcon(MainActivity.this), getPromotionAppInfo(MainActivity.this));
				// The recommend item is hidden without a network or when the promotion list is
				// empty; otherwise it is shown, with a badge only when the new-item count is
				// positive.
				if (!NetworkUtils.isNetworkAvailable(MainActivity.this) || net.fenvaro.android.xmlparser.PromotionSDK.isAdEmpty()) {
					getNavigationView(MainActivity.this).getMenu().findItem(R.id.nav_recommend).setVisible(false);
				} else {
					getNavigationView(MainActivity.this).getMenu().findItem(R.id.nav_recommend).setVisible(true);
					if (net.fenvaro.android.xmlparser.PromotionSDK.getNewCount() > 0) {
						getBadgeView(MainActivity.this).setText("" + net.fenvaro.android.xmlparser.PromotionSDK.getNewCount());
						getBadgeView(MainActivity.this).setVisibility(View.VISIBLE);
					} else {
						getBadgeView(MainActivity.this).setVisibility(View.GONE);
					}
				}
				// -1 when there is no service, which the positive check skips. A stored 42 with a
				// service id of 42 skips the reload; 57 reloads the header and stores 57.
				long lastAudioId = -1L;
				if (MusicService.instance != null) {
					lastAudioId = MusicService.instance.getAudioId();
				}
				if (lastAudioId > 0 && lastAudioId != getLastAudioId(MainActivity.this)) {
					updateSongInfo();
					setLastAudioId(MainActivity.this, lastAudioId);
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}
		});
	}

	/**
	 * Installs a change listener whose callback does nothing.
	 */
	public final void registerFragmentCallbacks() {
		getSupportFragmentManager().addChangeListener(new FragmentLifecycle.ChangeListener() {
			@Override
			public void onFragmentChanged() {
			}
		});
	}

	/**
	 * Every drawer selection is routed to onNavItemSelected through dispatchNavItem.
	 */
	public final void setupNavigation(NavigationView navigation) {
		navigation.setNavigationItemSelectedListener(new NavigationView.c() {
			@Override
			public boolean a(MenuItem item) {
				dispatchNavItem(MainActivity.this, item);
				return true;
			}
		});
	}

	/**
	 * Handles one drawer item, then always schedules a drawer-layout call 300 ms later, even for
	 * ids not listed.
	 */
	public final void onNavItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.nav_color:
				if (drawerLayout != null) {
					drawerLayout.h();
				}
				try {
					new ColorChooserDialog.Builder(this, R.string.primary_color)
						.preselect(getResources().getColor(R.color.blue))
						.allowUserColorInput(false)
						.show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case R.id.remove_ads:
				showRewardVideo();
				break;
			case R.id.nav_time:
				try {
					SleepTimerDialog.newInstance().show(getSupportFragmentManager(), "SLEEP_TIMER");
				} catch (Throwable t) {
					Logger2.debug("", "异常##" + t.getMessage());
				}
				break;
			case R.id.nav_settings:
				if (drawerLayout != null) {
					drawerLayout.h();
				}
				Navigator.openSettings(this);
				break;
			case R.id.nav_car_mode:
				// Car mode and the effect screen start only through Navigator.runAfterAd's
				// callback.
				Navigator.runAfterAd(new Navigator.Callback() {
					@Override
					public void run() {
						startActivity(new Intent(MainActivity.this, CarModeActivity.class));
					}
				});
				break;
			case R.id.nav_eq:
				Navigator.runAfterAd(new Navigator.Callback() {
					@Override
					public void run() {
						startActivity(new Intent(MainActivity.this, EffectSelectActivity.class));
					}
				});
				break;
			case R.id.nav_visualizer:
				// DensityUtils.isClickAllowed gates the visualizer, so a rejected click does
				// nothing.
				if (DensityUtils.isClickAllowed()) {
					VisualizerLauncher.launch(this, 0, primaryColor, accentColor);
					EffectHelper.prepare(this);
				}
				break;
			case R.id.slide_widget:
				// Text colour follows the primary colour: white on a colour that is not light,
				// black on a light one.
				Navigator.openSlideWidget(this,
					ThemeColorHelper.getPrimaryColor(this, isDarkMode()),
					!ColorUtils.isLight(ThemeColorHelper.getPrimaryColor(this, isDarkMode())) ? 0xFFFFFFFF : 0xFF000000);
				break;
			case R.id.nav_lights:
				// The flag is true when the primary colour is not light.
				boolean isLight = !ColorUtils.isLight(ThemeColorHelper.getPrimaryColor(this, isDarkMode()));
				Navigator.openLights(this,
					ThemeColorHelper.getPrimaryColor(this, isDarkMode()),
					ThemeColorHelper.getAccentColor(this, isDarkMode()),
					isLight);
				break;
			case R.id.nav_video:
				Navigator.openVideo(this, CooApplication.getInstance().lightTheme ? primaryColor : 0);
				break;
			case R.id.nav_folders:
				Navigator.openFolders(this);
				break;
			case R.id.nav_recommend:
				Navigator.openRecommend(this);
				break;
			default:
				break;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDrawerLayout(MainActivity.this).h();
			}
		}, 300);
	}

	/**
	 * Only installs callbacks: playback is paused when the rewarded video starts, and ads are
	 * removed when it reports success.
	 */
	public final void showRewardVideo() {
		RewardAdManager.getInstance().setRewardCallback(this, new OnRewardVideoCallBack() {
			@Override
			public void onRewardedVideoStarted() {
				super.onRewardedVideoStarted();
				if (MusicService.instance != null && MusicService.instance.isPlaying()) {
					MusicService.instance.pause();
				}
			}

			@Override
			public void onSuccessRemoveVideo() {
				removeAds(MainActivity.this);
			}
		});
	}

	/**
	 * Finds the main fragment by the tag set in showLibraryRunnable and empties its ad container;
	 * the remove-ads menu item is hidden even if no such fragment exists.
	 */
	public final void removeMainFragmentAds() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("mainFragment");
		if (fragment != null && fragment instanceof MainFragment) {
			MainFragment main = (MainFragment) fragment;
			main.adContainer.removeAllViews();
			main.adContainer.setVisibility(View.GONE);
		}
		navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
	}

	/**
	 * Fires only once the listener is attached in setupListeners, so the setChecked calls in
	 * setupDrawer and updateSlideIcon at startup do not reach here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Marks the edge player as used the first time it is enabled. Below API 23 this happens
		// without an overlay check; from API 23 it needs Settings.canDrawOverlays to be true.
		boolean hasEdge = (Boolean) SharePareUtils.getParam(CooApplication.getInstance(), "isClick_edge_player", false);
		if (!hasEdge) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (slideMenuItem != null) {
					slideMenuItem.setIcon(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide);
				}
				EventBus.c().k(new EdgePlayerEvent());
				SharePareUtils.setParam(CooApplication.getInstance(), "isClick_edge_player", true);
			} else {
				boolean result = Settings.canDrawOverlays(this);
				if (result) {
					if (slideMenuItem != null) {
						slideMenuItem.setIcon(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide);
					}
					EventBus.c().k(new EdgePlayerEvent());
					SharePareUtils.setParam(CooApplication.getInstance(), "isClick_edge_player", true);
				}
			}
		}
		// The enabled state is passed to SlideManager on every change, checked or not.
		if (SlideManager.getInstance() != null) {
			if (isChecked) {
				slideChecked = true;
			}
			SlideManager.getInstance().setSlideEnabled(this, isChecked);
		} else {
			Logger2.debug(getClass().getSimpleName(), "#糟了！！！！！！！#MusicSlideManager为空~");
		}
	}

	/**
	 * Both API branches choose the icon the same way, depending on whether the edge player has
	 * been used.
	 */
	public final void updateSlideIcon(boolean isDarkTheme) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean hasEdge = (Boolean) SharePareUtils.getParam(this, "isClick_edge_player", false);
			// Once used, the plain slide icon is shown. Otherwise IconDrawableBuilder builds an
			// outlined icon (size 51, padding 10, Y offset -10), and the checkbox is unchecked.
			if (hasEdge) {
				slideMenuItem.setIcon(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide);
			} else {
				IconDrawableBuilder builder = IconDrawableBuilder.with(this, getResources().getDrawable(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide));
				builder.setSize(51);
				builder.setPadding(10);
				builder.setOffsetX(0);
				builder.setOffsetY(-10);
				builder.setOutline(true);
				slideMenuItem.setIcon(builder);
				slideCheckBox.setChecked(false);
			}
		} else {
			boolean hasEdge = (Boolean) SharePareUtils.getParam(this, "isClick_edge_player", false);
			if (hasEdge) {
				slideMenuItem.setIcon(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide);
			} else {
				IconDrawableBuilder builder = IconDrawableBuilder.with(this, getResources().getDrawable(isDarkTheme ? R.drawable.dark_sidebar_slide : R.drawable.light_sidebar_slide));
				builder.setSize(51);
				builder.setPadding(10);
				builder.setOffsetX(0);
				builder.setOffsetY(-10);
				builder.setOutline(true);
				slideMenuItem.setIcon(builder);
				slideCheckBox.setChecked(false);
			}
		}
	}

	public final void initAfterPermission() {
		// For a VIEW intent, the file is opened 350 ms later. The steps are clear the queue, open
		// the intent data if present (a content URI whole, a file by its path), play, then show
		// the library and open the now-playing screen.
		if ("android.intent.action.VIEW".equals(intentAction)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MusicManager2.clearPlaylist();
					if (getIntent() != null && getIntent().getData() != null) {
						Uri data = getIntent().getData();
						MusicManager2.openFile("content".equals(data.getScheme()) ? data.toString() : data.getPath());
					}
					MusicManager2.play();
					openNowPlayingRunnable.run();
				}
			}, 350);
		}
		// Runs now, before the delayed VIEW handling, which runs it again through
		// openNowPlayingRunnable.
		showLibraryRunnable.run();
		try {
			quickControlsFragment = new QuickControlsFragment();
			FragmentTx transaction = getSupportFragmentManager().beginTransaction();
			transaction.setFragment(R.id.quickcontrols_container, quickControlsFragment);
			transaction.commitAllowingStateLoss();
			// Started before setupRecyclerView creates the adapter; onPostExecute checks the
			// adapter again when it finishes.
			new PlaylistLoadTask().execute();
		} catch (Exception e) {
			Logger2.debug("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
		}
		// First-start work: favourites load on a new thread, and the colour chooser is posted 500
		// ms later.
		if (CooApplication.getInstance().isFirstStart) {
			new Thread(() -> {
				loadFavorites();
			}).start();
			handler.postDelayed(() -> {
				showPrimaryColorDialog();
			}, 500);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
		// Creates the adapter last; until then getAdapter returns null, and updatePlaylistRunnable
		// and the event handlers check for that.
		setupRecyclerView();
	}

	/**
	 * Builds the playlist adapter and drag support. playlist keeps what the adapter's getSongs
	 * returned, which onColorSelection later hands to the service.
	 */
	public final void setupRecyclerView() {
		adapter = new PlaylistAdapter(this, false, "main", this);
		playlist = adapter.getSongs();
		if (CooApplication.getInstance().darkTheme) {
			playlistView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkDefault));
		}
		playlistView.setAdapter(adapter);

		// Drags start from the view with id drag, and each completed move is passed to
		// onPlaylistItemMoved with from and to positions.
		ItemTouchHelper touchHelper = new ItemTouchHelper();
		touchHelper.setDragHandleId(R.id.drag);
		touchHelper.setOnItemMoveListener((from, to) -> onPlaylistItemMoved(from, to));
		playlistView.k(touchHelper);
		playlistView.n(touchHelper);
		playlistView.o(touchHelper.getCallback());
	}

	/**
	 * Also sets up the playlist list and the slide checkbox, before setupListeners attaches any
	 * listener.
	 */
	public final void setupDrawer() {
		slidingLayout.setEnabled(false);
		Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams params = navigationView.getLayoutParams();
		// The drawer is 80% of the display width: 1080 px gives 864.
		params.width = (int) (display.getWidth() * 0.8);
		navigationView.setLayoutParams(params);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promotionIcon.getLayoutParams();
		// Sizes are in dp converted by density: at 2.75 the icon is 55 px square with a 55 px left
		// margin, and the text gets 82 px.
		promotionIcon.getLayoutParams().width = (int) (getResources().getDisplayMetrics().density * 20);
		promotionIcon.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 20);
		layoutParams.setMargins((int) (getResources().getDisplayMetrics().density * 20), 0, 0, 0);
		promotionAppInfo.setTextSize(14);
		promotionAppInfo.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) promotionAppInfo.getLayoutParams();
		layoutParams2.setMargins((int) (getResources().getDisplayMetrics().density * 30), 0, 0, 0);

		playlistView.setLayoutManager(new RecyclerViewBugLayoutManager(this));
		// A null item animator turns off RecyclerView's change and move animations.
		playlistView.setItemAnimator(null);
		Drawable modeDrawable = getResources().getDrawable(R.drawable.play_ic07_01);
		modeButton.setImageDrawable(DrawableTinter.tint(modeDrawable, ColorStateList.valueOf(Color.BLACK)));
		Drawable clearDrawable = getResources().getDrawable(R.drawable.eject_playlist_button05);
		clearButton.setImageDrawable(DrawableTinter.tint(clearDrawable, ColorStateList.valueOf(Color.BLACK)));

		// The checkbox starts from SlideManager's record of whether the slide feature has been
		// opened before.
		if (SlideManager.getInstance().isSlideOpened(this)) {
			Logger2.debug(getClass().getSimpleName(), "##之前打开过");
			slideCheckBox.setChecked(true);
		} else {
			Logger2.debug(getClass().getSimpleName(), "##之前没有打开过");
			slideCheckBox.setChecked(false);
		}
		updateSlideIcon(isDarkTheme);
		// remove_ads stays hidden when the promotion SDK says ads were already removed.
		if (net.fenvaro.android.xmlparser.PromotionSDK.isRemoveAds(this)) {
			navigationView.getMenu().findItem(R.id.remove_ads).setVisible(false);
		}
		// The drawer item listener is bound 700 ms after startup, so items chosen before then do
		// nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bindNavigationListener(MainActivity.this, getNavigationView(MainActivity.this));
			}
		}, 700);
	}

	/**
	 * Four outcomes: both permissions held continues startup; a rationale shows a snackbar whose
	 * button requests them; the first check requests them directly; any later check opens the
	 * settings dialog.
	 */
	public final void checkStoragePermission() {
		if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
			initAfterPermission();
		} else if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
			|| PermissionHelper.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Snackbar snackbar = Snackbar.Z(snackbarView, getResources().getString(R.string.permission_title), Snackbar.LENGTH_INDEFINITE);
			snackbar.b0(getResources().getString(R.string.comfirms), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PermissionHelper.request(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCallback);
				}
			});
			snackbar.O();
		} else if (firstPermissionRequest) {
			// Cleared after the first direct request, so the next check takes the rationale or
			// settings path.
			PermissionHelper.request(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCallback);
			firstPermissionRequest = false;
		} else {
			showPermissionDialog();
		}
	}

	/**
	 * Forwards results to PermissionHelper, which was given permissionCallback when the request
	 * was made.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionHelper.onResult(requestCode, permissions, grantResults);
	}

	/**
	 * The dialog is shown only while the activity is alive; cancel does nothing.
	 */
	public final void showClearPlaylistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.clean_playlist_tip);
		builder.setTitle(R.string.tip);
		builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hidePlaylist();
				// Loads songs on the main thread. With any songs: stop if playing, broadcast the
				// clear, post ClearPlaylistEvent, clear the queue and schedule a reload. With
				// none, only a toast is shown.
				List<Song> songs = SongLoader.load(MainActivity.this);
				if (songs.size() > 0) {
					if (MusicManager2.isPlaying()) {
						Intent intent = new Intent("multiPlayback.musicplayer.action.STOP");
						sendBroadcast(intent);
					}
					sendBroadcast(new Intent("multiPlayback.musicplayer.action.clear.music.list"));
					EventBus.c().k(new ClearPlaylistEvent());
					MusicManager2.clearPlaylist();
					scheduleRefresh();
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_musics, Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_s, null);
		if (DensityUtils.isAlive(this)) {
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Shown only while the activity is alive. Confirm opens this app's system settings page;
	 * cancel or dismiss finishes the activity.
	 */
	public void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(com.umeng.umzid.R.string.app_name))
			.setMessage(getResources().getString(R.string.permission_title))
			.setPositiveButton(getResources().getString(R.string.comfirms), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
					// Request 1012 brings the user back through onActivityResult, which repeats
					// the permission check.
					startActivityForResult(intent, 1012);
					if (DensityUtils.isAlive(MainActivity.this)) {
						dialog.dismiss();
					}
				}
			})
			.setNegativeButton(getResources().getString(R.string.cancel_s), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DensityUtils.isAlive(MainActivity.this)) {
						dialog.dismiss();
					}
					finish();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (DensityUtils.isAlive(MainActivity.this)) {
						dialog.dismiss();
					}
					finish();
				}
			});
		if (DensityUtils.isAlive(this)) {
			builder.show();
		}
	}

	/**
	 * Reclaims the static instance, handles the startup dialog and promotion hooks, closes an open
	 * drawer and consumes pending detail requests.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger2.debug("", "##go to onResume...");
		instance = this;
		// The startup dialog is skipped after a recreate, while finishing, and on first start.
		if (StartupChecker.shouldShowDialog(this)) {
			try {
				if (!shouldRecreate && !isFinishing() && !CooApplication.getInstance().isFirstStart) {
					net.fenvaro.android.xmlparser.PromotionSDK.createStartUpDialog(this);
				}
			} catch (Exception e) {
				Logger2.debug("测试", "--异常#MainActivity#onResume#" + e.getMessage());
			}
		}
		try {
			net.fenvaro.android.xmlparser.PromotionSDK.onResume(this);
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the exit ad was already shown, this resume goes on into the promotion SDK's
		// exit-with-progress path.
		if (net.fenvaro.android.xmlparser.PromotionSDK.isExitAdShowed()) {
			net.fenvaro.android.xmlparser.PromotionSDK.exitWithProgress(this);
		}
		if (drawerLayout != null && drawerLayout.C(Gravity.START)) {
			drawerLayout.h();
		}
		if (sweepView != null) {
			// Posted to sweepView, so the marquee update runs after the view's pending layout
			// work.
			sweepView.post(new Runnable() {
				@Override
				public void run() {
					updateMarquee();
				}
			});
		}
		// Each id is reset before its fragment opens, so a second resume does not open it again.
		if (pendingAlbumId != 0) {
			pendingAlbumId = 0;
			openAlbumDetailRunnable.run();
		}
		if (pendingArtistId != 0) {
			pendingArtistId = 0;
			openArtistDetailRunnable.run();
		}
	}

	/**
	 * setIntent makes later getIntent calls, such as those in the detail runnables, read this
	 * intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Logger2.debug("测试--", "#MainActivity#onNewIntent");
		// Missing extras read as 0, which means nothing is pending.
		pendingAlbumId = getIntent().getLongExtra("album_id", 0);
		pendingArtistId = getIntent().getLongExtra("artist_id", 0);
		if (getIntent().getBooleanExtra("shouldRecreate", false)) {
			Logger2.debug("测试--", "#MainActivity#onNewIntent#需要重建Activity。。。#");
			// Recreation is skipped while DensityUtils reports it blocked; shouldRecreate stays
			// false in that case.
			if (!DensityUtils.isRecreateBlocked()) {
				shouldRecreate = true;
				recreate();
			}
		}
	}

	/**
	 * Home opens the drawer on a top-level fragment; elsewhere it behaves as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (isMainFragmentShown()) {
					drawerLayout.J(Gravity.START);
				} else {
					if (mainContainer != null) {
						// When one back-stack entry remains, the top spacer is shown before going
						// back.
						if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
							mainContainer.setVisibility(View.VISIBLE);
							Logger2.debug(getClass().getSimpleName(), "#onOptionsItemSelected#点击了哈1");
						}
					}
					super.onBackPressed();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// The rewarded ad is paused before super.onPause.
		if (rewardedVideoAd != null) {
			rewardedVideoAd.pause(this);
		}
		super.onPause();
		MobclickAgent.onPause(this);
		// The pause of the recreate itself keeps the flag, so the recreated instance still skips the
		// startup dialog once; any other pause clears it.
		if (!isChangingConfigurations()) {
			shouldRecreate = false;
		}
	}

	/**
	 * UpdateChecker.check runs on the first focus gain only.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstFocus) {
			if (hasFocus) {
				firstFocus = false;
				UpdateChecker.check(this);
			}
		}
	}

	/**
	 * These static helpers let the anonymous listeners and MainHandler reach this activity's
	 * fields and methods, each taking the activity as an argument.
	 */
	public static void dispatchNavItem(MainActivity mainActivity, MenuItem item) {
		mainActivity.onNavItemSelected(item);
	}

	public static DrawerLayout getDrawerLayout(MainActivity mainActivity) {
		return mainActivity.drawerLayout;
	}

	public static void removeAds(MainActivity mainActivity) {
		mainActivity.removeMainFragmentAds();
	}

	public static void startAfterPermission(MainActivity mainActivity) {
		mainActivity.initAfterPermission();
	}

	public static void requestStoragePermission(MainActivity mainActivity) {
		mainActivity.checkStoragePermission();
	}

	public static void showClearDialog(MainActivity mainActivity) {
		mainActivity.showClearPlaylistDialog();
	}

	public static void clearPlayback(MainActivity mainActivity) {
		mainActivity.clearAllPlayback();
	}

	public static TextView getPlaylistTitle(MainActivity mainActivity) {
		return mainActivity.playlistTitle;
	}

	public static PopupWindow getPopupWindow(MainActivity mainActivity) {
		return mainActivity.popupWindow;
	}

	public static NavigationView getNavigationView(MainActivity mainActivity) {
		return mainActivity.navigationView;
	}

	public static PlaylistAdapter getAdapter(MainActivity mainActivity) {
		return mainActivity.adapter;
	}

	public static TextView getPromotionAppInfo(MainActivity mainActivity) {
		return mainActivity.promotionAppInfo;
	}

	public static View getPromotionIconLayout(MainActivity mainActivity) {
		return mainActivity.promotionIconLayout;
	}

	public static ImageView getPromotionIcon(MainActivity mainActivity) {
		return mainActivity.promotionIcon;
	}

	public static RelativeLayout getPlayListLayout(MainActivity mainActivity) {
		return mainActivity.playListLayout;
	}

	public static void bindNavigationListener(MainActivity mainActivity, NavigationView navigationView) {
		mainActivity.setupNavigation(navigationView);
	}

	/**
	 * Receives the app list loaded in initAds, stores it, recomputes the new-item count that the
	 * drawer badge shows, and rebuilds the options menu; it always returns true.
	 */
	@Override
	public boolean onAppInfoLoaded(ArrayList<GiftEntity> list) {
		net.fenvaro.android.xmlparser.PromotionSDK.InitAppInfoList(list);
		net.fenvaro.android.xmlparser.PromotionSDK.UpdateNewcount(this);
		invalidateOptionsMenu();
		return true;
	}

	public void updateSmallCircle() {
		AdManager.updateCircle(this, smallCircleView);
	}

	/**
	 * Reads the "marquee_enable" preference, which defaults to false. The marquee runs only when
	 * it is on and the service is playing; with no service it is switched off.
	 */
	public void updateMarquee() {
		if (MusicService.instance != null) {
			final SharedPreferences preferences = getSharedPreferences("setting_preference", MODE_PRIVATE);
			boolean enable = preferences.getBoolean("marquee_enable", false);
			boolean playing = enable && MusicService.instance.isPlaying();
			AdManager.setMarqueeEnabled(this, sweepView, playing);
		} else {
			AdManager.setMarqueeEnabled(this, sweepView, false);
		}
	}

	/**
	 * Only the playing flag is passed on to AdManager.
	 */
	public final void updateSweepView(boolean playing, boolean marquee) {
		AdManager.setPlaying(this, sweepView, playing);
	}

	/**
	 * The icon follows the repeat and shuffle pair. (0,0) gives 01, (0,1) gives 02, (2,0) gives
	 * 03, (1,0) gives 04 and (2,1) gives 02; any other pair, such as (1,1), falls back to 01.
	 * Every choice is tinted black, and nothing changes before modeButton exists.
	 */
	public void updateModeIcon() {
		Drawable drawable = null;
		if (modeButton != null) {
			if (MusicManager2.getRepeatMode() == 0 && MusicManager2.getShuffleMode() == 0) {
				drawable = getResources().getDrawable(R.drawable.play_ic07_01);
				modeButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.BLACK)));
			} else if (MusicManager2.getRepeatMode() == 0 && MusicManager2.getShuffleMode() == 1) {
				drawable = getResources().getDrawable(R.drawable.play_ic07_02);
				modeButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.BLACK)));
			} else if (MusicManager2.getRepeatMode() == 2 && MusicManager2.getShuffleMode() == 0) {
				drawable = getResources().getDrawable(R.drawable.play_ic07_03);
				modeButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.BLACK)));
			} else if (MusicManager2.getRepeatMode() == 1 && MusicManager2.getShuffleMode() == 0) {
				drawable = getResources().getDrawable(R.drawable.play_ic07_04);
				modeButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.BLACK)));
			} else if (MusicManager2.getRepeatMode() == 2 && MusicManager2.getShuffleMode() == 1) {
				drawable = getResources().getDrawable(R.drawable.play_ic07_02);
				modeButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.BLACK)));
			} else {
				drawable = getResources().getDrawable(R.drawable.play_ic07_01);
				modeButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.BLACK)));
			}
		}
	}

	@Override
	public boolean isTransparentStatusBar() {
		return false;
	}
}
