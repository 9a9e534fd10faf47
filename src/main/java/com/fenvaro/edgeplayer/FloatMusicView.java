/*
 * Builds a floating music panel that mirrors a music service reached through MusicManager. It
 * shows the current title, play state, play mode, favorite state and a ticking progress bar, and
 * it sends button taps and seek-bar releases back to the service. Receivers registered in the
 * constructor refresh those views when the service broadcasts a change, and they mark cached song
 * lists stale so a background MusicLoadTask rebuilds the four playlist sections for the adapter. A
 * long enough swipe, the back key, a close-dialogs broadcast or a switch to landscape ends in
 * close() or a listener move. Receivers are unregistered and a running load is cancelled when the
 * view leaves its window.
 */
package com.fenvaro.edgeplayer;

import multiPlayback.musicplayer.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.MusicService2;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistSection;
import unnamed.ScreenMonitor;
import unnamed.Song2;

public class FloatMusicView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public RelativeLayout backgroundLayout;

    public ImageView closeButton;
    public ImageView coverImage;
    public TextView titleText;
    public TextView positionText;
    public TextView durationText;
    public SeekBar progressBar;
    public ImageView playModeButton;
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView playButton;
    public ImageView favoriteButton;
    public RecyclerView playlistView;
    public PlaylistAdapter listAdapter;

    public LinearLayout musicLayout;

    /**
     * Raw screen X recorded on ACTION_DOWN in onInterceptTouchEvent. Both the intercept test and
     * the swipe offset are measured from it.
     */
    public float touchStartX;
    /**
     * Current rightward drag distance, clamped at zero. It drives the translation and the fade,
     * and it is passed to the listener on release.
     */
    public float swipeOffset = 0.0f;

    public ScreenMonitor screenMonitor;
    public BroadcastReceiver closeReceiver;
    public BroadcastReceiver updateReceiver;

    /**
     * System touch slop in pixels. A horizontal move larger than this turns the gesture into a
     * panel swipe.
     */
    public int touchSlop;

    /**
     * Cached song lists filled by MusicLoadTask. Each is null until its first load, and the
     * loaders then store a list that is never null but may be empty.
     */
    public List<Song2> queueList;
    public List<Song2> allMusicList;
    public List<Song2> recentList;
    public List<Song2> favoriteList;
    // Set when the current song changes; queue and recently played lists are reloaded
    public boolean queueStale;
    // Set when the playlist changes; favorites are reloaded
    public boolean favoritesStale;
    /**
     * Most recent load task. startLoading cancels it if it is still running before starting
     * another.
     */
    public MusicLoadTask loadTask;

    public ProgressHandler progressHandler;

    /**
     * Optional. When set, close and swipe release hand the panel's movement to it instead of
     * unregistering the screen monitor directly.
     */
    public MusicPanelListener panelListener;

    public void setOnFloatMuiscListener(MusicPanelListener musicPanelListener) {
        this.panelListener = musicPanelListener;
    }

    public interface MusicPanelListener {
        /**
         * returnBack is true only for a released swipe of 200 px or less. Otherwise endX is the
         * target position.
         */
        void onPanelMoved(FloatMusicView musicView, float startX, float endX, boolean returnBack);
    }

    public FloatMusicView(Context context) {
        super(context);
        // Closes the panel only when the system closes dialogs for the home key, recent apps, lock
        // or assist. Other reasons, or a missing reason, are ignored.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(reason) || "assist".equals(reason)) {
                        close();
                    }
                }
            }
        };
        // Maps the service's three update actions to view refreshes. The action strings are read
        // from the service, so they are only known while it exists.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The service is looked up on every broadcast, so the receiver does nothing if it
                // has gone away.
                MusicService2 service = getService2(FloatMusicView.this);
                if (service == null) {
                    return;
                }
                if (service.float_getUpdateMusicInfoAction().equals(action)) {
                    refreshAll(FloatMusicView.this);
                    // The flag is set before the reload starts so the new task sees it and
                    // refetches the lists.
                    setQueueStale(FloatMusicView.this, true);
                    restartLoading(FloatMusicView.this);
                } else if (service.float_getUpdatePlayStateAction().equals(action)) {
                    refreshPlayState(FloatMusicView.this);
                } else if (service.float_getUpdatePlaylistAction().equals(action)) {
                    refreshFavoriteIcon(FloatMusicView.this);
                    // The favorites flag is set before restarting the load, for the same reason as
                    // the queue flag above.
                    setFavoritesStale(FloatMusicView.this, true);
                    restartLoading(FloatMusicView.this);
                }
            }
        };
        // Order matters here. bindViews needs screenMonitor for the margin and progressHandler for
        // the first progress tick, and the views must exist before listeners are bound.
        this.context = context;
        this.screenMonitor = new ScreenMonitor(context);
        this.progressHandler = new ProgressHandler(this);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bindViews();
        bindClickListeners();
        registerReceivers();
    }

    /**
     * Runs on the main looper and holds the panel weakly, so pending delayed messages do not keep
     * a discarded panel alive. Once the panel is collected, messages are dropped.
     */
    public static class ProgressHandler extends Handler {
        public WeakReference<FloatMusicView> viewRef;

        public ProgressHandler(FloatMusicView fileListView) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(fileListView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatMusicView musicView = viewRef.get();
            if (musicView == null) {
                return;
            }
            // Only what == 0 is handled. It copies position and duration from the service into the
            // seek bar and the two time labels, casting both to int.
            if (msg.what == 0 && getService2(musicView) != null) {
                int currentPosition = (int) getService2(musicView).float_getCurrentPosition();
                int duration = (int) getService2(musicView).float_getDuration();
                if (getSeekBar(musicView) != null && getPositionText(musicView) != null && getDurationText(musicView) != null) {
                    // Max is set before progress so the new progress is not clamped to an old max.
                    // For example, duration 240000 and position 61000 put the bar at about a
                    // quarter.
                    getSeekBar(musicView).setMax(duration);
                    getSeekBar(musicView).setProgress(currentPosition);
                    getPositionText(musicView).setText(MusicManager.formatTime(currentPosition));
                    getDurationText(musicView).setText(MusicManager.formatTime(duration));
                }
                // Keep the progress ticking once a second while playing
                if (getService2(musicView).float_isPlaying()) {
                    // Rescheduling stops once playback pauses. updatePlayStateIcon restarts the
                    // chain with an immediate message.
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }

    /**
     * The close-dialogs receiver is always registered. The update receiver is registered only if
     * the service exists at construction, since its filter needs the service's action strings.
     */
    public final void registerReceivers() {
        context.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        MusicService2 service = getService();
        if (service != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(service.float_getUpdateMusicInfoAction());
            filter.addAction(service.float_getUpdatePlayStateAction());
            filter.addAction(service.float_getUpdatePlaylistAction());
            context.registerReceiver(updateReceiver, filter);
        }
    }

    /**
     * Inflates the layout into this view and caches the child views. The music layout gets a left
     * margin of a quarter of the screen width, for example 270 px on a 1080 px screen.
     */
    public final void bindViews() {
        LayoutInflater.from(context).inflate(R.layout.float_music_view, this, true);
        backgroundLayout = findViewById(R.id.bgLayout);
        musicLayout = findViewById(R.id.musicLayout);
        closeButton = findViewById(R.id.iv_close);
        coverImage = findViewById(R.id.iv_music);
        titleText = findViewById(R.id.tv_title);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        progressBar = findViewById(R.id.sb_play);
        playModeButton = findViewById(R.id.iv_play_mode);
        prevButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);
        playButton = findViewById(R.id.iv_play);
        favoriteButton = findViewById(R.id.iv_favorite);
        playlistView = findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) musicLayout.getLayoutParams();
        params.setMargins(screenMonitor.getScreenWidth() / 4, 0, 0, 0);
        musicLayout.setLayoutParams(params);
        // Adapter setup and the first UI refresh come last because both read the fields found
        // above.
        initAdapter();
        refreshUi();
    }

    /**
     * Shows four empty sections at once so the list has its headers before loading ends. Section
     * ids 1 to 4 follow queue, tracks, recently played and favorites, and the stored playlist type
     * 0 to 3 passes true only to the matching section.
     */
    public final void initAdapter() {
        listAdapter = new PlaylistAdapter(context);
        playlistView.setAdapter(listAdapter);
        int queueCount = 0;
        int tracksCount = 0;
        int recentCount = 0;
        int favoritesCount = 0;
        int type = MusicManager.getPlaylistType(context);
        PlaylistSection queueSection = new PlaylistSection(1, getResources().getString(R.string.music_eq_queue), new ArrayList(), queueCount, type == 0);
        PlaylistSection tracksSection = new PlaylistSection(2, getResources().getString(R.string.track), new ArrayList(), tracksCount, type == 1);
        PlaylistSection recentSection = new PlaylistSection(3, getResources().getString(R.string.music_eq_recently_played), new ArrayList(), recentCount, type == 2);
        PlaylistSection favoritesSection = new PlaylistSection(4, getResources().getString(R.string.favorites), new ArrayList(), favoritesCount, type == 3);
        List<PlaylistSection> sections = new ArrayList<>();
        sections.add(queueSection);
        sections.add(tracksSection);
        sections.add(recentSection);
        sections.add(favoritesSection);
        listAdapter.setData(sections);
        startLoading();
    }

    /**
     * Cancels a still-running load, with interruption, before starting a new one. A cancelled
     * AsyncTask never reaches onPostExecute, so a superseded result is not shown.
     */
    public final void startLoading() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new MusicLoadTask(this);
        loadTask.execute(new Void[0]);
    }

    /**
     * Builds the four sections off the main thread. It reuses cached lists unless they are null or
     * flagged stale, and it checks isCancelled between sections to stop early.
     */
    public static class MusicLoadTask extends AsyncTask<Void, Void, List<PlaylistSection>> {
        public WeakReference<FloatMusicView> viewRef;

        public MusicLoadTask(FloatMusicView fileListView) {
            this.viewRef = new WeakReference<>(fileListView);
        }

        @Override
        public List<PlaylistSection> doInBackground(Void... param) {
            FloatMusicView musicView = viewRef.get();
            if (musicView == null || getContext(musicView) == null) {
                return null;
            }
            int playlistType = MusicManager.getPlaylistType(getContext(musicView));
            if (isCancelled()) {
                return null;
            }
            // The loaders always return a non-null list, so the size() calls below never see null.
            if (getQueue(musicView) == null || isQueueStale(musicView)) {
                setQueue(musicView, loadQueue(musicView));
            }
            PlaylistSection queueSection = new PlaylistSection(1, musicView.getResources().getString(R.string.music_eq_queue), getQueue(musicView), getQueue(musicView).size(), playlistType == 0);
            if (isCancelled()) {
                return null;
            }
            // The full track list is loaded only once. No stale flag ever reloads it.
            if (getAllMusic(musicView) == null) {
                setAllMusic(musicView, loadAllMusic(musicView));
            }
            PlaylistSection tracksSection = new PlaylistSection(2, musicView.getResources().getString(R.string.track), getAllMusic(musicView), getAllMusic(musicView).size(), playlistType == 1);
            if (isCancelled()) {
                return null;
            }
            // Recently played shares the queue flag, so one song change refreshes both lists.
            if (getRecentList(musicView) == null || isQueueStale(musicView)) {
                setRecentList(musicView, loadRecentList(musicView));
            }
            PlaylistSection recentSection = new PlaylistSection(3, musicView.getResources().getString(R.string.music_eq_recently_played), getRecentList(musicView), getRecentList(musicView).size(), playlistType == 2);
            if (isCancelled()) {
                return null;
            }
            if (getFavorites(musicView) == null || isFavoritesStale(musicView)) {
                setFavorites(musicView, loadFavorites(musicView));
            }
            PlaylistSection favoritesSection = new PlaylistSection(4, musicView.getResources().getString(R.string.favorites), getFavorites(musicView), getFavorites(musicView).size(), playlistType == 3);
            List<PlaylistSection> sections = new ArrayList<>();
            sections.add(queueSection);
            sections.add(tracksSection);
            sections.add(recentSection);
            sections.add(favoritesSection);
            return sections;
        }

        @Override
        public void onPostExecute(List<PlaylistSection> sections) {
            super.onPostExecute(sections);
            FloatMusicView musicView = viewRef.get();
            if (musicView != null && sections != null) {
                if (getAdapter(musicView) != null) {
                    // The playing marker is set before the new data. With no service or song, it
                    // gets id -1 and index -1.
                    getAdapter(musicView).setCurrentPlaying(getCurrentId(musicView), getQueueIndex(musicView));
                    getAdapter(musicView).setData(sections);
                }
                setQueueStale(musicView, false);
                setFavoritesStale(musicView, false);
            }
        }
    }

    /**
     * All clickable children share onClick. The close button also has a long-press, and the seek
     * bar seeks only when the user lets go.
     */
    public final void bindClickListeners() {
        backgroundLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        // Asks the service to remove the slide handle, then hides the floating view through
        // MusicManager. Returning true consumes the long press, so the normal close click does not
        // also fire.
        closeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getService2(FloatMusicView.this) != null) {
                    getService2(FloatMusicView.this).float_removeSlide();
                }
                MusicManager.getInstance().hideFloatView();
                return true;
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking only on release avoids one seek per drag step. Progress uses the same scale
            // as the duration that ProgressHandler sets as max.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getService2(FloatMusicView.this) != null) {
                    getService2(FloatMusicView.this).float_seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Unregistering a receiver that was never registered throws. The catch covers the update
     * receiver skipped at construction, after the close receiver has already been removed.
     */
    private void unregisterReceivers() {
        try {
            this.context.unregisterReceiver(this.closeReceiver);
            this.context.unregisterReceiver(this.updateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a listener, asks it to move the panel from 0 to its full width with returnBack false.
     * Without one, only the screen monitor is unregistered.
     */
    public void close() {
        if (this.panelListener != null) {
            this.panelListener.onPanelMoved(this, 0.0f, getWidth(), false);
        } else {
            unregisterScreenListener();
        }
    }

    public void unregisterScreenListener() {
        if (this.screenMonitor != null) {
            this.screenMonitor.unregister(this);
        }
    }

    /**
     * Unregisters first so the panel is not registered twice.
     */
    public void reregisterScreenListener() {
        if (this.screenMonitor != null) {
            this.screenMonitor.unregister(this);
            this.screenMonitor.register(this);
        }
    }

    /**
     * Shows the on or off favorite icon according to the service. It does nothing without the
     * button or the service.
     */
    public final void updateFavoriteIcon() {
        if (favoriteButton != null && getService() != null) {
            favoriteButton.setImageResource(getService().float_isFavorite() ? R.drawable.widget_button05_on : R.drawable.widget_button05);
        }
    }

    /**
     * Runs once from bindViews and again on every song-change broadcast.
     */
    public final void refreshUi() {
        updateTitle();
        updateFavoriteIcon();
        updatePlayModeIcon();
        updatePlayStateIcon();
    }

    /**
     * Modes 0 to 3 each pick one of four icons. Any other value leaves the icon unchanged.
     */
    public final void updatePlayModeIcon() {
        if (getService() == null) {
            return;
        }
        switch (getService().float_getPlayMode()) {
            case 0:
                playModeButton.setImageResource(R.drawable.widget_button01_list);
                break;
            case 1:
                playModeButton.setImageResource(R.drawable.widget_button01_list_cycle);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.widget_button01_single_cycle);
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.widget_button01_random);
                break;
        }
    }

    /**
     * Besides the icon, sends an immediate progress message so the seek bar updates now and keeps
     * ticking while playing.
     */
    public final void updatePlayStateIcon() {
        if (playButton != null && getService() != null) {
            playButton.setImageResource(getService().float_isPlaying() ? R.drawable.widget_button03 : R.drawable.widget_button03_play);
        }
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    public void updateTitle() {
        if (titleText != null && getCurrentMusic() != null) {
            titleText.setText(getCurrentMusic().getTitle());
        }
    }

    /**
     * Closes on key-up only, so one press closes once. The event still goes on to normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            close();
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bgLayout) {
            close();
        } else if (id == R.id.iv_close) {
            close();
        } else if (id == R.id.tv_title || id == R.id.iv_music) {
            if (getService() != null) {
                getService().float_startMainActivity();
            }
            close();
        } else if (id == R.id.iv_play_mode) {
            if (getService() != null) {
                getService().float_changePlayMode();
                // The play-mode icon is updated directly here. The play-state and favorite icons
                // change only when the update receiver gets the matching broadcast.
                updatePlayModeIcon();
            }
        } else if (id == R.id.iv_play) {
            if (getService() != null) {
                getService().float_playOrPause();
            }
        } else if (id == R.id.iv_prev) {
            // Previous and next both call float_playNext, with false and true respectively.
            if (getService() != null) {
                getService().float_playNext(false);
            }
        } else if (id == R.id.iv_next) {
            if (getService() != null) {
                getService().float_playNext(true);
            }
        } else if (id == R.id.iv_favorite && getService() != null) {
            getService().float_toggleFavorite();
        }
    }

    /**
     * Orientation 2 (landscape) closes the panel. Portrait and any other value do nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case 1:
                return;
            case 2:
                close();
                return;
            default:
                return;
        }
    }


    /**
     * Releases both receivers and cancels a running load when the panel leaves its window.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceivers();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }


    /**
     * Records the down X, then takes over the gesture once the finger moves horizontally by more
     * than touchSlop, for example 20 px with a slop of 16. After that the children stop receiving
     * the gesture and onTouchEvent drives the swipe. Vertical movement is not measured.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0: {
                touchStartX = event.getRawX();
                break;
            }
            case 2: {
                float touchX = event.getRawX();
                float moveDistance = touchX - touchStartX;
                if (Math.abs(moveDistance) > touchSlop) {
                    return true;
                }
                break;
            }
        }
        return false;
    }


    /**
     * On move, the panel follows the finger rightward and fades, so an offset of 300 px gives
     * alpha 0.7. On up or cancel, a drag of more than 200 px asks the listener to move from the
     * current offset to three quarters of the screen width, for example 810 on a 1080 px screen.
     * Otherwise it is sent back to 0 with returnBack true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 1:
            case 3:
                if (panelListener != null) {
                    if (event.getRawX() - touchStartX > 200.0f) {
                        if (screenMonitor != null) {
                            panelListener.onPanelMoved(this, swipeOffset, screenMonitor.getScreenWidth() * 0.75f, false);
                        }
                    } else {
                        panelListener.onPanelMoved(this, swipeOffset, 0.0f, true);
                    }
                    break;
                }
                break;
            case 2: {
                float offset = event.getRawX() - touchStartX;
                // Leftward drags clamp to 0, so the panel never moves left of where it started.
                if (offset < 0.0f) {
                    offset = 0.0f;
                }
                swipeOffset = offset;
                setViewTranslationX(swipeOffset);
                setAlpha(1.0f - swipeOffset / 1000.0f);
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the music layout moves. The background stays in place.
     */
    public void setViewTranslationX(float x) {
        if (musicLayout != null) {
            musicLayout.setTranslationX(x);
        }
    }

    /**
     * Static accessors used by the nested task, the handler and the anonymous listeners. Each
     * setter returns the value it stored.
     */
    public static List getAllMusic(FloatMusicView musicView) {
        return musicView.allMusicList;
    }

    public static List setAllMusic(FloatMusicView musicView, List list) {
        musicView.allMusicList = list;
        return list;
    }

    /**
     * The load helpers delegate to the private copy methods below, none of which returns null.
     */
    public static List loadAllMusic(FloatMusicView musicView) {
        return musicView.getAllMusicList();
    }

    public static MusicService2 getService2(FloatMusicView musicView) {
        return musicView.getService();
    }

    public static SeekBar getSeekBar(FloatMusicView musicView) {
        return musicView.progressBar;
    }

    public static List getRecentList(FloatMusicView musicView) {
        return musicView.recentList;
    }

    public static List setRecentList(FloatMusicView musicView, List list) {
        musicView.recentList = list;
        return list;
    }

    public static List loadRecentList(FloatMusicView musicView) {
        return musicView.getRecentlyList();
    }

    public static List getFavorites(FloatMusicView musicView) {
        return musicView.favoriteList;
    }

    public static List setFavorites(FloatMusicView musicView, List list) {
        musicView.favoriteList = list;
        return list;
    }

    public static List loadFavorites(FloatMusicView musicView) {
        return musicView.getFavoriteList();
    }

    public static PlaylistAdapter getAdapter(FloatMusicView musicView) {
        return musicView.listAdapter;
    }

    public static long getCurrentId(FloatMusicView musicView) {
        return musicView.getCurrentMusicId();
    }

    public static int getQueueIndex(FloatMusicView musicView) {
        return musicView.getQueuePosition();
    }

    public static void refreshAll(FloatMusicView musicView) {
        musicView.refreshUi();
    }

    public static void restartLoading(FloatMusicView musicView) {
        musicView.startLoading();
    }

    public static boolean isFavoritesStale(FloatMusicView musicView) {
        return musicView.favoritesStale;
    }

    public static boolean setFavoritesStale(FloatMusicView musicView, boolean z) {
        musicView.favoritesStale = z;
        return z;
    }

    public static TextView getPositionText(FloatMusicView musicView) {
        return musicView.positionText;
    }

    public static void refreshPlayState(FloatMusicView musicView) {
        musicView.updatePlayStateIcon();
    }

    public static void refreshFavoriteIcon(FloatMusicView musicView) {
        musicView.updateFavoriteIcon();
    }

    public static TextView getDurationText(FloatMusicView musicView) {
        return musicView.durationText;
    }

    public static Context getContext(FloatMusicView musicView) {
        return musicView.context;
    }

    public static List getQueue(FloatMusicView musicView) {
        return musicView.queueList;
    }

    public static List setQueue(FloatMusicView musicView, List list) {
        musicView.queueList = list;
        return list;
    }

    public static boolean isQueueStale(FloatMusicView musicView) {
        return musicView.queueStale;
    }

    public static boolean setQueueStale(FloatMusicView musicView, boolean z) {
        musicView.queueStale = z;
        return z;
    }

    public static List loadQueue(FloatMusicView musicView) {
        return musicView.getQueueList();
    }

    /**
     * Copies the service's list into a new ArrayList. With no service, or if the call throws, an
     * empty list is returned, so callers can take size() without a null check.
     */
    private List<Song2> getAllMusicList() {
        List<Song2> songList = new ArrayList<>();
        try {
            if (getService() != null) {
                songList.addAll(getService().float_getAllMusicList());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return songList;
    }

    /**
     * Every service call goes through MusicManager's singleton, so the result may be null and each
     * caller checks for it.
     */
    private MusicService2 getService() {
        return MusicManager.getInstance().getService();
    }

    private Song2 getCurrentMusic() {
        if (getService() != null) {
            return getService().float_getCurrentMusic();
        }
        return null;
    }

    /**
     * Returns -1 when there is no current song.
     */
    private long getCurrentMusicId() {
        Song2 song = getCurrentMusic();
        if (song != null) {
            return song.getId();
        }
        return -1L;
    }

    private List<Song2> getFavoriteList() {
        List<Song2> songList = new ArrayList<>();
        try {
            if (getService() != null) {
                songList.addAll(getService().float_getFavoriteList());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return songList;
    }

    private List<Song2> getQueueList() {
        List<Song2> songList = new ArrayList<>();
        try {
            if (getService() != null) {
                songList.addAll(getService().float_getQueueList());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return songList;
    }

    /**
     * Returns -1 when there is no service.
     */
    private int getQueuePosition() {
        if (getService() != null) {
            return getService().float_getQueuePosition();
        }
        return -1;
    }

    private List<Song2> getRecentlyList() {
        List<Song2> songList = new ArrayList<>();
        try {
            if (getService() != null) {
                songList.addAll(getService().float_getRecentlyList());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return songList;
    }
}
