/*
 * Shows a full-screen sliding music panel that mirrors the state of the player returned by
 * SlideManager.getInstance().getPlayer() and forwards the user's taps, drags and seeks back to it.
 * The constructor inflates the layout, then bindViews finds the widgets and starts a
 * progress-polling Runnable, then initData fills four song lists (all music, current playlist,
 * recently played, favorites), registers two broadcast receivers plus an event-centre listener,
 * and restores which list panel was last expanded from preferences. Player broadcasts are routed
 * through PlayReceiver, which refreshes the bottom controls, reloads some or all lists in place,
 * or updates the mode and favorite icons. Horizontal drags, the back key, taps on the background
 * or back image, and system home/recents/lock/assist events slide the panel off to the right
 * through animateSlide, which hides the view and hands it to floatingHelper. onDetachedFromWindow
 * undoes the registrations made in initData and stops the polling loop.
 */
package com.fenvaro.musicslidelib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicslidelib.model.PlayModeEnum;
import com.fenvaro.musicslidelib.model.ReloadTypeEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.AllMusicAdapter;
import unnamed.FavoriteAdapter;
import unnamed.FloatingHelper;
import unnamed.FloatingPlayerListener;
import unnamed.FloatingSupport;
import unnamed.LogUtils;
import unnamed.MusicClickListener;
import unnamed.MusicEventCenter;
import unnamed.MusicItem;
import unnamed.PlaylistAdapter;
import unnamed.PreferenceUtils;
import multiPlayback.musicplayer.R;
import unnamed.RecentlyAdapter;
import unnamed.SlideManager;
import unnamed.TimeUtils;

/**
 * Acts as the click listener for its own widgets, as the MusicClickListener for row taps from all
 * four adapters, and as the FloatingPlayerListener that initData registers with MusicEventCenter.
 */
public class FloatingMusicPlayView extends LinearLayout implements View.OnClickListener,
        MusicClickListener, FloatingPlayerListener {

    /**
     * Widget fields stay null until bindViews runs, so no method that touches them may be called
     * before the constructor has finished.
     */
    public RelativeLayout floatingLayout, recentlyTopLayout, playlistTopLayout, allMusicTopLayout, favoriteTopLayout;
    public RadioButton allMusicToggle, playlistToggle, recentlyToggle, favoriteToggle;
    public ImageButton modeButton, previousButton, playButton, nextButton, favoriteButton;
    public RecyclerView allMusicRecycler, favoriteRecycler, playlistRecycler, recentlyRecycler;
    public ImageView backImage, musicImage;
    public CheckBox allMusicCheckBox, favoriteCheckBox, playlistCheckBox, recentlyCheckBox;
    public TextView currentMusicText, recentlySizeText, allMusicSizeText, musicNameText;
    public TextView musicArtistText, musicTimeText, musicDurationText, playlistSizeText, favoriteSizeText;
    public SeekBar seekBar;

    public RecentlyAdapter recentlyAdapter;
    public FavoriteAdapter favoriteAdapter;

    public RelativeLayout backgroundLayout;
    /**
     * Raw X of the last ACTION_DOWN, recorded in onInterceptTouchEvent and read again in
     * onTouchEvent, so both measure drag distance from the same starting point.
     */
    public float touchDownX = 0;
    /**
     * Filled from ViewConfiguration at the end of initData; onInterceptTouchEvent only takes over
     * a gesture after the finger has moved farther than this horizontally.
     */
    public int touchSlop;
    public Context hostContext;

    /**
     * initData overwrites this with the saved expanded-panel value (default 4), and each toggle
     * method only looks up the current track in its list when this equals that panel's number.
     */
    public int currentListType = 1; // 当前列表类型，1=当前播放列表 2=最近播放 3=我的最爱 0=所有音乐
    public PlaylistAdapter playlistAdapter;
    public AllMusicAdapter allMusicAdapter;
    /**
     * These four lists are filled in initData and later cleared and refilled in place by
     * reloadList, so each field keeps the same list object that was handed to its adapter.
     */
    public List<MusicItem> allMusicList = new ArrayList<>();
    public List<MusicItem> playlistMusicList = new ArrayList<>();
    public List<MusicItem> recentlyMusicList = new ArrayList<>();
    public List<MusicItem> favoriteMusicList = new ArrayList<>();
    public PlayReceiver playReceiver;
    /**
     * Four groups of broadcast actions supplied by the player; PlayReceiver checks them in a fixed
     * order and handles only the first group that contains the incoming action.
     */
    public String[] updateBottomActions;
    public String[] needReloadActions;
    public String[] updateAllActions;
    public String[] mayNeedReloadActions;
    /**
     * Last values read from the player; currentPosition is also overwritten on each
     * progressRunnable tick while music plays.
     */
    public long currentPosition, duration;
    public View rootView;
    public String title, artist;
    public FloatingHelper floatingHelper;
    /**
     * Translation reached by the most recent ACTION_MOVE, used as the start value of the slide
     * animation started on ACTION_UP.
     */
    public float lastTranslation = 0;

    /**
     * Posts progressRunnable on the thread that built this view; every restart first removes
     * pending callbacks so only one polling loop runs at a time.
     */
    public Handler handler = new Handler();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for both user drags and programmatic setProgress calls, so the elapsed-time
            // text follows the thumb while it is being dragged as well as during playback.
            musicTimeText.setText(TimeUtils.format(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The player is only told to seek once the finger lifts, so one drag produces a single
            // seek rather than one per progress step.
            SlideManager.getInstance().getPlayer().sl_seek(seekBar.getProgress());
            handler.removeCallbacks(progressRunnable);
            // The seek may have resumed playback, so polling is restarted after 100 ms; the
            // removeCallbacks before it prevents a second loop from running alongside the first.
            handler.postDelayed(progressRunnable, 100);
            // Stores the released position in preferences through PreferenceUtils.
            PreferenceUtils.put(hostContext, ". KEY_SAVE_PLAY_PROGRESS", seekBar.getProgress());
        }
    };

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and slides the panel fully off screen for the home,
     * recent apps, lock and assist reasons; any other reason, or a missing one, leaves the panel
     * as it is.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        public String SYSTEM_REASON = "reason";
        public String SYSTEM_HOME_KEY = "homekey";
        public String SYSTEM_RECENT_APPS = "recentapps";
        public String SYSTEM_LOCK_KEY = "lock";
        public String SYSTEM_ASSIST_KEY = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter passed to registerReceiver in initData holds only this action.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // All four recognised reasons run the same slide from 0 to the full screen width
                // with gone=true, which ends with the view hidden and bound to floatingHelper.
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    if (floatingHelper != null) {
                        animateSlide(FloatingMusicPlayView.this, 0,
                                (floatingHelper.getScreenWidth()), true);
                    }

                } else if (SYSTEM_RECENT_APPS.equals(reason)) {
                    if (floatingHelper != null) {
                        animateSlide(FloatingMusicPlayView.this, 0,
                                (floatingHelper.getScreenWidth()), true);
                    }

                } else if (SYSTEM_LOCK_KEY.equals(reason)) {
                    if (floatingHelper != null) {
                        animateSlide(FloatingMusicPlayView.this, 0,
                                (floatingHelper.getScreenWidth()), true);
                    }

                } else if (SYSTEM_ASSIST_KEY.equals(reason)) {
                    if (floatingHelper != null) {
                        animateSlide(FloatingMusicPlayView.this, 0,
                                (floatingHelper.getScreenWidth()), true);
                    }

                }
            }
        }
    };


    /**
     * Places the inflated layout right-aligned and vertically centred with no margins, then builds
     * the helper, binds the widgets and loads data in that order.
     */
    public FloatingMusicPlayView(Context context) {
        super(context);
        this.hostContext = context;
        // MATCH_PARENT in both directions makes the inflated layout fill this LinearLayout.
        LayoutParams parameters = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so only the LayoutParams built here apply when it is added
        // on the next lines.
        rootView = LayoutInflater.from(context).inflate(R.layout.slide_activity_floating_music_play, null);
        parameters.setMargins(0, 0, 0, 0);
        parameters.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.addView(rootView, parameters);
        // Created before bindViews and initData because adjustLayoutMargin, called from initData,
        // reads its screen width.
        floatingHelper = new FloatingHelper(0, 0, getContext());
        // findViewById searches children, so bindViews only finds the widgets once rootView has
        // been added above.
        bindViews();
        initData();
    }

    /**
     * Like the one-argument constructor but anchored to the top-right; the top margin is applied
     * only when isFloatingAllowed(floatingState) is true, otherwise the layout starts at the top
     * edge.
     */
    public FloatingMusicPlayView(Context context, boolean floatingState, int marginTop) {
        super(context);
        this.hostContext = context;
        LayoutParams parameters = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView = LayoutInflater.from(context).inflate(R.layout.slide_activity_floating_music_play, null);
        // Both the requested style and FloatingSupport.isSupported() must be true; for example
        // floatingState=true with no support gives a top margin of 0 instead of marginTop.
        if (isFloatingAllowed(floatingState)) {
            parameters.setMargins(0, (int) marginTop, 0, 0);
        } else {
            parameters.setMargins(0, 0, 0, 0);
        }
        parameters.gravity = Gravity.RIGHT | Gravity.TOP;
        this.addView(rootView, parameters);
        floatingHelper = new FloatingHelper(0, 0, getContext());
        bindViews();
        initData();
    }

    /**
     * 根据当前列表类型选中列表中的当前播放歌曲
     */
    private void setSelectPlayList(int listType) {
        // Looks up the playing track's id and passes the index of the first row with that id in
        // the list chosen by listType to that list's RecyclerView p1.
        long currentAudioId = SlideManager.getInstance().getPlayer().sl_getCurrentAudioId();
        //1获取音乐在列表中的位
        if (currentAudioId <= 0) {
            // An id of zero or below is treated as no current track, so no list is searched.
            return;
        }
        // Uses the same numbering as currentListType; any value outside 0 to 3 matches no case and
        // does nothing.
        switch (listType) {
            case 0:
                for (int i = 0; i < allMusicList.size(); i++) {
                    if (allMusicList.get(i).getId() == currentAudioId) {
                        allMusicRecycler.p1(i);
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < playlistMusicList.size(); i++) {
                    if (playlistMusicList.get(i).getId() == currentAudioId) {
                        playlistRecycler.p1(i);
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < recentlyMusicList.size(); i++) {
                    if (recentlyMusicList.get(i).getId() == currentAudioId) {
                        recentlyRecycler.p1(i);
                        break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < favoriteMusicList.size(); i++) {
                    if (favoriteMusicList.get(i).getId() == currentAudioId) {
                        favoriteRecycler.p1(i);
                        break;
                    }
                }
                break;
        }

    }

    /**
     * 初始化控件
     */
    public final void bindViews() {
        // Every lookup below depends on rootView having already been added to this view.
        floatingLayout = findViewById(R.id.rl_floating);
        currentMusicText = findViewById(R.id.tv_current_music);
        backgroundLayout = findViewById(R.id.rl_floating_bg);/*整个预览界面的容器*/
        allMusicRecycler = findViewById(R.id.tack_recycler);/*所有音乐列表容器*/
        allMusicToggle = findViewById(R.id.rb_open_close);
        allMusicTopLayout = findViewById(R.id.rl_all_music_top);
        allMusicSizeText = findViewById(R.id.tv_all_music_size);
        allMusicCheckBox = findViewById(R.id.cb_all_music);
        playlistTopLayout = findViewById(R.id.rl_playlist_top);
        playlistToggle = findViewById(R.id.rb_playlist_close);
        playlistSizeText = findViewById(R.id.tv_playlist_size);
        playlistCheckBox = findViewById(R.id.cb_playlist);
        playlistRecycler = findViewById(R.id.playlist_recycler);
        recentlyToggle = findViewById(R.id.rb_recently_open_close);
        recentlyTopLayout = findViewById(R.id.rl_recently_top);
        recentlyRecycler = findViewById(R.id.recently_recycler);
        recentlySizeText = findViewById(R.id.tv_recently_size);
        recentlyCheckBox = findViewById(R.id.cb_recently);
        favoriteToggle = findViewById(R.id.rb_favorite_open_close);
        favoriteTopLayout = findViewById(R.id.rl_favorite_top);
        favoriteRecycler = findViewById(R.id.favorite_recycler);
        favoriteSizeText = findViewById(R.id.tv_favorite_size);
        favoriteCheckBox = findViewById(R.id.cb_favorite);
        backImage = findViewById(R.id.iv_back);
        musicImage = findViewById(R.id.iv_music);
        musicNameText = findViewById(R.id.tv_music_name);
        musicArtistText = findViewById(R.id.tv_music_artist);
        musicTimeText = findViewById(R.id.tv_music_time);
        musicDurationText = findViewById(R.id.tv_music_duration);
        seekBar = findViewById(R.id.seek_bar);
        modeButton = findViewById(R.id.ib_mode);
        previousButton = findViewById(R.id.ib_previous);
        playButton = findViewById(R.id.ib_play);
        nextButton = findViewById(R.id.ib_next);
        favoriteButton = findViewById(R.id.ib_favorite);


        // Setting a listener makes rl_floating clickable, so taps on the panel itself are consumed
        // there and do not reach the background layout, whose click slides the panel away.
        floatingLayout.setOnClickListener(this);
        currentMusicText.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        allMusicTopLayout.setOnClickListener(this);
        playlistTopLayout.setOnClickListener(this);
        recentlyTopLayout.setOnClickListener(this);
        favoriteTopLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        musicImage.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        modeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // Starts the first progress poll 100 ms after binding; the Runnable reposts itself only
        // while the player reports that music is playing.
        handler.postDelayed(progressRunnable, 100);

    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // Each of the four lists follows the same steps: attach a layout manager, copy the
        // player's list if it is non-null and non-empty, create the adapter over the field's list,
        // and show the count as " (n) ".
        LinearLayoutManager allMusicLayoutManager = new LinearLayoutManager(hostContext);
        allMusicRecycler.setLayoutManager(allMusicLayoutManager);
        // A null or empty result leaves allMusicList empty, and the label then shows " (0) ".
        List<MusicItem> allList = SlideManager.getInstance().getPlayer().sl_getAllMusicList();
        if (allList != null && allList.size() > 0) {
            allMusicList.addAll(allList);
        }
        allMusicAdapter = new AllMusicAdapter(hostContext, allMusicList);
        allMusicRecycler.setAdapter(allMusicAdapter);
        if (allMusicList != null) {
            allMusicSizeText.setText(" (" + allMusicList.size() + ") ");
        }
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(hostContext);
        playlistRecycler.setLayoutManager(playlistLayoutManager);
        List<MusicItem> currentList = SlideManager.getInstance().getPlayer().sl_getCurrentMusicList();
        if (currentList != null && currentList.size() > 0) {
            playlistMusicList.addAll(currentList);
        }
        playlistAdapter = new PlaylistAdapter(hostContext, playlistMusicList);
        // This replaces the LinearLayoutManager set a few lines earlier, so the playlist recycler
        // ends up with a vertical FixLinearLayoutManager.
        playlistRecycler.setLayoutManager(new FixLinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false));
        playlistRecycler.setAdapter(playlistAdapter);
        if (playlistMusicList != null) {
            playlistSizeText.setText(" (" + playlistMusicList.size() + ") ");
        }
        LinearLayoutManager recentlyLayoutManager = new LinearLayoutManager(hostContext);
        recentlyRecycler.setLayoutManager(recentlyLayoutManager);
        // Clearing before copying keeps the list from doubling if initData ever runs on a list
        // that already holds items.
        recentlyMusicList.clear();
        List<MusicItem> recentlyList = SlideManager.getInstance().getPlayer().sl_getRecentlyMusicList();
        if (recentlyList != null && recentlyList.size() > 0) {
            recentlyMusicList.addAll(recentlyList);
        }
        recentlyAdapter = new RecentlyAdapter(hostContext, recentlyMusicList);
        recentlyRecycler.setAdapter(recentlyAdapter);
        if (recentlySizeText != null) {
            recentlySizeText.setText(" (" + recentlyMusicList.size() + ") ");
        }

        /*我的最爱列表数据*/
        LinearLayoutManager favoriteLayoutManager = new LinearLayoutManager(hostContext);
        favoriteRecycler.setLayoutManager(favoriteLayoutManager);
        favoriteMusicList.clear();
        List<MusicItem> favoriteList = SlideManager.getInstance().getPlayer().sl_getFavoriteMusicList();
        if (favoriteList != null && favoriteList.size() > 0) {
            favoriteMusicList.addAll(favoriteList);
        }
        favoriteAdapter = new FavoriteAdapter(hostContext, favoriteMusicList);
        favoriteRecycler.setAdapter(favoriteAdapter);
        if (favoriteMusicList != null) {
            favoriteSizeText.setText(" (" + favoriteMusicList.size() + ") ");
        }
        currentMusicText.setText(SlideManager.getInstance().getPlayer().sl_getCurrentMusicTitle());
        recentlyAdapter.setClickListener(this);
        allMusicAdapter.setClickListener(this);
        favoriteAdapter.setClickListener(this);
        playlistAdapter.setClickListener(this);
        // Fills the title, artist, times, seek bar and button icons once before any broadcast
        // arrives.
        refreshPlayerState();

        // One filter collects the actions from all four groups plus the mode and favorite actions,
        // so a single PlayReceiver handles every player broadcast.
        IntentFilter intentFilter = new IntentFilter();

        updateBottomActions = SlideManager.getInstance().getPlayer().sl_getBroadcastThenUpdateBottom();
        needReloadActions = SlideManager.getInstance().getPlayer().sl_getBroadcastThenNeedReload();
        updateAllActions = SlideManager.getInstance().getPlayer().sl_getBroadcastThenUpdateAll();
        mayNeedReloadActions = SlideManager.getInstance().getPlayer().sl_getBroadcastThenMayBeNeedReload();
        // Null or empty arrays are skipped, so a player that supplies none of these actions simply
        // registers fewer of them.
        if (updateBottomActions != null && updateBottomActions.length > 0) {
            for (String action : updateBottomActions) {
                intentFilter.addAction(action);
            }
        }

        if (needReloadActions != null && needReloadActions.length > 0) {
            for (String action : needReloadActions) {
                intentFilter.addAction(action);
            }
        }

        if (mayNeedReloadActions != null && mayNeedReloadActions.length > 0) {
            for (String action : mayNeedReloadActions) {
                intentFilter.addAction(action);
            }
        }
        if (updateAllActions != null && updateAllActions.length > 0) {
            for (String action : updateAllActions) {
                intentFilter.addAction(action);
            }
        }

        // The mode and favorite actions are registered only together, when both are non-null; if
        // either is null neither is added.
        if (SlideManager.getInstance().getPlayer().sl_getUpdateModeBroadcast() != null
                && SlideManager.getInstance().getPlayer().sl_getUpdateFavoriteBroadcast() != null) {
            intentFilter.addAction(SlideManager.getInstance().getPlayer().sl_getUpdateModeBroadcast());
            intentFilter.addAction(SlideManager.getInstance().getPlayer().sl_getUpdateFavoriteBroadcast());
        }


        playReceiver = new PlayReceiver();
        // This registration and the home-key one below are undone in unregisterReceivers, which
        // onDetachedFromWindow calls.
        hostContext.registerReceiver(playReceiver, intentFilter);
        // Paired with the unregister call in onDetachedFromWindow.
        MusicEventCenter.getInstance().register(this);

        hostContext.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        updatePlayModeIcon();
        // The stored value is the last panel expanded (0 to 3), or 4 when none is; with nothing
        // saved the default 4 keeps every list collapsed.
        currentListType = (Integer) PreferenceUtils.get(hostContext, ".KEY_FLOATING_PLAY_MODE", 4);
        // Re-expands the saved panel; because currentListType was just set to the same number, the
        // matching toggle also looks up the current track in that list.
        selectPanelByMode(currentListType);
        // Runs after floatingHelper exists, since the margin is computed from its screen width.
        adjustLayoutMargin();

        ViewConfiguration configuration = ViewConfiguration.get(hostContext);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Polling loop: while the player plays it copies the position into the seek bar and time text
     * and reposts itself every 200 ms; once playback stops it refreshes the whole control area
     * once and stops reposting.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // When this is false nothing is reposted, so the loop ends until a seek or a
                // handled broadcast posts it again.
                if (SlideManager.getInstance().getPlayer().sl_musicIsPlaying()) {
                    if (seekBar != null) {
                        currentPosition = SlideManager.getInstance().getPlayer().sl_getCurrentSeekbarPosition();
                        seekBar.setProgress((int) currentPosition);
                        // The time text is only updated while the position does not exceed the
                        // duration, so a position past the end leaves the last shown time.
                        if (null != musicTimeText && null != hostContext
                                && currentPosition <= SlideManager.getInstance().getPlayer().sl_getCurrentSeekbarDuration()) {
                            musicTimeText.setText(TimeUtils.format(currentPosition));
                        }
                    }
                    // Reached only when no exception was thrown above, so an exception also ends
                    // the loop.
                    handler.postDelayed(this, 200);
                } else {
                    // Brings the play button icon and texts in line with the stopped state.
                    refreshPlayerState();

                }

            } catch (Exception e) {
                // Exceptions are logged and swallowed, so a failing player call never escapes into
                // the handler's thread.
                LogUtils.log("测试", "--异常#FloatingMusicPlayView#Runnable#play#" + e.getMessage());
            }

        }
    };


    public void updatePlayModeIcon() {
        // Compares the player's mode code with each PlayModeEnum code in turn and shows that
        // constant's icon.
        int playMode = SlideManager.getInstance().getPlayer().sl_getPlayMode();
        if (modeButton != null) {
            if (playMode == PlayModeEnum.NoReapeatAndNoShuffle.getCode()) {
                modeButton.setImageResource(PlayModeEnum.NoReapeatAndNoShuffle.getRes());
            } else if (playMode == PlayModeEnum.NoReapeatAndShuffle.getCode()) {
                modeButton.setImageResource(PlayModeEnum.NoReapeatAndShuffle.getRes());
            } else if (playMode == PlayModeEnum.ReapeatAndNoShuffle.getCode()) {
                modeButton.setImageResource(PlayModeEnum.ReapeatAndNoShuffle.getRes());
            } else if (playMode == PlayModeEnum.ReapeatOneAndNoShuffle.getCode()) {
                modeButton.setImageResource(PlayModeEnum.ReapeatOneAndNoShuffle.getRes());
            } else if (playMode == PlayModeEnum.ReapeatAllAndShuffle.getCode()) {
                modeButton.setImageResource(PlayModeEnum.ReapeatAllAndShuffle.getRes());
            } else if (playMode == PlayModeEnum.PPARTYSHUFFLE.getCode()) {
                modeButton.setImageResource(PlayModeEnum.PPARTYSHUFFLE.getRes());
            } else {
                // Any code not matched above, for example one added to the player later, falls
                // back to the NoReapeatAndNoShuffle icon.
                modeButton.setImageResource(PlayModeEnum.NoReapeatAndNoShuffle.getRes());
            }
        }
    }

    /**
     * 根据模式来选中列表
     */
    public final void selectPanelByMode(int playMode) {
        // Values 0 to 3 toggle the matching panel; because the toggles flip state, calling this
        // for a panel that is already open collapses it.
        switch (playMode) {
            case 0:
                toggleAllMusic();
                break;
            case 1:
                togglePlaylist();
                break;
            case 2:
                toggleRecently();
                break;
            case 3:
                toggleFavorite();
                break;
            // 4 is the stored value for "all collapsed", so no panel is touched.
            case 4:
                //载入后默认隐藏所有列表
                break;
            // Any other stored value, for example 7, opens the playlist panel.
            default:
                togglePlaylist();
                break;
        }
    }

    /**
     * 面板位置调整排版
     */
    public final void adjustLayoutMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
        // Sets the panel's left margin to a quarter of the screen width; with a 1080 px screen the
        // panel starts at x = 270.
        params.setMargins(floatingHelper.getScreenWidth() / 4, 0, 0, 0);
        floatingLayout.setLayoutParams(params);
    }

    /**
     * 样式允许悬浮且系统支持时返回true
     */
    public boolean isFloatingAllowed(boolean floating) {
        // Both conditions must hold; isSupported is only checked when floating is true because &&
        // stops at the first false operand.
        return floating && FloatingSupport.isSupported();
    }

    /**
     * Flips the recently-played panel: the RadioButton, the RecyclerView visibility and the
     * CheckBox always change together, and the new state is saved (2 when open, 4 when closed) so
     * initData can restore it.
     */
    public final void toggleRecently() {
        if (recentlyToggle.isChecked()) {
            recentlyToggle.setChecked(false);
            recentlyRecycler.setVisibility(GONE);
            recentlyCheckBox.setChecked(false);
            // 折叠
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 4);
        } else {
            recentlyToggle.setChecked(true);
            recentlyRecycler.setVisibility(VISIBLE);
            recentlyCheckBox.setChecked(true);
            // Only one value is stored for all panels, so the most recently opened panel is the
            // one restored, and closing any panel records 4 even if another is still open.
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 2);
            // The current track is only looked up when this list was the one chosen for playback.
            if (currentListType == 2) {
                //根据列表类型来确定如何set defaultPosition
                long currentAudioId = SlideManager.getInstance().getPlayer().sl_getCurrentAudioId();
                //1获取音乐在列表中的位
                if (currentAudioId <= 0) {
                    // The state has already been saved at this point, so returning early only
                    // skips the lookup.
                    return;
                }
                for (int i = 0; i < recentlyMusicList.size(); i++) {
                    if (recentlyMusicList.get(i).getId() == currentAudioId) {
                        recentlyRecycler.p1(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same steps as toggleRecently for the current playlist, storing 1 when opened and looking up
     * the track only when currentListType is 1.
     */
    public final void togglePlaylist() {
        if (playlistToggle.isChecked()) {
            playlistToggle.setChecked(false);
            playlistRecycler.setVisibility(GONE);
            playlistCheckBox.setChecked(false);
            // 折叠
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 4);
        } else {
            playlistToggle.setChecked(true);
            playlistCheckBox.setChecked(true);
            playlistRecycler.setVisibility(VISIBLE);
            // 展开
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 1);
            if (currentListType == 1) {
                //根据列表类型来确定如何set defaultPosition
                long currentAudioId = SlideManager.getInstance().getPlayer().sl_getCurrentAudioId();
                //1获取音乐在列表中的位
                if (currentAudioId <= 0) {
                    return;
                }
                for (int i = 0; i < playlistMusicList.size(); i++) {
                    if (playlistMusicList.get(i).getId() == currentAudioId) {
                        playlistRecycler.p1(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same steps as toggleRecently for the all-music list, storing 0 when opened and looking up
     * the track only when currentListType is 0.
     */
    public final void toggleAllMusic() {
        if (allMusicToggle.isChecked()) {
            allMusicToggle.setChecked(false);
            allMusicRecycler.setVisibility(GONE);
            allMusicCheckBox.setChecked(false);
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 4);
        } else {
            allMusicToggle.setChecked(true);
            allMusicRecycler.setVisibility(VISIBLE);
            allMusicCheckBox.setChecked(true);
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 0);
            if (currentListType == 0) {
                //根据列表类型来确定如何set defaultPosition
                long currentAudioId = SlideManager.getInstance().getPlayer().sl_getCurrentAudioId();
                //1获取音乐在列表中的位
                if (currentAudioId <= 0) {
                    return;
                }
                for (int i = 0; i < allMusicList.size(); i++) {
                    if (allMusicList.get(i).getId() == currentAudioId) {
                        allMusicRecycler.p1(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Same steps as toggleRecently for favorites, storing 3 when opened and looking up the track
     * only when currentListType is 3, with a log line on each branch.
     */
    public final void toggleFavorite() {
        if (favoriteToggle.isChecked()) {
            LogUtils.log(getClass().getSimpleName(), "#clickFavoriteTop#点击了1");
            favoriteToggle.setChecked(false);
            favoriteRecycler.setVisibility(GONE);
            favoriteCheckBox.setChecked(false);
            // 折叠
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 4);
        } else {
            LogUtils.log(getClass().getSimpleName(), "#clickFavoriteTop#点击了2");
            favoriteToggle.setChecked(true);
            favoriteRecycler.setVisibility(VISIBLE);
            favoriteCheckBox.setChecked(true);
            PreferenceUtils.put(hostContext, ".KEY_FLOATING_PLAY_MODE", 3);
            if (currentListType == 3) {
                //根据列表类型来确定如何set defaultPosition
                long currentAudioId = SlideManager.getInstance().getPlayer().sl_getCurrentAudioId();
                //1获取音乐在列表中的位
                if (currentAudioId <= 0) {
                    return;
                }
                for (int i = 0; i < favoriteMusicList.size(); i++) {
                    if (favoriteMusicList.get(i).getId() == currentAudioId) {
                        favoriteRecycler.p1(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Animates floatingLayout's X translation from `from` to `to` over 500 ms with deceleration,
     * fading rootView and the background as it moves; when `gone` is true the view passed in is
     * hidden at the end and this view is handed to floatingHelper.bind.
     */
    public void animateSlide(final View view, float from, float to, final boolean gone) {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Opacity falls by 0.001 per pixel of travel; for example at a translation of 250
                // px the alpha is 0.75 and at 600 px it is 0.4.
                float alpha = 1.0f - f / 1000.0f;
                rootView.setAlpha(alpha);
                backgroundLayout.setAlpha(alpha);
                floatingLayout.setTranslationX(f);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A spring-back animation (gone=false) leaves the view visible, so only slide-out
                // calls change visibility.
                if (gone && floatingHelper != null) {
                    view.setVisibility(View.GONE);
                    // Called after the view is hidden, so the helper receives this view in its
                    // GONE state.
                    floatingHelper.bind(FloatingMusicPlayView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // This branch is intentionally empty: the click is consumed here so that taps on the panel
        // do not count as taps on the background.
        if (v.getId() == R.id.rl_floating) {
        } else if (v.getId() == R.id.rl_all_music_top) {
            toggleAllMusic();
        } else if (v.getId() == R.id.rl_playlist_top) {
            togglePlaylist();
        } else if (v.getId() == R.id.rl_recently_top) {
            toggleRecently();
        } else if (v.getId() == R.id.rl_favorite_top) {
            toggleFavorite();
        } else if (v.getId() == R.id.iv_back) {
            if (floatingHelper != null) {
                // Tapping the back image slides the whole panel out from 0 to the full screen
                // width and hides it.
                animateSlide(this, 0, floatingHelper.getScreenWidth(), true);
            }
        } else if (v.getId() == R.id.iv_music) {
            try {
                Intent showIntent = new Intent(hostContext, SlideManager.getInstance().getPlayer().sl_getYourMainActivity());
                // FLAG_ACTIVITY_NEW_TASK lets hostContext start the activity even when it is not
                // itself an Activity; any failure, for example an unresolvable class, is logged
                // and ignored.
                showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostContext.startActivity(showIntent);
            } catch (Throwable throwable) {
                LogUtils.log("FloatingMusicPlayView", "异常onClick#R.id.iv_music#" + throwable.getMessage());
            }
        } else if (v.getId() == R.id.ib_mode) {
            // The player chooses the next mode, and the icon is then re-read from the player
            // rather than computed here.
            SlideManager.getInstance().getPlayer().sl_changeYourPlayMode();
            updatePlayModeIcon();

        } else if (v.getId() == R.id.ib_previous) {
            SlideManager.getInstance().getPlayer().sl_playPreviousSong();
            // Refreshing right after the command shows whatever state the player reports at that
            // moment; later changes arrive through PlayReceiver broadcasts.
            refreshPlayerState();
        } else if (v.getId() == R.id.ib_next) {
            SlideManager.getInstance().getPlayer().sl_playNextSong();
            refreshPlayerState();
        } else if (v.getId() == R.id.ib_play) {
            SlideManager.getInstance().getPlayer().sl_playOrPause();
            refreshPlayerState();
        } else if (v.getId() == R.id.ib_favorite) {
            // The favorite icon is updated by refreshPlayerState from sl_currentIsFavorite, and
            // the favorite list itself is rebuilt when the favorite broadcast arrives.
            SlideManager.getInstance().getPlayer().sl_setFavorite();
            refreshPlayerState();
        } else if (v.getId() == R.id.tv_current_music) {
            try {
                Intent showIntent = new Intent(hostContext, SlideManager.getInstance().getPlayer().sl_getYourMainActivity());
                showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostContext.startActivity(showIntent);
            } catch (Throwable throwable) {
                LogUtils.log("FloatingMusicPlayView", "异常onClick#R.id.iv_music#" + throwable.getMessage());
            }
        } else if (v.getId() == R.id.rl_floating_bg) {
            // Tapping the dimmed background outside the panel slides it out the same way as the
            // back image.
            if (floatingHelper != null) {
                animateSlide(this, 0, floatingHelper.getScreenWidth(), true);
            }

        }
    }

    /**
     * Reads position, title, duration and artist from the player and pushes them into both the
     * panel and the current-track text, then sets the favorite and play button icons; any
     * exception is logged so one failed call does not stop callers.
     */
    public final void refreshPlayerState() {
        try {
            currentPosition = SlideManager.getInstance().getPlayer().sl_getCurrentSeekbarPosition();
            title = SlideManager.getInstance().getPlayer().sl_getCurrentMusicTitle();
            duration = SlideManager.getInstance().getPlayer().sl_getCurrentSeekbarDuration();
            artist = SlideManager.getInstance().getPlayer().sl_getCurrentMusicArtist();

            musicNameText.setText(title);
            musicArtistText.setText(artist);
            musicTimeText.setText(TimeUtils.format(currentPosition));
            currentMusicText.setText(title);
            musicDurationText.setText(TimeUtils.format(duration));
            // The duration is set as the seek bar maximum before the progress, so a position up to
            // that duration is kept rather than clamped to an older maximum.
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) currentPosition);
            if (SlideManager.getInstance().getPlayer().sl_currentIsFavorite()) {
                favoriteButton.setImageResource(R.drawable.slide_favorite_on);
            } else {
                favoriteButton.setImageResource(R.drawable.slide_favorite);
            }
            // The play button image is chosen from the player's playing state: slide_play_selector
            // while playing, slide_pause_selector otherwise.
            if (SlideManager.getInstance().getPlayer().sl_musicIsPlaying()) {
                playButton.setImageResource(R.drawable.slide_play_selector);
            } else {
                playButton.setImageResource(R.drawable.slide_pause_selector);
            }

        } catch (Exception e) {
            LogUtils.log("测试", "--异常##" + getClass().getSimpleName() + "#showBottomMsg#" + e.getMessage());
        }
    }

    /**
     * Returns a quarter of the screen width, the same value adjustLayoutMargin uses as the panel's
     * left margin; for a 1080 px screen this is 270.
     */
    public int getFloatingViewWidth() {
        int screenW = floatingHelper.getScreenWidth() / 4;
        return screenW;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the up event of a back press slides the panel out. The event is still passed on to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (floatingHelper != null) {
                int screenWidth = floatingHelper.getScreenWidth();
                // With equal start and end values the panel jumps straight to full-width
                // translation without visible motion, and the animation end then hides the view.
                animateSlide(FloatingMusicPlayView.this, screenWidth, screenWidth, true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stops broadcasts, events and polling. unregisterReceivers nulls the receivers, so a repeated
     * call skips them.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceivers();
        MusicEventCenter.getInstance().unregister(this);
        // Without this the handler could keep reposting progressRunnable and holding a reference
        // to this view after it leaves the window.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts a gesture only once the horizontal move from ACTION_DOWN exceeds touchSlop,
        // so short taps still reach the child buttons and list rows.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every down event so that onTouchEvent measures the drag from this
                // point even though it never sees the down itself.
                touchDownX = ev.getRawX();
                ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float downTouchX = ev.getRawX() - touchDownX;
                // For example with a touch slop of 24 px, a 30 px move in either direction steals
                // the gesture, while a 10 px move leaves it with the child.
                if (Math.abs(downTouchX) > touchSlop) {//本次点击和最后停留点进行比较
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging only moves the panel to the right; a leftward distance is clamped to 0
                // so the panel never moves past its resting position.
                float translation = ev.getRawX() - touchDownX;
                if (translation < 0) {
                    translation = 0;
                }
                floatingLayout.setTranslationX(translation);
                // Uses the same 0.001-per-pixel fade as animateSlide so that a drag and its
                // follow-up animation keep the same opacity at the same offset.
                float alpha = 1.0f - (translation / 1000);
                rootView.setAlpha(alpha);
                backgroundLayout.setAlpha(alpha);
                // Saved so that the release animation starts exactly where the finger left the
                // panel.
                lastTranslation = translation;
                break;
            case MotionEvent.ACTION_UP:
                float offset = ev.getRawX() - touchDownX;
                // Releasing more than 200 px to the right of the down point slides the panel to
                // three quarters of the screen width and hides it; a shorter drag springs back to
                // 0.
                if (offset > 200) {
                    if (floatingHelper != null) {
                        animateSlide(this, lastTranslation, floatingHelper.getScreenWidth() * 0.75f, true);
                    }
                } else if (floatingHelper != null) {
                    animateSlide(this, lastTranslation, 0, false);
                }
                // Independently of the check above, a release in the left quarter of the screen
                // also starts a spring-back to 0; for a 1080 px screen that is any raw X below
                // 270.
                if (floatingHelper != null && ev.getRawX() < floatingHelper.getScreenWidth() / 4) {
                    animateSlide(this, lastTranslation, 0, false);
                }
                break;
        }
        // The return value comes from LinearLayout's handling, so whether later events of the
        // gesture arrive depends on that.
        return super.onTouchEvent(ev);
    }

    /**
     * Changes the opacity of this whole view, unlike the drag and animation code, which fade
     * rootView and the background separately.
     */
    public void setFloatingBackground(float alpha) {
        this.setAlpha(alpha);
    }

    /**
     * Moves only the panel, leaving the background and this view where they are.
     */
    public void setFloatingTranslation(float translation) {
        floatingLayout.setTranslationX(translation);
    }

    public void setViewBackground(float offset) {
        // Only an exact value of 1 switches to the primary colour; any other offset, such as 0.99,
        // gives a transparent background.
        if (offset == 1) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void setFloatingMusicListener(FloatingMusicListener floatingListener) {

    }

    /**
     * 添加所有监听器
     */
    public void addAllListeners() {
        // Hands this view to floatingHelper.bind, the same call addFloatingListener and the
        // slide-out animation end make; nothing happens when no helper exists.
        if (floatingHelper != null) {
            floatingHelper.bind(this);
        }
    }

    public void addFloatingListener() {
        if (floatingHelper != null) {
            floatingHelper.bind(this);
        }
    }

    /**
     * Unregisters both receivers and sets their fields to null, so a later call skips them; an
     * exception from either unregisterReceiver call is logged, and if the first one fails the
     * second is not attempted.
     */
    public void unregisterReceivers() {
        try {
            if (playReceiver != null) {
                hostContext.unregisterReceiver(playReceiver);
                playReceiver = null;
            }
            if (homeKeyReceiver != null) {
                hostContext.unregisterReceiver(homeKeyReceiver);
                homeKeyReceiver = null;
            }
        } catch (Exception e) {
            LogUtils.log("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
        }

    }

    /**
     * Routes each player broadcast to one kind of update: bottom controls only, reload all lists,
     * refresh adapters only, reload lists chosen by an int extra, or update the mode or favorite
     * icon.
     */
    public class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (action == null) {
                return;
            }
            LogUtils.log("PlayReceiver", "#接收到广播#action=" + action);

            // A bottom-controls action refreshes the texts and buttons and restarts polling, since
            // playback may have started or the track may have changed.
            if (updateBottomActions != null) {
                for (String bottomAction : updateBottomActions) {
                    if (action.equals(bottomAction)) {
                        refreshPlayerState();
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 100);
                        return;
                    }
                }
            }

            // A full-reload action refills all four lists from the player before refreshing
            // adapters, labels and controls.
            if (needReloadActions != null) {
                for (String bottomAction : needReloadActions) {
                    if (action.equals(bottomAction)) {
                        //当这个广播发送后，刷新所有列表
                        reloadList(allMusicList, SlideManager.getInstance().getPlayer().sl_getAllMusicList());

                        reloadList(playlistMusicList, SlideManager.getInstance().getPlayer().sl_getCurrentMusicList());

                        reloadList(recentlyMusicList, SlideManager.getInstance().getPlayer().sl_getRecentlyMusicList());

                        reloadList(favoriteMusicList, SlideManager.getInstance().getPlayer().sl_getFavoriteMusicList());


                        refreshAdapters();
                        refreshPlayerState();
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 100);
                        return;
                    }
                }
            }

            // These actions only redraw the adapters and counts from the lists already held,
            // without fetching new data from the player.
            if (updateAllActions != null) {
                for (String bottomAction : updateAllActions) {
                    if (action.equals(bottomAction)) {
                        refreshAdapters();
                        refreshPlayerState();
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 100);
                        return;
                    }
                }
            }
            // The reload type comes from an int extra whose key the player supplies; each
            // ReloadTypeEnum code refills a fixed subset of the lists.
            if (mayNeedReloadActions != null) {
                for (String bottomAction : mayNeedReloadActions) {
                    if (action.equals(bottomAction)) {
                        if (intent != null) {
                            // -1 is the default when the extra is absent, and in that case no list
                            // is reloaded, though the adapters and controls below are still
                            // refreshed.
                            int type = intent.getIntExtra(SlideManager.getInstance().getPlayer().sl_getBroadcastThenMayBeNeedReloadExtra(), -1);
                            if (type != -1) {
                                if (type == ReloadTypeEnum.ReloadAll.getCode()) {
                                    reloadList(allMusicList, SlideManager.getInstance().getPlayer().sl_getAllMusicList());

                                    reloadList(playlistMusicList, SlideManager.getInstance().getPlayer().sl_getCurrentMusicList());

                                    reloadList(recentlyMusicList, SlideManager.getInstance().getPlayer().sl_getRecentlyMusicList());

                                    reloadList(favoriteMusicList, SlideManager.getInstance().getPlayer().sl_getFavoriteMusicList());

                                } else if (type == ReloadTypeEnum.ReloadTrackAll.getCode()) {
                                    reloadList(allMusicList, SlideManager.getInstance().getPlayer().sl_getAllMusicList());

                                } else if (type == ReloadTypeEnum.ReloadCurrent.getCode()) {
                                    reloadList(playlistMusicList, SlideManager.getInstance().getPlayer().sl_getCurrentMusicList());

                                } else if (type == ReloadTypeEnum.ReloadFavorite.getCode()) {
                                    reloadList(favoriteMusicList, SlideManager.getInstance().getPlayer().sl_getFavoriteMusicList());

                                } else if (type == ReloadTypeEnum.ReloadRecently.getCode()) {
                                    reloadList(recentlyMusicList, SlideManager.getInstance().getPlayer().sl_getRecentlyMusicList());

                                } else if (type == ReloadTypeEnum.ReloadCurrentAndRecently.getCode()) {
                                    reloadList(playlistMusicList, SlideManager.getInstance().getPlayer().sl_getCurrentMusicList());

                                    reloadList(recentlyMusicList, SlideManager.getInstance().getPlayer().sl_getRecentlyMusicList());

                                } else if (type == ReloadTypeEnum.ReloadCurrentAndRecentlyAndFavorite.getCode()) {
                                    reloadList(playlistMusicList, SlideManager.getInstance().getPlayer().sl_getCurrentMusicList());

                                    reloadList(recentlyMusicList, SlideManager.getInstance().getPlayer().sl_getRecentlyMusicList());

                                    reloadList(favoriteMusicList, SlideManager.getInstance().getPlayer().sl_getFavoriteMusicList());

                                }
                            }
                        }
                        // Runs for every action in this group, whichever subset was reloaded
                        // above, so all counts and rows are redrawn.
                        refreshAdapters();
                        refreshPlayerState();
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 100);
                        return;
                    }
                }
            }

            // Reached only when the action matched none of the four groups; the mode and favorite
            // actions are compared with the player's current values, not with values saved in
            // initData.
            if (action.equals(SlideManager.getInstance().getPlayer().sl_getUpdateModeBroadcast())) {
                updatePlayModeIcon();
            } else if (action.equals(SlideManager.getInstance().getPlayer().sl_getUpdateFavoriteBroadcast())) {
                if (SlideManager.getInstance().getPlayer().sl_currentIsFavorite()) {
                    favoriteButton.setImageResource(R.drawable.slide_favorite_on);
                } else {
                    favoriteButton.setImageResource(R.drawable.slide_favorite);
                }
                // The favorite list is rebuilt here directly rather than through reloadList.
                favoriteMusicList.clear();
                favoriteMusicList.addAll(SlideManager.getInstance().getPlayer().sl_getFavoriteMusicList());
                favoriteAdapter.refresh();
                favoriteSizeText.setText(" (" + favoriteMusicList.size() + ") ");
            }
        }
    }

    /**
     * Tells all four adapters to refresh and rewrites the four count labels; it does not fetch
     * data, so callers reload the lists first when new contents are needed.
     */
    public final void refreshAdapters() {
        recentlyAdapter.refresh();
        playlistAdapter.refresh();
        favoriteAdapter.refresh();
        allMusicAdapter.refresh();

        allMusicSizeText.setText(" (" + allMusicList.size() + ") ");
        playlistSizeText.setText(" (" + playlistMusicList.size() + ") ");
        recentlySizeText.setText(" (" + recentlyMusicList.size() + ") ");
        favoriteSizeText.setText(" (" + favoriteMusicList.size() + ") ");
        LogUtils.log("测试", "更新滑动播放列表数据！");

    }

    /**
     * Replaces the contents of target while keeping the same list object; a null source leaves
     * target empty, for example after a reload when the player has no recently played songs.
     */
    private static void reloadList(List<MusicItem> target, List<MusicItem> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    @Override
    public void onAllMusicClick(MusicItem musicItem, int position) {
        if (hostContext == null) {
            return;
        }
        // An empty list returns before currentListType changes, so a stale tap on an emptied list
        // has no effect.
        if (allMusicList.size() <= 0) {
            return;
        }

        // Marks the all-music list as the source of playback, so toggleAllMusic will look up the
        // current track in it the next time it is opened.
        currentListType = 0;

        allMusicAdapter.updateSelection(true, position);

        // Passes the whole list as ids plus the tapped index; for example ids [11, 42, 7] with
        // position 1 sends ([11, 42, 7], 1) to sl_clickPosition.
        long[] allMusicArray = new long[allMusicList.size()];
        for (int i = 0; i < allMusicList.size(); i++) {
            allMusicArray[i] = allMusicList.get(i).getId();
        }

        SlideManager.getInstance().getPlayer().sl_clickPosition(allMusicArray, position);
    }

    @Override
    public void onCurrentItemClick(MusicItem musicItem, int position) {
        if (hostContext == null) {
            return;
        }
        currentListType = 1;
        // The selection is shown in the adapter before the player is asked to play, without
        // waiting for a broadcast.
        playlistAdapter.updateSelection(true, position);

        // Only the index is sent, since the playlist rows come from the player's own current list.
        SlideManager.getInstance().getPlayer().sl_clickCurrentListPosition(position);
    }

    @Override
    public void onRecentlyItemClick(MusicItem musicItem, int position) {
        if (hostContext == null) {
            return;
        }
        if (null == recentlyMusicList) {
            return;
        }
        currentListType = 2;

        // Builds the id array from the recently played list in display order, so position indexes
        // the same song in both.
        long[] recentlyPlayArray = new long[recentlyMusicList.size()];
        for (int i = 0; i < recentlyMusicList.size(); i++) {
            recentlyPlayArray[i] = recentlyMusicList.get(i).getId();
        }


        // For an empty list this sends a zero-length array together with the tapped position.
        SlideManager.getInstance().getPlayer().sl_clickPosition(recentlyPlayArray, position);
    }

    @Override
    public void onFavoriteItemClick(MusicItem musicItem, int position) {
        if (hostContext == null) {
            return;
        }
        if (null == favoriteMusicList) {
            return;
        }
        currentListType = 3;

        // Same as the recently played case, using the favorite list's ids in display order.
        long[] favoritePlayArray = new long[favoriteMusicList.size()];
        for (int i = 0; i < favoriteMusicList.size(); i++) {
            favoritePlayArray[i] = favoriteMusicList.get(i).getId();
        }


        SlideManager.getInstance().getPlayer().sl_clickPosition(favoritePlayArray, position);
    }

    public interface FloatingMusicListener {
    }

}
