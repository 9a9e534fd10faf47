/*
 * Shared base for the player's themed screens. In onCreate it loads the primary and accent colors
 * for the current ATE key, registers a broadcast receiver for the music service's actions, starts
 * MusicService if it is not running, and builds a MediaBrowserCompat that connects in onStart and
 * disconnects in onStop. Broadcasts and the first media connection become SelectionListener calls,
 * which the activity passes on to the listeners that fragments register with addListener2. It also
 * builds the toolbar gift items from ad state and the concrete screen's class name, routes key
 * presses through a BoostController, and maps shared menu items to navigation, shuffle, equalizer
 * and visualizer actions.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.ThemePreferences;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.appthemeengine.base.ATEActivity;
import com.fenvaro.musiceffect.boost.BoostController;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.slidinguppanel.SlidingUpPanelLayout;
import com.pelnotra.bassbooster.view.SlidingLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import unnamed.ActionGate;
import unnamed.ActivityResultDispatcher;
import unnamed.AdUtils;
import unnamed.AppLogger;
import unnamed.ColorUtils;
import unnamed.PlaybackUtils;
import unnamed.QuickControlsFragment;
import unnamed.SelectionListener;
import unnamed.SoundEffectHelper;
import unnamed.WidgetUtils;
import unnamed.VisualizerLauncher;
import unnamed.Navigator;

public class BaseActivity extends ATEActivity implements SelectionListener {
    /**
     * Static, so it survives across screens: it is set when the gift screen is opened and consumed
     * by the next onResume of any BaseActivity, which rebuilds the options menu once.
     */
    public static boolean needsMenuRefresh = false;
    public static boolean openingGift;
    /**
     * Every SelectionListener callback this activity receives is passed on to these entries;
     * duplicates are allowed, so a listener added twice is called twice, and the list is cleared
     * in onDestroy.
     */
    public final ArrayList<SelectionListener> listeners = new ArrayList<>();
    /**
     * Stays true until the first onConnected after onCreate; because onStart reconnects every
     * time, this keeps later reconnections from calling onMediaConnected again.
     */
    public boolean pendingConnect = true;
    public MediaBrowserCompat mediaBrowser;

    public ActivityReceiver receiver;

    /**
     * Set in onCreate to the negation of isLightColor(primaryColor), so for example a dark primary
     * color gives true.
     */
    public boolean lightTheme = true;
    public int accentColor;
    public int primaryColor;
    public boolean nightMode;

    public BoostController soundBoost;

    /**
     * The receiver must already exist (onCreate creates it first); it is unregistered only in
     * onDestroy, so these five actions keep arriving while the activity is stopped.
     */
    public final void registerMetaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.metachanged");
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.queuechanged.queue.add.remove");
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.refresh");
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.playlistchanged");
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.trackerror");
        registerReceiver(receiver, filter);
    }

    public void addListener2(SelectionListener listener) {
        // Adding the activity to its own list would make each fan-out loop call itself endlessly;
        // null listeners are silently skipped.
        if (listener == this)
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        if (listener != null)
            listeners.add(listener);
    }

    @Override
    public void onPlaylistChanged() {
        // Listeners must not add or remove entries from inside a callback, since the for-each
        // iterator over the ArrayList would throw ConcurrentModificationException.
        for (SelectionListener listener : listeners) {
            if (listener != null) listener.onPlaylistChanged();
        }
    }

    @Override
    public void onNowPlayingChanged() {
        for (SelectionListener listener : listeners) {
            if (listener != null) listener.onNowPlayingChanged();
        }
    }

    @Override
    public void onRefreshRequested() {
        for (SelectionListener listener : listeners) {
            if (listener != null) listener.onRefreshRequested();
        }
    }

    @Override
    public String getATEKey() {
        // The key comes from the application, so every BaseActivity screen reads colors under the
        // same key.
        return CooApplication.getInstance().getThemeKey();
    }

    /**
     * Called during onCreate before a subclass's own setup after super, so overrides should return
     * a fixed answer; returning false skips the SlidingLayout.
     */
    public boolean usesSlidingPanel() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework's own handling, the result is also handed to
        // ActivityResultDispatcher together with this activity.
        ActivityResultDispatcher.dispatch(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Created before registerMetaReceiver below, which registers this instance; it holds the
        // activity only weakly.
        receiver = new ActivityReceiver(this);

        if (usesSlidingPanel()) {
            SlidingLayout rootLayout = new SlidingLayout(this);
            rootLayout.attachToActivity(this);
        }

        String themeKey = getATEKey();

        primaryColor = ThemePreferences.getPrimaryColor(this, themeKey);
        accentColor = ThemePreferences.getAccentColor(this, themeKey);

        // For example, a white primary color makes isLightColor true, so lightTheme becomes false.
        lightTheme = !ColorUtils.isLightColor(primaryColor);
        // Copied once at creation; a later change to the application flag is seen only after the
        // activity is recreated.
        nightMode = CooApplication.getInstance().darkTheme;

        registerMetaReceiver();
        startPlaybackService();

        // Reset so that this new browser's first connection triggers onMediaConnected; the
        // connection itself starts in onStart.
        pendingConnect = true;
        mediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, MusicService.class.getName()),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        super.onConnected();

                        // Only the first connection notifies listeners
                        if (pendingConnect) {
                            pendingConnect = false;
                            onMediaConnected();
                        }
                    }
                },
                null
        );

        // The controller is offered every key press first in onKeyDown and is paused in onPause.
        soundBoost = new BoostController(this);
    }

    public void onMediaConnected() {
        // By default a new media connection is treated as a now-playing change, so listeners load
        // the current track; subclasses may override.
        onNowPlayingChanged();
    }

    public final void startPlaybackService() {
        try {
            // The service is started only when the running check says it is not up; an exception
            // from the check or from startService is printed and ignored.
            if (!WidgetUtils.isServiceRunning(BaseActivity.this, MusicService.class.getName())) {
                Intent startSrv = new Intent(this, MusicService.class);
                startService(startSrv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * These are set in onCreateOptionsMenu; giftBadgeView is refreshed in onResume and
     * giftSwitchView is stopped in onDestroy.
     */
    public MenuItem giftMenuItem;
    public GiftSwitchView giftSwitchView;
    public GiftBadgeActionView giftBadgeView;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        ThemeEngine.applyMenu(this, getATEKey(), menu);
        giftMenuItem = menu.findItem(R.id.action_menu_gift);
        MenuItem giftSwitchItem = menu.findItem(R.id.action_switch_animation);

        // The gift item's action view is cast to GiftBadgeActionView, so menu_main must give that
        // item this view type.
        giftBadgeView = (GiftBadgeActionView) menu.findItem(R.id.action_menu_gift).getActionView();

        // With ads on and promotion content present, the branch follows the concrete simple class
        // name: MainActivity gets the badge item, NowPlayingActivity gets neither item, and any
        // other screen gets the animated switch. Renaming one of these classes changes which
        // branch it takes.
        if (AdUtils.isAdEnabled(this) && !PromotionSDK.isAdEmpty()) {
            if (getClass().getSimpleName().equals("MainActivity")) {
                refreshGiftBadge();
                giftMenuItem.setVisible(true);
                giftSwitchItem.setVisible(false);
            } else if (getClass().getSimpleName().equals("NowPlayingActivity")) {
                giftMenuItem.setVisible(false);
                giftSwitchItem.setVisible(false);
            } else {
                giftMenuItem.setVisible(false);
                giftSwitchItem.setVisible(true);
                // The switch view is kept so that onDestroy can stop its animation.
                giftSwitchView = (GiftSwitchView) giftSwitchItem.getActionView().findViewById(R.id.iv_gift_cover);
                try {
                    PromotionSDK.setupToolbarGift(this, giftSwitchItem, giftSwitchView);
                } catch (Throwable e) {
                    AppLogger.d("", "异常##" + e.getMessage());
                }
            }
        } else {
            giftMenuItem.setVisible(false);
            giftSwitchItem.setVisible(false);
        }

        return true;
    }


    public final void refreshGiftBadge() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftSwitchView != null) {
            giftSwitchView.stopAnimation();
            giftSwitchView = null;
        }
        try {
            // unregisterReceiver throws if the receiver is not registered; that is caught and
            // ignored.
            unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
        // Drops the listener references so that fragments are neither called nor held after
        // destruction.
        listeners.clear();
        ThemeEngine.cleanup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If BoostController returns true the key is consumed; otherwise the default handling,
        // such as back, runs.
        return (soundBoost != null && soundBoost.onKeyDown(keyCode)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                AppLogger.d(this.getClass().getSimpleName(), "#点击返回了#");
                // The home arrow goes straight to the back behavior instead of navigating up.
                super.onBackPressed();
                return true;
            case R.id.action_menu_gift:
            case R.id.action_switch:
                Navigator.openGift(this);
                // The flag makes the next onResume rebuild the menu, for example after returning
                // from the gift screen.
                needsMenuRefresh = true;
                return true;
            case R.id.equalizer:
                ActionGate.run(this, () -> SoundEffectHelper.startSoundEffectActivity(BaseActivity.this, true));
                return true;
            case R.id.action_shuffle:
                PlaybackUtils.shuffleAll(this);
                return true;
            case R.id.action_search:
                Navigator.openSearch(this);
                return true;
            case R.id.setting:
                Navigator.openSettings(this);
                return true;
            case R.id.visualizer:
                // The visualizer gets the colors loaded in onCreate, so a color change reaches it
                // only after a recreate.
                VisualizerLauncher.start(BaseActivity.this, 0, primaryColor, accentColor);
                return true;
        }

        // Ids not handled above fall through to the framework and ATE handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (soundBoost != null) soundBoost.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before invalidating, so only the first BaseActivity to resume after
        // the gift screen rebuilds its menu.
        if (needsMenuRefresh) {
            needsMenuRefresh = false;
            invalidateOptionsMenu();
        }
        if (AdUtils.isAdEnabled(this)
                && !PromotionSDK.isAdEmpty()
                && getClass().getSimpleName().equals("MainActivity")) {
            refreshGiftBadge();
        }
        // giftBadgeView exists only after onCreateOptionsMenu has run, so an early onResume skips
        // this step.
        if (giftBadgeView != null) {
            giftBadgeView.refreshBadge();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mediaBrowser == null) return;
        try {
            // connect is skipped when already connected, and any exception from connecting is
            // printed and ignored.
            if (!mediaBrowser.isConnected())
                mediaBrowser.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaBrowser == null) return;
        try {
            // Disconnecting on every stop means onConnected fires again on the next start, but
            // pendingConnect keeps onMediaConnected from repeating.
            mediaBrowser.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(SelectionListener listener) {
        if (listener != null) listeners.remove(listener);
    }

    /**
     * Fades the mini player as the panel slides: alpha is 1 minus the offset, so an offset of 0.25
     * gives 0.75, collapsed gives 1 and expanded gives 0. playBottomView is a static field of
     * QuickControlsFragment and may be null.
     */
    public void attachPanelSlideListener(SlidingUpPanelLayout layout) {
        layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (QuickControlsFragment.playBottomView != null) {
                    try {
                        QuickControlsFragment.playBottomView.setAlpha(1 - slideOffset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                if (QuickControlsFragment.playBottomView != null) {
                    QuickControlsFragment.playBottomView.setAlpha(1.0f);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                if (QuickControlsFragment.playBottomView != null) {
                    QuickControlsFragment.playBottomView.setAlpha(0.0f);
                }

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }

    /**
     * A static nested class with a weak reference lets the registered receiver avoid keeping a
     * destroyed activity alive; once the activity is collected, broadcasts are ignored.
     */
    public static final class ActivityReceiver extends BroadcastReceiver {

        public final WeakReference<BaseActivity> activityRef;

        public ActivityReceiver(final BaseActivity baseActivity) {
            activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action == null) {
                return;
            }
            try {
                final BaseActivity baseActivity = activityRef.get();

                if (baseActivity != null) {
                    AppLogger.d("", "########action = " + action);
                    // A metadata change and a queue change both map to onNowPlayingChanged, while
                    // refresh and playlist changes map to their own callbacks; a track error shows
                    // a short toast, and unknown actions do nothing.
                    switch (action) {
                        case "multiPlayback.musicplayercom.sampledev.timber.metachanged":
                            baseActivity.onNowPlayingChanged();
                            break;
                        case "multiPlayback.musicplayercom.sampledev.timber.queuechanged.queue.add.remove":
                            baseActivity.onNowPlayingChanged();
                            break;
                        case "multiPlayback.musicplayercom.sampledev.timber.refresh":
                            baseActivity.onRefreshRequested();
                            break;
                        case "multiPlayback.musicplayercom.sampledev.timber.playlistchanged":
                            baseActivity.onPlaylistChanged();
                            break;
                        case "multiPlayback.musicplayercom.sampledev.timber.trackerror":
                            Toast.makeText(baseActivity, context.getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Throwable e) {
                // A throw from any listener callback is logged here so that it does not escape
                // onReceive.
                AppLogger.d("", "--ERROR##" + e.getMessage());
            }
        }
    }
}
