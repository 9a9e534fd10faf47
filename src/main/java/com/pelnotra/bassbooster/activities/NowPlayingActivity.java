/*
 * Shows the full-screen now-playing page by filling R.id.container with one of several player
 * fragments, chosen by a string id stored under "nowplaying_fragment_id" in the "fragment_id"
 * preferences. onCreate stops early when audio permission is missing or MusicService has no
 * instance. Otherwise it sizes the status and navigation spacers, shows a banner unless ads are
 * removed, and loads the fragment. onNewIntent, and onResume after a style change, load it again.
 * The options menu sends actions on the current track to dialogs and helper classes. onBackPressed
 * finds the loaded fragment by the same "fragment_" tag so it can close that fragment's panels
 * first. Artwork changes are announced both as an EventBus event and as a broadcast.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemePreferences;

import unnamed.PreferencesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvaro.marquee.view.MarqueeView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.dao.MusicDao;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.PermissionTool;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.PromotionSDK;

import unnamed.DensityUtils;
import unnamed.AddToPlaylistDialog;
import unnamed.AlbumArtFragment;
import unnamed.AlbumArtUtils;
import unnamed.ArtworkChangeListener;
import unnamed.ArtworkUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.FolderBulkNavigator;
import unnamed.MarqueeHelper;
import unnamed.MediaUpdateEvent;
import unnamed.ThemeEngine;
import unnamed.ModifyInfoDialog;
import unnamed.MultiPlayerFragment;
import unnamed.Navigator;
import unnamed.NowPlayingCache;
import unnamed.NowPlayingFragment;
import unnamed.NowPlayingFragment2;
import unnamed.PageConfig;
import unnamed.PlaybackFragment;
import unnamed.PlaybackItem;
import unnamed.PlaybackUtils;
import unnamed.PlayerControlFragment;
import unnamed.PlayerHost;
import unnamed.PlaylistPlayerFragment;
import unnamed.PlayMusicFragment;
import unnamed.RingtoneUtils;
import unnamed.ShareUtils;
import unnamed.Song2;
import unnamed.SongDetailDialog;
import unnamed.SongRepository;
import unnamed.SystemBars;
import unnamed.Timber7Fragment;

/**
 * Besides its page settings, the activity is the PlayerHost for its fragments and the
 * ArtworkChangeListener that the online and local artwork pickers in showCoverDialog are given.
 */
public class NowPlayingActivity extends BaseActivity implements PageConfig, PlayerHost, PlaybackItem.Callback, ArtworkChangeListener {
    /**
     * The view fields are set only after onCreate passes its permission and service checks, so
     * they stay null when onCreate returns early. onResume checks marqueeView for null for this
     * reason.
     */
    public MarqueeView marqueeView;
    public LinearLayout statusLayout;
    public LinearLayout navigationLayout;
    /**
     * adLayout is assigned only when ads are not removed, so onDestroy destroys a banner only when
     * this is non-null.
     */
    public FrameLayout adLayout;

    @Override
    public boolean isShowPlayBar() {
        return false;
    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public int getThemeStyle() {
        // Picks the dark or light full-screen style from the application-wide darkTheme flag.
        return CooApplication.getInstance().darkTheme ? R.style.AppTheme_FullScreen_Dark : R.style.AppTheme_FullScreen_Light;
    }

    @Override
    public int getLayoutMode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without audio permission, MainActivity is started with "shouldRecreate" set, and this
        // method returns before setContentView. No views or fragment exist afterwards.
        if (!PermissionTool.hasPermissionForType(this, PermissionTool.RequestType.AUDIO)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("shouldRecreate", true);
            startActivity(intent);
            FolderBulkNavigator.applyExitTransition(this);
            return;
        }
        // With no running service instance, the screen gets no layout either. applyExitTransition
        // is still called.
        if (MusicService.instance == null) {
            FolderBulkNavigator.applyExitTransition(this);
            return;
        }
        setContentView(R.layout.activity_nowplaying);
        this.marqueeView = (MarqueeView) findViewById(R.id.an_sweepView);
        this.statusLayout = (LinearLayout) findViewById(R.id.an_status_ll);
        this.navigationLayout = (LinearLayout) findViewById(R.id.an_navigation_ll);
        // The status spacer's height is set to the status bar height and it is given the primary
        // colour, but it is then hidden with GONE.
        ViewGroup.LayoutParams layoutParams = this.statusLayout.getLayoutParams();
        layoutParams.height = SystemBars.getStatusBarHeight(this);
        this.statusLayout.setLayoutParams(layoutParams);
        this.statusLayout.setBackgroundColor(ThemePreferences.getPrimaryColor(this, getATEKey()));
        this.statusLayout.setVisibility(View.GONE);
        // k1 chooses the navigation spacer colour below: the theme's primary colour when true,
        // black when false.
        boolean k1 = ThemePreferences.isApplyPrimaryNavbar(this, getATEKey());
        this.statusLayout.setBackgroundColor(ThemePreferences.getPrimaryColor(this, getATEKey()));
        int navigationBarHeight = SystemBars.getNavigationBarHeight(this);
        // A spacer is laid out only when a navigation bar height is reported. Both branches make
        // it the bar height plus 3 px (for example 126 becomes 129); they differ only in colour.
        if (navigationBarHeight > 0) {
            if (!k1) {
                ViewGroup.LayoutParams layoutParams1 = this.navigationLayout.getLayoutParams();
                layoutParams1.height = navigationBarHeight + 3;
                this.navigationLayout.setLayoutParams(layoutParams1);
                this.navigationLayout.setBackgroundColor(Color.BLACK);
            } else {
                ViewGroup.LayoutParams layoutParams1 = this.navigationLayout.getLayoutParams();
                layoutParams1.height = navigationBarHeight + 3;
                this.navigationLayout.setLayoutParams(layoutParams1);
                this.navigationLayout.setBackgroundColor(ThemePreferences.getPrimaryColor(this, getATEKey()));
            }
            this.navigationLayout.setVisibility(View.VISIBLE);
        } else {
            this.navigationLayout.setVisibility(View.GONE);
        }
        // On every insets dispatch, the spacer's visibility is decided again from the bottom
        // system inset, overriding the choice made above. A zero inset, or null insets, hides it.
        // The insets are returned as received, without being consumed.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                int i;
                if (windowInsets != null) {
                    i = windowInsets.getSystemWindowInsetBottom();
                } else {
                    i = 0;
                }
                if (i == 0) {
                    NowPlayingActivity.this.navigationLayout.setVisibility(View.GONE);
                } else {
                    NowPlayingActivity.this.navigationLayout.setVisibility(View.VISIBLE);
                }
                return windowInsets;
            }
        });
        // The banner is shown in R.id.ad_layout only when the promotion SDK says ads are not
        // removed.
        if (!PromotionSDK.isRemoveAds(this)) {
            this.adLayout = findViewById(R.id.ad_layout);
            AdsHelper.getInstance(getApplication()).showBanner(this, this.adLayout);
        }
        // The fragment is loaded last, after the spacers and the banner are in place.
        loadNowPlayingFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // findItem results are used without null checks, so the menu that super builds must
        // already hold equalizer, action_search, action_theme and action_shuffle. Equalizer is
        // always shown in the bar, search goes into overflow, theme is visible and shuffle is
        // hidden.
        super.onCreateOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.equalizer);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem menuItem2 = menu.findItem(R.id.action_theme);
        menuItem2.setVisible(true);
        MenuItem menuItem3 = menu.findItem(R.id.action_shuffle);
        menuItem3.setVisible(false);
        // The now-playing items are added after the base items, and ThemeEngine then styles the
        // whole menu.
        getMenuInflater().inflate(R.menu.menu_now_playing, menu);
        ThemeEngine.applyMenu(this, getATEKey(), menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared now-playing cache, swaps the layout for R.layout.null_view, runs
        // ThemeEngine cleanup, and then releases the banner if one was shown.
        NowPlayingCache.clear();
        setContentView(R.layout.null_view);
        ThemeEngine.cleanup();
        if (this.adLayout != null) {
            AdsHelper.getInstance(getApplication()).destroyBanner(this.adLayout);
        }
    }

    public void onExpandingClick(View view) {
    }

    @Override
    public void changeArtworkToRefreshList(boolean changeArtworkFlag, long currentArtId, String playlistType, int playlistId, int itemPosition) {
        if (changeArtworkFlag) {
            EventBus.getDefault().post(new ArtworkUpdatedEvent(currentArtId, ""));
            sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloading here means a relaunch picks up whatever fragment id is stored at that moment.
        loadNowPlayingFragment();
    }

    @Override
    public void onNowPlayingChanged() {
        // The marquee follows playback: it runs while the service is playing and stops when
        // paused. Nothing happens when there is no service instance. Unlike updateMarquee, this
        // does not check the marquee_enable setting.
        super.onNowPlayingChanged();
        if (MusicService.instance != null) {
            if (MusicService.instance.isPlaying()) {
                setMarqueeRunning(true);
            } else {
                setMarqueeRunning(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The current audio id is read once for the whole switch. A value of -1 makes each
        // id-based action return without doing anything.
        long currentAudioId = PlaybackUtils.getAudioId();
        // Edit, rename and share read the current music object instead of the id. Edit and rename
        // leave a null result to their dialog methods, which ignore it. Every path returns true,
        // so each item is treated as handled, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.action_theme:
                startActivity(new Intent(NowPlayingActivity.this, ThemeActivity.class));
                break;
            case R.id.nowplaying_crop:
                if (currentAudioId == -1)
                    return true;
                Song2 track = SongRepository.getSongById(this, currentAudioId);
                // Crop passes the track's path and title to playWithPermissionCheck.
                PlaybackUtils.playWithPermissionCheck(this, currentAudioId, track.getPath(), track.getTitle());
                break;
            case R.id.nowplaying_ring:
                if (currentAudioId == -1)
                    return true;
                track = SongRepository.getSongById(this, currentAudioId);
                // Sets the ringtone from the id of the song looked up in the repository.
                RingtoneUtils.setRingtone(this, track.getId());
                break;
            case R.id.nowplaying_artwork:
                if (currentAudioId == -1)
                    return true;
                showCoverDialog(this, currentAudioId);
                break;
            case R.id.nowplaying_edit:
                track = PlaybackUtils.getCurrentMusic();
                showCoverEditDialog(track);
                break;
            case R.id.nowplaying_rename:
                track = PlaybackUtils.getCurrentMusic();
                showRenameDialog(track);
                break;
            case R.id.nowplaying_share:
                track = PlaybackUtils.getCurrentMusic();
                if (track == null)
                    return true;
                ShareUtils.shareSong(this, track.getPath());
                break;
            case R.id.nowplaying_delete:
                if (currentAudioId == -1)
                    return true;
                // The single current id is wrapped in a one-element array; the third argument is
                // null.
                LibraryActions.confirmDeleteSongs(this, new long[]{currentAudioId}, null);
                break;
            case R.id.nowplaying_addto_playlist:
                if (currentAudioId == -1)
                    return true;
                long[] id = {currentAudioId};
                // The add-to-playlist dialog is shown under the "ADD_PLAYLIST" tag, and only while
                // isActivityAlive reports true.
                if (DensityUtils.isActivityAlive(this)) {
                    AddToPlaylistDialog.newInstance(id).show(getSupportFragmentManager(), "ADD_PLAYLIST");
                }
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so each style change triggers exactly one reload.
        if (PreferencesManager.getInstance(this).isStyleChanged()) {
            PreferencesManager.getInstance(this).setStyleChanged(false);
            loadNowPlayingFragment();
        }
        // marqueeView is null when onCreate returned early.
        if (marqueeView != null) {
            updateMarquee();
        }
    }

    public final void loadNowPlayingFragment() {
        try {
            // Reads the stored id, defaulting to "timber2", and maps it to a fragment through
            // Navigator. The fragment replaces the container under the tag "fragment_" + id, which
            // is the tag onBackPressed builds. Any exception, including commit after the
            // activity's state was saved, finishes the activity instead.
            SharedPreferences sharedPreferences = getSharedPreferences("fragment_id", Context.MODE_PRIVATE);
            String fragmentId = sharedPreferences.getString("nowplaying_fragment_id", "timber2");
            Fragment fragment = Navigator.fragmentForId(fragmentId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, "fragment_" + fragmentId)
                    .commit();
        } catch (Exception e) {
            this.finish();
            FolderBulkNavigator.applyExitTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The tag is rebuilt from the same preference and default as in loadNowPlayingFragment.
        // The first instanceof test that matches decides the branch. Inside every branch, an
        // exception is swallowed, so that back press neither closes a panel nor leaves the screen.
        SharedPreferences sharedPreferences = getSharedPreferences("fragment_id", Context.MODE_PRIVATE);
        String fragmentId = sharedPreferences.getString("nowplaying_fragment_id", "timber2");
        // Each player style first closes its open panel or lyrics before leaving the screen.
        if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof PlayMusicFragment) {
            try {
                PlayMusicFragment fragment = (PlayMusicFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                // A visible shadowView means the playlist panel is open. It is closed first, then
                // the lyrics, and only after that does the press leave the screen.
                if (fragment.shadowView.getVisibility() == View.VISIBLE) {
                    fragment.shadowView.setVisibility(View.GONE);
                    fragment.hidePlaylistPanel();
                } else if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof PlaybackFragment) {
            try {
                PlaybackFragment fragment = (PlaybackFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                // PlaybackFragment has no playlist panel check, only the lyrics check.
                if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof NowPlayingFragment) {
            try {
                NowPlayingFragment fragment = (NowPlayingFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof AlbumArtFragment) {
            try {
                AlbumArtFragment fragment = (AlbumArtFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                // AlbumArtFragment follows the same order: playlist panel, then lyrics, then
                // leave.
                if (fragment.shadowView.getVisibility() == View.VISIBLE) {
                    fragment.shadowView.setVisibility(View.GONE);
                    fragment.hidePlaylistPanel();
                } else if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof PlayerControlFragment) {
            try {
                PlayerControlFragment fragment = (PlayerControlFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                if (fragment.shadowView.getVisibility() == View.VISIBLE) {
                    fragment.shadowView.setVisibility(View.GONE);
                    fragment.hidePlaylistPanel();
                } else if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof PlaylistPlayerFragment) {
            try {
                PlaylistPlayerFragment fragment = (PlaylistPlayerFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                if (fragment.shadowView.getVisibility() == View.VISIBLE) {
                    fragment.shadowView.setVisibility(View.GONE);
                    fragment.hidePlaylistPanel();
                } else if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof Timber7Fragment) {
            try {
                Timber7Fragment fragment = (Timber7Fragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                if (fragment.shadowView.getVisibility() == View.VISIBLE) {
                    fragment.shadowView.setVisibility(View.GONE);
                    fragment.hidePlaylistPanel();
                } else if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof MultiPlayerFragment) {
            try {
                MultiPlayerFragment fragment = (MultiPlayerFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                // MultiPlayerFragment, like PlaybackFragment, checks only the lyrics panel.
                if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId) instanceof NowPlayingFragment2) {
            try {
                NowPlayingFragment2 fragment = (NowPlayingFragment2) this.getSupportFragmentManager().findFragmentByTag("fragment_" + fragmentId);
                if (fragment.shadowView.getVisibility() == View.VISIBLE) {
                    fragment.shadowView.setVisibility(View.GONE);
                    fragment.hidePlaylistPanel();
                } else if (fragment.lyricView != null && fragment.lyricView.getVisibility() == View.VISIBLE) {
                    fragment.hideLyricPanel();
                } else {
                    super.onBackPressed();
                    FolderBulkNavigator.applyExitTransition(this);
                }
            } catch (Exception e) {
                // ignored
            }
        } else {
            // When no fragment carries the tag, or it matches none of the types above, the press
            // leaves the screen directly.
            super.onBackPressed();
            FolderBulkNavigator.applyExitTransition(this);
        }
    }

    public final void saveMusicInfo(final ModifyInfoDialog dialog, Song2 currentMusic, String title, String artist, String album) {
        // The new title, artist and album are saved through MusicDao before the dialog is closed.
        // The dialog is dismissed only while the activity is alive.
        MusicDao.updateMusicInfo(this, currentMusic, title, artist, album);
        if (DensityUtils.isActivityAlive(this)) {
            dialog.dismiss();
        }
    }

    public final void showRenameDialog(final Song2 currentMusic) {
        // A null song shows nothing. This covers the menu actions, which pass the current music
        // without checking it.
        if (currentMusic == null) {
            return;
        }
        final ModifyInfoDialog dialog = new ModifyInfoDialog(this, currentMusic);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DensityUtils.isActivityAlive(this)) {
            dialog.show();
        }
        // The callback is attached after show(), which works because button presses arrive only
        // after this method returns. Cancel just dismisses; confirm hands the edited fields to
        // saveMusicInfo, which saves and then dismisses.
        dialog.setCallback(new ModifyInfoDialog.ModifyInfoCallback() {
            @Override
            public void doCancel() {
                if (DensityUtils.isActivityAlive(NowPlayingActivity.this)) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doConfirm(Song2 music, String title, String artist, String album) {
                saveMusicInfo(dialog, music, title, artist, album);
            }
        });
    }

    public final void showCoverEditDialog(final Song2 currentMusic) {
        if (currentMusic == null) {
            return;
        }
        final SongDetailDialog dialog = new SongDetailDialog(this, currentMusic);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DensityUtils.isActivityAlive(this)) {
            dialog.show();
        }
        // Confirming this details dialog closes it and opens the rename dialog for the same song,
        // so the edit action leads into renaming.
        dialog.setCallback(new SongDetailDialog.SongDetailCallback() {
            @Override
            public void doCancel() {
                if (DensityUtils.isActivityAlive(NowPlayingActivity.this)) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                if (DensityUtils.isActivityAlive(NowPlayingActivity.this)) {
                    dialog.dismiss();
                }
                showRenameDialog(currentMusic);
            }
        });
    }

    public final void showCoverDialog(Activity activity, long currentID) {
        // If setView or show throws, the method returns before any option is wired, and no
        // listeners are attached.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_get_cover, null);
        try {
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            return;
        }
        TextView mTvReset = view.findViewById(R.id.tv_cover_reset);
        TextView mTvOnline = view.findViewById(R.id.tv_cover_online);
        TextView mTvLocal = view.findViewById(R.id.tv_cover_local);
        // All three options use the primary text colour of the application's current theme key.
        int color = ThemePreferences.getTextColorPrimary(activity, CooApplication.getInstance().getThemeKey());
        mTvReset.setTextColor(color);
        mTvOnline.setTextColor(color);
        mTvLocal.setTextColor(color);
        // The song is looked up once when the dialog opens. Its title is what the online search
        // uses.
        final Song2 track = SongRepository.getSongById(activity, currentID);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the artwork, closes the dialog, and announces the change with the
                // same event-and-broadcast pair as changeArtworkToRefreshList.
                AlbumArtUtils.resetArtwork(NowPlayingActivity.this, currentID, 0);
                if (DensityUtils.isActivityAlive(NowPlayingActivity.this)) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new ArtworkUpdatedEvent(currentID, ""));
                activity.sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));
            }
        });
        mTvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online and local pickers receive this activity as their final argument; the
                // activity implements ArtworkChangeListener.
                AlbumArtUtils.searchArtworkOnline(NowPlayingActivity.this, currentID, track.getTitle(), 0, NowPlayingActivity.this);
                if (DensityUtils.isActivityAlive(NowPlayingActivity.this)) {
                    dialog.dismiss();
                }
            }
        });
        mTvLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumArtUtils.pickLocalArtwork(NowPlayingActivity.this, currentID, 0, NowPlayingActivity.this);
                if (DensityUtils.isActivityAlive(NowPlayingActivity.this)) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void updateMarquee() {
        // The marquee runs only when the "marquee_enable" setting (default false) is on and the
        // service is playing. For example, enabled but paused gives false, and disabled while
        // playing also gives false. With no service instance it is always off.
        if (MusicService.instance != null) {
            SharedPreferences sharedPref = getSharedPreferences("setting_preference", Context.MODE_PRIVATE);
            boolean marqueeEnable = sharedPref.getBoolean("marquee_enable", false);
            boolean isPlaying = marqueeEnable && MusicService.instance.isPlaying();
            MarqueeHelper.applyMarquee(this, marqueeView, isPlaying);
        } else {
            MarqueeHelper.applyMarquee(this, marqueeView, false);
        }
    }

    public final void setMarqueeRunning(boolean marqueeRunning) {
        MarqueeHelper.setMarqueeRunning(this, marqueeView, marqueeRunning);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            Handler handler = new Handler();
            handler.postDelayed(NowPlayingActivity::postRefreshEvent, 300);
        }
    }

    /**
     * Being static, it serves as a method reference that holds no reference to the activity.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new MediaUpdateEvent());
    }
}
