/*
 * Drives a now-playing screen whose layout varies with a static screen tag, so most view lookups
 * and listeners are optional and sit behind null checks. Playback state is read from PlaybackUtils
 * and MusicService. Changes arrive three ways: broadcasts to playbackReceiver, EventBus events to
 * the onEvent methods, and the host's onNowPlayingChanged callback. Each path refreshes the track
 * details, then reloads queue data through weakly held AsyncTasks that read PlaylistManager off
 * the main thread and write the vertical queue, the horizontal queue or the pager on it.
 * pagerPosition and pageChanging keep the pager aligned with the playing track. Lyric progress and
 * the seek bars run as self re-posting loops that stop when playback stops and are restarted by
 * updateSongDetails and scheduleLyricUpdate.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.fenvaro.lyriclibrary.utils.LyricBinder;
import com.fenvaro.lyriclibrary.view.LyricView;
import com.fenvaro.lyriclibrary.view.TwoLyricView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.adapters.PlayingQueueAdapter;
import com.pelnotra.bassbooster.adapters.SlidingQueueAdapter;
import com.pelnotra.bassbooster.utils.TimberUtils;
import com.pelnotra.bassbooster.view.CircularSeekBar;
import com.pelnotra.bassbooster.view.PlayPauseButton;
import com.pelnotra.bassbooster.visualizer.VisualizerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class NowPlayingFragment2 extends Fragment implements SelectionListener, QueueChangeCallback {

    /**
     * Static, so one tag is shared by every instance of this fragment. setScreenTag on any
     * instance changes which layout branches all of them take. The nested static tasks read it
     * through getScreenTag without holding a fragment.
     */
    public static String screenTag = "";

    public boolean isPaused = false;
    /**
     * Written by the previous, next and play controls and by queue item clicks on the Timber8
     * screen. onNowPlayingChanged writes it again: false after a smooth pager scroll while
     * playing, true after a plain scroll while paused.
     */
    public boolean shouldShowAnim;

    /**
     * Stored by setScreenTag together with the tag.
     */
    public boolean autoScrollEnabled = false;
    // When set, the next song-details update skips reloading the artwork
    public boolean suppressUpdate = false;
    /**
     * Raised when a pager drag starts and cleared by onPageSelected. Playback moves with a page
     * change only while this is true.
     */
    public boolean pageChanging = false;
    public int[] levelsBuffer = {0, 0, 0, 0, 0};
    /**
     * Index of the pager page that matches the playing track, as last recorded by the load tasks,
     * onNowPlayingChanged or a drag. onPageSelected compares each new page against it to choose
     * between next and previous.
     */
    public int pagerPosition = 0;

    public final int changePageDuration = 500;
    public final int scrollDuration = 500;

    // ==================== 界面控件 ====================
    public ImageView layoutBg;
    public View playPauseWrapper;
    public FloatingActionButton floatingPlayButton;
    public TextView songTitleView;
    public TextView songArtistView;
    public ImageView albumArtView;
    public TextView songAlbumView;
    public ImageView previousButton;
    public PlayPauseButton playPauseButton;
    public ImageView nextButton;
    public ImageView shuffleButton;
    public ImageView repeatButton;
    public RecyclerView horizontalQueueView;
    public ImageView favoriteButton;
    public TextView songDurationView;
    public TextView elapsedTimeView;
    public Toolbar toolbar;

    // ==================== 适配器 ====================
    public SlidingQueueAdapter slidingQueueAdapter;
    public PlayingQueueAdapter playingQueueAdapter;
    public NowPlayingPagerAdapter pagerAdapter;
    public List<Song2> songList;
    public ViewPager viewPager;
    /**
     * Drawable shown inside the floating play button. updatePlayPauseState switches it between the
     * play and pause shapes and animates only when a pending flag asks for it.
     */
    public PlayIconAnimator iconAnimator = new PlayIconAnimator();

    /**
     * Backing list handed to SlidingQueueAdapter in refreshSlidingQueue. QueueRefreshTask refills
     * this same object in place with clear and addAll, then notifies the adapter, instead of
     * assigning a new list.
     */
    public List<Song2> queueSongs = new ArrayList<>();
    public LinearLayoutManager queueLayoutManager;
    public SeekBar progressBar;

    public String themeName;
    public ImageView clickToFindButton;
    public TwoLyricView twoLyricView;
    public LyricView lyricView;
    public CircularSeekBar circularSeekBar;
    public int accentColor;
    /**
     * True between onResume and onPause. updateVisualizerState reads it to hold back visualizer
     * starts while the fragment is hidden.
     */
    public boolean isVisibleToUser;
    /**
     * Set by onResume when it runs before any visualizer view exists. initVisualizer consumes it
     * once.
     */
    public boolean needsVisualizerInit;
    /**
     * Marks a visualizer that was linked or stopped while playback was not running.
     * updateVisualizerState relinks it on the next start of playback and clears it.
     */
    public boolean visualizerAutoStarted;

    public View headerView;
    public View lyricBgView;
    public RelativeLayout headerContentLayout;
    public RelativeLayout listViewLayout;
    public RelativeLayout contentLayout;
    public LinearLayoutManager horizontalLayoutManager;
    public ViewGroup lyricBgGroup;
    public RelativeLayout playLyricLayout;

    /**
     * Drives lyric progress with message 1. It is created in onCreate, dropped in onDestroy and
     * restarted through scheduleLyricUpdate.
     */
    public PlaybackProgressHandler progressHandler;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView correctLyricButton;
    public ImageView optionLyricButton;
    public VisualizerView visualizerView;
    public View detailView;
    public ImageView modeButton;
    public ImageView modeMainButton;
    public RelativeLayout playListLayout;
    public TextView popPlayTitle;
    public ImageView playlistsButton;
    public RecyclerView queueRecyclerView;
    public ImageView shadowView;
    public ImageView clearAllButton;
    /**
     * Last playing state that updateVisualizerState acted on. That method reacts only when the
     * service state differs from this value.
     */
    public boolean visualizerPlaying;
    /**
     * Set by the floating button touch while playback was running, so that the next paused state
     * animates the icon to play. updatePlayPauseState clears it. pendingPause below covers the
     * opposite direction.
     */
    public boolean pendingPlay;
    public boolean pendingPause;

    /**
     * Dialog opened by showSongInfoDialog, kept so that onDestroyView can dismiss it.
     */
    public BindLyricDialog queueDialog;

    /**
     * Static, so it is shared across instances. showPlaylistPanel sets it and hidePlaylistPanel
     * clears it.
     */
    public static boolean playlistPanelShown;

    /**
     * Drag-reorder callback from QueueDragHelper. The song at from is read before the main adapter
     * moves it, because the sliding adapter is updated by removing and reinserting that same
     * object. Example: moving 2 to 5 moves item 2 in the main adapter and in the playback queue.
     * It then removes index 2 from the sliding list and inserts the saved song at 5. Any failure
     * is logged and the move stops there.
     */
    private void moveQueueItem(int from, int to) {
        try {
            Song2 song = playingQueueAdapter.getSongAt(from);
            playingQueueAdapter.changeDataPosition(from, to);
            PlaybackUtils.moveQueueItem(from, to);
            if (slidingQueueAdapter != null) {
                try {
                    slidingQueueAdapter.removeSongAt(from);
                    slidingQueueAdapter.addSongTo(to, song);
                    slidingQueueAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                    AppLogger.error("--异常##" + e.getMessage());

                }
            }

            // The pager is not edited in place. PagerLoadTask rebuilds it from the reloaded queue.
            if (pagerAdapter != null)
                refreshQueueData();
        } catch (Throwable t) {
            AppLogger.debug("", "Error##" + t.getMessage());

        }
    }

    private void onClearAllClick(View v) {
        showClearPlaylistDialog();
    }

    private void onModeClick(View v) {
        cyclePlayMode();
    }

    public static String getScreenTag() {
        return screenTag;
    }

    /**
     * Rebuilds the pager off the main thread. The new adapter appears only in
     * PagerLoadTask.onPostExecute, so the pager has not changed yet when this method returns.
     */
    public final void refreshQueueData() {

        new PagerLoadTask(this).execute();
    }

    public final View.OnClickListener closePlaylistListener = v -> onClosePlaylistClick(v);

    private void onClosePlaylistClick(View v) {
        hidePlaylistPanel();
    }

    public final View.OnClickListener playlistsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The playlist icon is re-tinted white on every tap, before the panel is toggled.
            Drawable sdvDrawable = getResources().getDrawable(R.drawable.play_button06_playlist);
            Drawable tintedSDVDrawable2 = DrawableTinter.tint(sdvDrawable, ColorStateList.valueOf(Color.WHITE));
            playlistsButton.setImageDrawable(tintedSDVDrawable2);
            // PlayMusicFragment.enabled, not playlistPanelShown, decides whether this tap hides or
            // shows the panel.
            if (PlayMusicFragment.enabled) {
                hidePlaylistPanel();
            } else {
                showPlaylistPanel();
            }
        }
    };

    public final View.OnClickListener modeClickListener = v -> onModeClick(v);

    public final View.OnClickListener showQueueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showQueueDialog(NowPlayingFragment2.this);
        }
    };

    public final View.OnClickListener favoriteClickListener = v -> toggleFavorite(v);

    /**
     * A negative audio id means nothing is loaded, so a toast appears instead. Toggling also
     * requires isAdded().
     */
    private void toggleFavorite(View v) {
        if (PlaybackUtils.getAudioId() < 0L) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_add_song), 0).show();
            return;
        }
        if (isAdded()) {
            PlaybackUtils.toggleFavorite();
        }
    }

    public final View.OnClickListener playAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that ClickGuard reports as too fast is dropped before anything changes.
            boolean isFastClick = ClickGuard.isFastClick();
            if (isFastClick) {
                return;
            }

            // Raised before the toggle. updateSongDetails clears it again whether or not it
            // skipped the artwork.
            setSuppressUpdate(NowPlayingFragment2.this, true);

            List<Song2> songs = PlaylistManager.loadSongs(getActivity());
            // With a non-empty queue the tap toggles play and pause. With an empty or missing
            // queue it shuffles all songs and resets both shuffle and repeat modes to 0.
            if (songs != null && !songs.isEmpty()) {
                PlaybackUtils.togglePlayPause();
            } else {
                PlaybackUtils.shuffleAll(getActivity());
                PlaybackUtils.setShuffleMode(0);
                PlaybackUtils.setRepeatMode(0);
            }

            if (getScreenTag().equals("Timber8")) {
                setShowAnim(NowPlayingFragment2.this, true);
            }
        }
    };

    public final View.OnTouchListener playAllTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // onTouch runs for every event of a gesture, not once per tap, and the listener
            // returns true to consume all of them. Only the ClickGuard.isFastClick check keeps one
            // press from toggling playback several times.
            boolean isFastClick = ClickGuard.isFastClick();
            if (!isFastClick) {
                setSuppressUpdate(NowPlayingFragment2.this, true);

                List<Song2> songs = PlaylistManager.loadSongs(getActivity());
                if (songs != null && !songs.isEmpty()) {
                    // Records which way the icon should animate once the toggle lands. Example:
                    // while playing, pendingPlay is set and the toggle pauses. The next
                    // updatePlayPauseState then sees playback stopped with pendingPlay set and
                    // animates to the play icon.
                    MusicService instance = MusicService.instance;
                    if (instance != null && instance.isPlaying()) {
                        NowPlayingFragment2.this.pendingPlay = true;
                    } else {
                        NowPlayingFragment2.this.pendingPause = true;
                    }
                    PlaybackUtils.togglePlayPause();
                } else {
                    PlaybackUtils.shuffleAll(getActivity());
                    PlaybackUtils.setShuffleMode(0);
                    PlaybackUtils.setRepeatMode(0);
                }
            }

            // Unlike in the click listener, this runs even when the touch was dropped as a fast
            // click.
            if (getScreenTag().equals("Timber8")) {
                setShowAnim(NowPlayingFragment2.this, true);
            }

            return true;
        }
    };

    public final View.OnClickListener clearAllListener = v -> onClearAllClick(v);

    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener prevTouchListener = (v, event) -> onPrevTouch(v, event);

    /**
     * Returns true to consume the touch. The previous call passes true as its second argument, the
     * same as onPageSelected does.
     */
    private boolean onPrevTouch(View v, MotionEvent event) {
        boolean isFastClick = ClickGuard.isFastClick();
        if (!isFastClick) {
            PlaybackUtils.previous(getActivity(), true);
            if (getScreenTag().equals("Timber8")) {
                shouldShowAnim = true;
            }
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener nextTouchListener = (v, event) -> onNextTouch(v, event);

    /**
     * Same pattern as onPrevTouch, but it advances with gotoNext.
     */
    private boolean onNextTouch(View v, MotionEvent event) {
        boolean isFastClick = ClickGuard.isFastClick();
        if (!isFastClick) {
            PlaybackUtils.gotoNext();
            if (getScreenTag().equals("Timber8")) {
                shouldShowAnim = true;
            }
        }
        return true;
    }

    /**
     * Outcomes of the RECORD_AUDIO request made in requestRecordPermission.
     */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onBlocked() {
            // Shown when the request is blocked. The dialog cannot be cancelled by tapping
            // outside. Its positive button opens this app's system details screen through the
            // APPLICATION_DETAILS_SETTINGS action with a package URI built from the activity's
            // package name.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.apply_permission_title);
            builder.setMessage(R.string.request_record_permission);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(localIntent);
                }
            });
            builder.setNegativeButton(R.string.cancel_s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        @Override
        public void onDenied() {
            // A denial goes straight back to requestRecordPermission while TimberUtils.isEnabled()
            // holds, so each denial triggers another request.
            if (TimberUtils.isEnabled()) {
                requestPermissionStatic(NowPlayingFragment2.this);
            }
        }
    };

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Any open item on the current pager page is closed as soon as the pager scrolls.
            PlaybackItem pagerItem1 = PagerUtils.getPagerItem(NowPlayingFragment2.this.viewPager);
            if (pagerItem1 != null && pagerItem1.isOpen()) {
                pagerItem1.close();
            }
        }

        // Playback changes only for selections that follow a drag, which sets pageChanging in
        // onPageScrollStateChanged. Selections made by the load tasks or onNowPlayingChanged find
        // pageChanging false and leave playback alone.
        @Override
        public void onPageSelected(int position) {
            // Selecting the page that already matches the playing track only clears the drag flag.
            if (position == getPagerPosition(NowPlayingFragment2.this)) {
                setPageChanging(NowPlayingFragment2.this, false);
                return;
            }

            boolean isPageChanging = isPageChanging(NowPlayingFragment2.this);

            // The vertical queue list follows the new page only when the selection came from a
            // drag.
            updateScroll(NowPlayingFragment2.this, isPageChanging, position);

            // Each selection moves playback by exactly one track in that direction, even if the
            // new position is more than one page away. Without a drag, pagerPosition is left as it
            // is; the load tasks and onNowPlayingChanged set it instead.
            if (position > getPagerPosition(NowPlayingFragment2.this)) {
                if (isPageChanging(NowPlayingFragment2.this)) {
                    PlaybackUtils.gotoNext();
                    setPagerPosition(NowPlayingFragment2.this, position);
                    setPageChanging(NowPlayingFragment2.this, false);

                    if (getScreenTag().equals("Timber8")) {
                        pageScroll(PagerUtils.getPagerItem(viewPager), 500);
                    }
                }
                return;
            }
            if (position < getPagerPosition(NowPlayingFragment2.this) && isPageChanging(NowPlayingFragment2.this)) {
                PlaybackUtils.previous(getActivity(), true);
                setPagerPosition(NowPlayingFragment2.this, position);
                setPageChanging(NowPlayingFragment2.this, false);

                if (getScreenTag().equals("Timber8")) {
                    pageScroll(PagerUtils.getPagerItem(viewPager), 500);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager's dragging state. Only this state raises the flag; settling and
            // idle leave it unchanged.
            if (state == 1) {
                setPageChanging(NowPlayingFragment2.this, true);
            }
        }
    };

    /**
     * Polls playback every 50 ms while playing, moving the seek bar and the elapsed time. It
     * re-posts itself on the progress bar, so the chain ends on the first run that finds playback
     * stopped. That last run refreshes the play buttons instead. Errors are logged and also end
     * the chain.
     */
    public Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                long position = PlaybackUtils.getPosition();
                progressBar.setProgress((int) position);

                if (getElapsedTimeView(NowPlayingFragment2.this) != null && getActivity() != null) {
                    // Elapsed time is capped at the duration before it is converted to seconds.
                    // Example: a position of 185000 ms with a duration of 180000 ms shows 180
                    // seconds, not 185.
                    long elapsed = position > PlaybackUtils.getDuration() ? PlaybackUtils.getDuration() : position;
                    getElapsedTimeView(NowPlayingFragment2.this).setText(TimberUtils.makeTimeString(getActivity(), elapsed / 1000L));
                }
            }

            try {
                if (PlaybackUtils.isPlaying() && progressBar != null) {
                    progressBar.postDelayed(seekUpdater, 50L);
                    return;
                }
                if (!PlaybackUtils.isPlaying()) {
                    if (getPlayPauseButton(NowPlayingFragment2.this) != null) {
                        updatePlayButton();
                    }

                    if (floatingPlayButton != null) {
                        updatePlayPauseState();
                    }
                }
            } catch (Throwable t) {
                AppLogger.debug("", "Error##" + t.getMessage());

            }
        }
    };

    /**
     * Same loop for the circular bar, without the cap or the button refresh. It stops re-posting
     * once playback stops.
     */
    public Runnable circularSeekUpdater = new Runnable() {
        @Override
        public void run() {
            if (getCircularSeekBar(NowPlayingFragment2.this) != null) {
                long position = PlaybackUtils.getPosition();
                getCircularSeekBar(NowPlayingFragment2.this).setProgress((int) position);

                if (getElapsedTimeView(NowPlayingFragment2.this) != null && getActivity() != null) {
                    getElapsedTimeView(NowPlayingFragment2.this).setText(TimberUtils.makeTimeString(getActivity(), position / 1000L));
                }
            }

            if (PlaybackUtils.isPlaying() && getCircularSeekBar(NowPlayingFragment2.this) != null) {
                getCircularSeekBar(NowPlayingFragment2.this).postDelayed(circularSeekUpdater, 50L);
            }
        }
    };

    /**
     * Registered in bindViews with a filter over these same actions and unregistered in onDestroyView.
     * UPDATE_LYRIC and the lyric-changed action both reload lyrics; the reset action only clears
     * the lyric views.
     */
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A play state change refreshes the button and also resets the progress bar's value
            // and maximum from PlaybackUtils.
            if ("multiPlayback.musicplayer.UPDATE_PLAY_STATE".equals(action)) {
                updatePlayButton();
                if (progressBar != null) {
                    progressBar.setProgress((int) PlaybackUtils.getPosition());
                    progressBar.setMax((int) PlaybackUtils.getDuration());
                }
            } else if ("multiPlayback.musicplayer.action.UPDATE_LYRIC".equals(action)) {
                refreshLyricsFromBroadcast(NowPlayingFragment2.this);
            } else if ("multiPlayback.musicplayer.UPDATE_PLAY_MODE".equals(action)) {
                updateModeIcons();
            } else if ("multiPlayback.musicplayercom.sampledev.timber.queuechanged".equals(action)) {
                refreshQueueFromBroadcast(NowPlayingFragment2.this);
            } else if (LyricBinder.getLyricResetAction(requireContext()).equals(action)) {
                refreshLyricViewsFromBroadcast(NowPlayingFragment2.this);
            } else if (LyricBinder.getLyricChangedAction(requireContext()).equals(action)) {
                refreshLyricsFromBroadcast(NowPlayingFragment2.this);
            }
        }
    };

    // ==================== 播放进度处理器 ====================
    public static class PlaybackProgressHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep a destroyed fragment reachable. Each
         * message checks the reference first.
         */
        public WeakReference<NowPlayingFragment2> fragmentRef;

        public PlaybackProgressHandler(NowPlayingFragment2 fragment) {
            // Bound to the main looper, so the lyric views are updated on the UI thread wherever
            // the handler is created.
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Message 1 pushes the service position and duration into both lyric views and repeats
            // every 100 ms while playing. With no service, or with playback paused, the chain ends
            // until scheduleLyricUpdate sends 1 again.
            if (msg.what == 1) {

                if (MusicService.instance != null) {

                    int position = MusicService.instance.position();
                    int duration = (int) MusicService.instance.duration();
                    if (getTwoLyricView(fragment) != null) {
                        getTwoLyricView(fragment).updateProgress(position, duration);

                    }

                    if (fragment.lyricView != null) {
                        fragment.lyricView.updateTime(position, duration);
                    }

                    if (MusicService.instance.isPlaying()) {
                        sendEmptyMessageDelayed(1, 100L);
                    }
                }
            }
        }
    }

    // ==================== 异步任务 ====================
    public static class VisualizerLinkTask extends AsyncTask<String, String, String> {

        public WeakReference<NowPlayingFragment2> fragmentRef;

        public VisualizerLinkTask(NowPlayingFragment2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Runs off the main thread and only checks that the activity is alive and a visualizer and
         * a service exist. The visualizer is started in onPostExecute, which acts only on the
         * returned "link" marker.
         */
        @Override
        public String doInBackground(String... strings) {
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            if (fragment.getActivity() != null && !fragment.getActivity().isDestroyed() && !fragment.getActivity().isFinishing()
                    && getVisualizer(fragment) != null) {
                MusicService instance = MusicService.instance;
                if (instance != null) {
                    // Records that the link was made while playback was paused, so
                    // updateVisualizerState relinks once playback starts.
                    setVisualizerAutoStarted(fragment, !instance.isPlaying());
                    return "link";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if (TextUtils.equals(s, "link") && getVisualizer(fragment) != null && MusicService.instance != null) {
                // The visualizer is attached to the service's audio session and is told whether
                // playback is currently running.
                getVisualizer(fragment).startVisualizer(MusicService.instance.getAudioSessionId(), MusicService.instance.isPlaying());
            }
        }
    }

    // ==================== 队列刷新任务 ====================
    public static class QueueRefreshTask extends AsyncTask<Void, Void, List<Song2>> {

        public WeakReference<NowPlayingFragment2> fragmentRef;

        public QueueRefreshTask(NowPlayingFragment2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<Song2> doInBackground(Void... voids) {
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            try {
                if (fragment.getActivity() != null) {
                    return PlaylistManager.loadSongs(fragment.getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Song2> songs) {
            super.onPostExecute(songs);
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // An empty result still clears queueSongs and notifies the sliding adapter. A null
            // result leaves it untouched.
            if (songs != null && songs.size() >= 0) {
                if (getQueueSongs(fragment) != null) {
                    getQueueSongs(fragment).clear();
                    getQueueSongs(fragment).addAll(songs);
                    if (getSlidingAdapter(fragment) != null) {
                        getSlidingAdapter(fragment).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // ==================== 队列加载任务 ====================
    public static class QueueLoadTask extends AsyncTask<String, Void, List<Song2>> {

        public WeakReference<NowPlayingFragment2> fragmentRef;

        public QueueLoadTask(NowPlayingFragment2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Also hands the loaded list to the service as its current playing list, still on the
         * background thread.
         */
        @Override
        public List<Song2> doInBackground(String... params) {
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            try {

                if (fragment.getActivity() != null) {
                    List<Song2> songs = PlaylistManager.loadSongs(fragment.getActivity());
                    if (MusicService.instance != null) {
                        MusicService.instance.setCurrentPlayingList(songs);
                    }
                    return songs;
                }
            } catch (Throwable t) {

                AppLogger.error("--Error##" + t.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Song2> result) {
            super.onPostExecute(result);
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Fills the vertical queue and updates the title with the count. Example: twelve songs
            // give the playlist_text string followed by "(12)". It then moves the pager and the
            // list to the service's queue position.
            if (result != null && fragment.playingQueueAdapter != null) {
                try {
                    fragment.playingQueueAdapter.replaceData(result);
                    if (getPlaylistTitle(fragment) != null) {

                        getPlaylistTitle(fragment).setText(fragment.getResources().getString(R.string.playlist_text) + "(" + result.size() + ")");
                    }
                    // Falls back to 0 when no service exists or its queue position is negative.
                    int position = MusicService.instance != null && MusicService.instance.getQueuePosition() >= 0
                            ? MusicService.instance.getQueuePosition() : 0;

                    if (fragment.viewPager != null && getPagerAdapter(fragment) != null) {
                        // The pager is given songList, the list taken from the queue adapter in
                        // setupQueueRecycler, rather than the result list itself.
                        getPagerAdapter(fragment).setSongs(getSongs(fragment));

                        if (getScreenTag().equals("Timber8")) {
                            fragment.viewPager.setCurrentItem(position, false);
                        } else {
                            fragment.viewPager.setCurrentItem(position, false);
                        }

                        // Stored after setCurrentItem, so later drags are measured from this page.
                        setPagerPosition(fragment, position);
                    }

                    if (fragment.queueRecyclerView != null) {
                        fragment.queueRecyclerView.scrollToPosition(position);
                    }
                } catch (Throwable t) {

                    AppLogger.error("--异常##" + t.getMessage());
                }
            }
        }
    }

    // ==================== 页面加载任务 ====================
    public static class PagerLoadTask extends AsyncTask<Void, Void, List<Song2>> {

        public WeakReference<NowPlayingFragment2> fragmentRef;

        public PagerLoadTask(NowPlayingFragment2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Runs the queue load off the main thread. onPostExecute builds a fresh pager adapter from
         * the result.
         */
        @Override
        public List<Song2> doInBackground(Void... voids) {
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            try {

                if (fragment.getActivity() != null) {
                    List<Song2> songs = PlaylistManager.loadSongs(fragment.getActivity());
                    return songs;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Song2> songs) {
            super.onPostExecute(songs);
            NowPlayingFragment2 fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if (songs != null && fragment.viewPager != null && fragment.getActivity() != null) {
                try {
                    // A new adapter replaces any old one on every run; the old one is not updated.
                    if (getPagerAdapter(fragment) != null) {
                        setPagerAdapter(fragment, null);
                    }
                    setPagerAdapter(fragment, new NowPlayingPagerAdapter(
                            fragment.getActivity().getSupportFragmentManager(),
                            getScreenTag()));
                    getPagerAdapter(fragment).setSongs(songs);
                    fragment.viewPager.setAdapter(getPagerAdapter(fragment));

                    // The page is the playing queue's index within the loaded songs. Timber8 jumps
                    // there directly; other screens scroll to it with animation.
                    int position = PlaybackUtils.findPositionInList(
                            PlaybackUtils.getQueue(), songs);
                    if (getScreenTag().equals("Timber8")) {
                        fragment.viewPager.setCurrentItem(position, false);
                    } else {
                        fragment.viewPager.setCurrentItem(position, true);
                    }

                    setPagerPosition(fragment, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static accessors let the nested static classes and the listeners read and write fragment
     * fields. Each setter returns the value it stores.
     */
    public static TextView getPlaylistTitle(NowPlayingFragment2 fragment) {
        return fragment.popPlayTitle;
    }

    public static boolean setPageChanging(NowPlayingFragment2 fragment, boolean pageChanging) {
        return fragment.pageChanging = pageChanging;
    }

    public static boolean setShowAnim(NowPlayingFragment2 fragment, boolean showAnim) {
        return fragment.shouldShowAnim = showAnim;
    }

    public static void refreshQueueFromBroadcast(NowPlayingFragment2 fragment) {
        fragment.refreshQueueData();
    }

    public static List getSongs(NowPlayingFragment2 fragment) {
        return fragment.songList;
    }

    public static VisualizerView getVisualizer(NowPlayingFragment2 fragment) {
        return fragment.visualizerView;
    }

    public static NowPlayingPagerAdapter getPagerAdapter(NowPlayingFragment2 fragment) {
        return fragment.pagerAdapter;
    }

    public static NowPlayingPagerAdapter setPagerAdapter(NowPlayingFragment2 fragment, NowPlayingPagerAdapter pagerAdapter) {
        return fragment.pagerAdapter = pagerAdapter;
    }

    public static boolean setVisualizerAutoStarted(NowPlayingFragment2 fragment, boolean autoStarted) {
        return fragment.visualizerAutoStarted = autoStarted;
    }

    public static TwoLyricView getTwoLyricView(NowPlayingFragment2 fragment) {
        return fragment.twoLyricView;
    }

    public static int getPagerPosition(NowPlayingFragment2 fragment) {
        return fragment.pagerPosition;
    }

    public static List getQueueSongs(NowPlayingFragment2 fragment) {
        return fragment.queueSongs;
    }

    public static SlidingQueueAdapter getSlidingAdapter(NowPlayingFragment2 fragment) {
        return fragment.slidingQueueAdapter;
    }

    public static int setPagerPosition(NowPlayingFragment2 fragment, int pagerPosition) {
        return fragment.pagerPosition = pagerPosition;
    }

    public static TextView getElapsedTimeView(NowPlayingFragment2 fragment) {
        return fragment.elapsedTimeView;
    }

    public static boolean setSuppressUpdate(NowPlayingFragment2 fragment, boolean suppressUpdate) {
        return fragment.suppressUpdate = suppressUpdate;
    }

    public static boolean isPageChanging(NowPlayingFragment2 fragment) {
        return fragment.pageChanging;
    }

    public static PlayPauseButton getPlayPauseButton(NowPlayingFragment2 fragment) {
        return fragment.playPauseButton;
    }

    public static CircularSeekBar getCircularSeekBar(NowPlayingFragment2 fragment) {
        return fragment.circularSeekBar;
    }

    /**
     * These static wrappers only forward to the instance methods they name.
     */
    public static void showQueueDialog(NowPlayingFragment2 fragment) {
        fragment.showSongInfoDialog();
    }

    public static void showPlayModeToastStatic(NowPlayingFragment2 fragment) {
        fragment.showPlayModeToast();
    }

    public static void updateScroll(NowPlayingFragment2 fragment, boolean pageChanging, int position) {
        fragment.scrollQueue(pageChanging, position);
    }

    public static void refreshLyricViewsFromBroadcast(NowPlayingFragment2 fragment) {
        fragment.refreshLyricViews();
    }

    public static void refreshLyricsFromBroadcast(NowPlayingFragment2 fragment) {
        fragment.updateLyrics();
    }

    public static void requestPermissionStatic(NowPlayingFragment2 fragment) {
        fragment.requestRecordPermission();
    }

    /**
     * Height updater used by the animator in showPlaylistPanel.
     */
    private void applyPanelHeight(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        ViewHeightUtils.setHeight(playListLayout, height);
    }

    /**
     * Asks for confirmation before clearing. On confirm the panel closes first, and an already
     * empty queue only shows a toast. Otherwise the clear broadcast is sent, the playback queue is
     * emptied and the vertical list is reloaded.
     */
    public final void showClearPlaylistDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.clean_playlist_tip);
        builder.setTitle(R.string.tip);
        builder.setPositiveButton(R.string.comfirms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hidePlaylistPanel();
                if (PlaylistManager.loadSongs(getActivity()).size() <= 0) {
                    Toast.makeText(getActivity(), R.string.no_musics, 0).show();
                    return;
                }
                getActivity().sendBroadcast(new Intent("multiPlayback.musicplayer.action.clear.music.list"));
                PlaybackUtils.removeAllTracks();

                reloadQueue();

                // The lyric binding is cleared 500 ms later, on a Handler tied to the looper of
                // the thread running the click.
                new Handler().postDelayed(() -> clearLyricBinding(), 500L);
            }

            private void clearLyricBinding() {
                LyricBinder.clearLyric(getActivity());
            }
        });
        builder.setNegativeButton(R.string.cancel_s, null);
        builder.create().show();
    }

    /**
     * Animates the panel height from 0 to LayoutConstants.panelHeight over 400 ms, while the
     * shadow is hidden at once. Nothing happens when the layout has no panel.
     */
    public void hidePlaylistPanel() {
        if (playListLayout != null) {

            shadowView.setVisibility(View.GONE);
            playListLayout.getY();
            ValueAnimator animator = ValueAnimator.ofInt(0, LayoutConstants.panelHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue();
                    ViewHeightUtils.setHeight(playListLayout, height);
                }
            });
            animator.setDuration(400L);
            animator.start();
            playlistPanelShown = false;
        }
    }

    /**
     * Advances the combined play mode, then redraws both mode icons from the new state.
     */
    public final void cyclePlayMode() {
        PlaybackUtils.changePlayMode();
        updateModeIcons();
    }

    /**
     * Maps the combined repeat and shuffle state to one icon. States 1, 2 and 3 each have their
     * own drawable, and any other value uses play_ic07_01. The same resource is loaded twice,
     * tinted white for modeButton and black for modeMainButton.
     */
    public void updateModeIcons() {
        int repeatMode = PlaybackUtils.getRepeatShuffleState();
        Drawable drawable;
        Drawable drawable2;

        switch (repeatMode) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.play_ic07_03);

                drawable2 = getResources().getDrawable(R.drawable.play_ic07_03);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.play_ic07_04);

                drawable2 = getResources().getDrawable(R.drawable.play_ic07_04);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.play_ic07_02);

                drawable2 = getResources().getDrawable(R.drawable.play_ic07_02);
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.play_ic07_01);

                drawable2 = getResources().getDrawable(R.drawable.play_ic07_01);
                break;
        }

        if (modeButton != null && drawable != null) {

            Drawable bottomPanelDrawable = DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.WHITE));
            modeButton.setImageDrawable(bottomPanelDrawable);
        }
        if (modeMainButton != null && drawable2 != null) {

            Drawable mainPanelDrawable = DrawableTinter.tint(drawable2, ColorStateList.valueOf(Color.BLACK));
            modeMainButton.setImageDrawable(mainPanelDrawable);
        }
    }

    /**
     * Releases any previous visualizer before binding the one in this view, so two never run
     * together. needsVisualizerInit, set by onResume when no view existed yet, is consumed here once to
     * run the link task.
     */
    public void initVisualizer(View view) {

        AppLogger.debug(getClass().getSimpleName(), "##initValView1");
        // Any previous visualizer is disabled and released before the new lookup replaces the
        // field.
        if (visualizerView != null) {
            AppLogger.debug(getClass().getSimpleName(), "##initValView2");
            visualizerView.setVisualizerEnable(false);
            visualizerView.releaseVisualizer();
            visualizerView = null;
        }
        visualizerView = view.findViewById(R.id.visualizer);

        if (needsVisualizerInit) {
            needsVisualizerInit = false;
            new VisualizerLinkTask(this).execute();

            // With no service, or a paused one, the flag is set so that updateVisualizerState
            // relinks when playback starts.
            boolean shouldAutoStart = MusicService.instance != null ? !MusicService.instance.isPlaying() : true;
            if (shouldAutoStart) {
                visualizerAutoStarted = true;
            }
        }

        // Reached only for Timber2, Timber3 and Timber9 from bindViews. Those layouts must contain
        // the visualizer, because initPaints is called without a null check.
        visualizerView.initPaints();

        // The line renderer is added only after initPaints.
        setupVisualizer();
    }

    /**
     * Writes the shared static tag, so the choice applies to every instance and to the static
     * helpers.
     */
    public void setScreenTag(String tag, boolean flag) {
        screenTag = tag;
        this.autoScrollEnabled = flag;
    }

    /**
     * Loads artwork for the given ids into albumArtView and the blurred background, and does
     * nothing when albumArtView is absent. If the load fails, the application's stored background
     * bitmap takes precedence over the error placeholder for layoutBg.
     */
    public void loadBackground(long id, long albumId) {
        if (albumArtView == null) {
            return;
        }

        try {
            String artUrl = AlbumArtUtils.getArtworkUri(CooApplication.getAppContext(), id, albumId);

            ((RequestBuilder<Bitmap>) ((RequestBuilder<Bitmap>) Glide.with(CooApplication.getAppContext())
                    .asBitmap()
                    .load(artUrl)
                    .placeholder(R.drawable.skin_bg12))
                    .error(R.drawable.skin_bg12))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                            if (albumArtView != null) {
                                albumArtView.setImageBitmap(bitmap);
                            }

                            applyBlurBackground(bitmap, true);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // The error drawable is cast to BitmapDrawable, so the skin_bg12 error
                            // resource has to yield one.
                            Bitmap errorBitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                            if (layoutBg != null && CooApplication.backgroundBitmap != null) {
                                layoutBg.setImageBitmap(CooApplication.backgroundBitmap);
                            } else {
                                applyBlurBackground(errorBitmap, true);
                            }

                            if (albumArtView != null && errorBitmap != null) {
                                albumArtView.setImageBitmap(errorBitmap);
                            }
                        }
                    });
        } catch (Throwable t) {

            AppLogger.error("Error" + t.getMessage());
        }
    }

    /**
     * Theme, accent colour, lyric handler and event registration are set up here. bindViews relies
     * on accentColor, and onDestroy undoes the handler and the registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme key and accent colour are read once here. Later colour lookups reuse
        // themeName.
        themeName = AteKeyHelper.getAteKey(getActivity());
        accentColor = ThemePreferences.getAccentColor(getActivity(), themeName);
        progressHandler = new PlaybackProgressHandler(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Sets an Explode transition for the host window's reenter and exit transitions. The
     * annotation marks the method for API 21 and up.
     */
    @TargetApi(21)
    public final void setupTransitions() {
        Explode explode = new Explode();

        getActivity().getWindow().setReenterTransition(explode);

        getActivity().getWindow().setExitTransition(explode);
    }

    /**
     * Builds a 2 dp anti-aliased line paint and a renderer with a 1 dp argument. Timber9 gets a
     * different colour and passes false; other screens pass true. A failure to build or add the
     * renderer is printed and skipped.
     */
    public final void setupVisualizer() {
        VisualizerRenderer visualizerRenderer = null;
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getActivity(), 2f));
        linePaint.setAntiAlias(true);
        if (getScreenTag().equals("Timber9")) {
            linePaint.setColor(Color.parseColor("#70ffffff"));
            try {
                visualizerRenderer = new VisualizerRenderer(DensityUtils.dpToPx(getActivity(), 1f), linePaint, false);
            } catch (Exception e12) {
                e12.printStackTrace();
            }
        } else {
            linePaint.setColor(Color.parseColor("#ffffff"));
            try {
                visualizerRenderer = new VisualizerRenderer(DensityUtils.dpToPx(getActivity(), 1f), linePaint, true);
            } catch (Exception e11) {
                e11.printStackTrace();
            }
        }

        if (visualizerRenderer != null && visualizerView != null) {
            try {
                visualizerView.addRenderer(visualizerRenderer);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Puts the item at the top of the list, offset 0, rather than scrolling just far enough to
     * show it. A null manager is ignored.
     */
    public static void scrollToPosition(LinearLayoutManager layoutManager, int position) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            layoutManager.setSmoothScrollbarEnabled(true);
        }
    }

    /**
     * Shows the panel and the shadow, reloads the queue and redraws the panel's shuffle and repeat
     * buttons. It then animates the height from the panel's current y down to 0 over 400 ms. Both
     * the panel and the shadow must exist.
     */
    public void showPlaylistPanel() {
        if (playListLayout != null && shadowView != null) {
            playListLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            reloadQueue();
            updateShufflePanelButton();
            updateRepeatPanelButton();

            ValueAnimator slideAnimator = ValueAnimator.ofInt((int) playListLayout.getY(), 0);
            slideAnimator.addUpdateListener(animation -> applyPanelHeight(animation));
            slideAnimator.setDuration(400L);
            slideAnimator.start();
            playlistPanelShown = true;
        }
    }

    /**
     * Drops every pending lyric tick before releasing the handler, so no message reaches this
     * fragment afterwards. It also undoes the EventHub registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes what bindViews set up: the receiver, the visualizer and the host listener. The
        // dialog is dismissed so it does not outlive the view.
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(playbackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (visualizerView != null) {
            visualizerView.setVisualizerEnable(false);
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).removeListener(this);
        }
        if (queueDialog != null) {
            queueDialog.dismiss();
        }
    }

    /**
     * Scrolls only when the page change came from a drag.
     */
    public final void scrollQueue(boolean pageChanging, int position) {
        if (pageChanging && queueLayoutManager != null) {
            scrollToPosition(queueLayoutManager, position);
        }
    }

    /**
     * When neither a service instance nor a running service exists, the back navigation starts
     * before super.onResume().
     */
    @Override
    public void onResume() {
        if (MusicService.instance == null && !PlaybackUtils.isServiceRunning() && getActivity() != null) {
            AppLogger.debug("测试--", getClass().getSimpleName() + "#onResume#服务停止了哟~");
            FolderBulkNavigator.navigateBack(getActivity());
        }

        super.onResume();
        AppLogger.debug("测试--", "#onResume#可见了");
        isVisibleToUser = true;
        // With no visualizer view yet, the link is deferred to initVisualizer. Otherwise it runs
        // now, but only for the three screens that call initVisualizer.
        if (visualizerView == null) {
            AppLogger.debug("", "##可见了,下次在onCreateView中再uploadLinkTo");
            needsVisualizerInit = true;
        } else {
            AppLogger.debug("", "##可见了,直接uploadLinkTo");
            if (getScreenTag().equals("Timber3") || getScreenTag().equals("Timber2") || getScreenTag().equals("Timber9")) {
                new VisualizerLinkTask(this).execute();
            }
        }

        scrollToPlaying();
    }

    /**
     * Aligns the horizontal queue with the service's playing position. A negative position is
     * ignored, and any exception is printed and ignored.
     */
    public final void scrollToPlaying() {
        try {
            int queuePosition = MusicService.getInstance().getCurrentPlayingPosition();
            if (horizontalQueueView != null && horizontalLayoutManager != null && queuePosition >= 0) {
                scrollToPosition(horizontalLayoutManager, queuePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to PermissionHelper along with the fragment's context.
        PermissionHelper.handleResult(requireContext(), requestCode, permissions, grantResults);
    }

    /**
     * Skipped for the ScreenLockFragment tag and whenever TimberUtils.isEnabled() is false.
     */
    public void checkRecordPermission() {
        if (!getScreenTag().equals("ScreenLockFragment") && TimberUtils.isEnabled()) {
            requestRecordPermission();
        }
    }

    public final void requestRecordPermission() {
        // Nothing happens once RECORD_AUDIO is granted. Otherwise the request carries
        // permissionCallback for the blocked and denied outcomes.
        if (!PermissionHelper.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            if (PermissionHelper.shouldShowRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                PermissionHelper.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, permissionCallback);
            } else {
                PermissionHelper.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, permissionCallback);
            }
        }
    }

    /**
     * Switches to the full lyric view. lyricView, its background and the correction button appear,
     * while the header, the list, the two-line lyric and the lyric background group hide. Timber9
     * keeps its visualizer visible and hides the horizontal queue instead.
     */
    public void showLyricView() {

        if (lyricView != null) {
            lyricView.setVisibility(View.VISIBLE);
        }

        if (lyricBgView != null) {
            lyricBgView.setVisibility(View.VISIBLE);
        }
        if (correctLyricButton != null) {
            correctLyricButton.setVisibility(View.VISIBLE);
        }

        if (headerView != null) {
            headerView.setVisibility(View.INVISIBLE);
        }

        if (headerContentLayout != null) {
            headerContentLayout.setVisibility(View.INVISIBLE);
        }
        if (listViewLayout != null) {
            listViewLayout.setVisibility(View.INVISIBLE);
        }
        if (twoLyricView != null) {
            twoLyricView.setVisibility(View.INVISIBLE);
        }
        if (!getScreenTag().equals("Timber9")) {
            if (visualizerView != null) {
                visualizerView.setVisibility(View.INVISIBLE);
            }
        }

        if (getScreenTag().equals("Timber9")) {
            if (horizontalQueueView != null) {
                horizontalQueueView.setVisibility(View.INVISIBLE);
            }
        }

        if (lyricBgGroup != null) {
            lyricBgGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses showLyricView and restores every view it hid, including the visualizer and the
     * horizontal queue on any screen. The find button appears only when the two-line view has no
     * lyric; otherwise its state is left as it was.
     */
    public void hideLyricPanel() {

        if (lyricView != null) {
            lyricView.setVisibility(View.INVISIBLE);
        }
        if (correctLyricButton != null) {
            correctLyricButton.setVisibility(View.INVISIBLE);
        }
        if (lyricBgView != null) {
            lyricBgView.setVisibility(View.INVISIBLE);
        }

        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (headerContentLayout != null) {
            headerContentLayout.setVisibility(View.VISIBLE);
        }
        if (listViewLayout != null) {
            listViewLayout.setVisibility(View.VISIBLE);
        }
        if (visualizerView != null) {
            visualizerView.setVisibility(View.VISIBLE);
        }
        if (horizontalQueueView != null) {
            horizontalQueueView.setVisibility(View.VISIBLE);
        }

        if (twoLyricView != null) {
            twoLyricView.setVisibility(View.VISIBLE);

            if (!twoLyricView.hasLyric()) {
                if (clickToFindButton != null) {
                    clickToFindButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (lyricBgGroup != null) {
            lyricBgGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The screen is tracked under a name chosen by the application's dark theme flag.
        if (CooApplication.getAppContext().darkTheme) {
            ScreenTracker.trackScreen(this, "dark_theme");
        } else {
            ScreenTracker.trackScreen(this, "light_theme");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AppLogger.debug("", "##马上不可见了");
        isVisibleToUser = false;

        VisualizerView view = visualizerView;
        if (view != null) {
            // The visualizer is turned off whenever the fragment stops being visible. onResume
            // links it again for the visualizer screens.
            view.setVisualizerEnable(false);
        }

    }

    @Subscribe
    public void onEvent(SongUpdateEvent event) {
        // A null event yields empty strings and so clears both labels. A non-null event with a
        // null title or artist leaves the labels as they were. The queue views are reloaded in
        // either case.
        String title = "";
        String artist;

        if (event != null) {
            title = event.getTitle();
            artist = event.getArtist();
        } else {
            artist = "";
        }

        if (title != null && artist != null) {
            if (titleView != null) {
                titleView.setText(title);
            }
            if (subtitleView != null) {
                subtitleView.setText(artist);
            }
        }

        // Each view family is refreshed only if it exists: first the vertical list, then the
        // horizontal list, then the pager.
        if (playingQueueAdapter != null) {
            reloadQueue();
        }

        if (slidingQueueAdapter != null) {
            refreshQueueAdapter();
        }

        if (viewPager != null) {
            refreshQueueData();
        }
    }

    /**
     * Same refresh as for a song update, plus the favourite state.
     */
    @Subscribe
    public void onEvent(PlaylistChangedEvent event) {
        if (playingQueueAdapter != null) {
            reloadQueue();
        }
        updateFavoriteState();
        if (slidingQueueAdapter != null) {
            refreshQueueAdapter();
        }
        if (viewPager != null) {
            refreshQueueData();
        }
    }

    /**
     * Also reloads the song details, which restarts the artwork load and the progress loops.
     * Failures there are printed and ignored.
     */
    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        if (playingQueueAdapter != null) {
            reloadQueue();
        }
        updateFavoriteState();
        if (slidingQueueAdapter != null) {
            refreshQueueAdapter();
        }
        if (viewPager != null) {
            refreshQueueData();
        }

        try {
            updateSongDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(FavoriteChangedEvent event) {
        updateFavoriteState();
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onRefreshRequested() {
    }

    /**
     * This callback refreshes only the horizontal list. The queue-changed broadcast rebuilds the
     * pager instead.
     */
    @Override
    public void onQueueChanged() {
        if (slidingQueueAdapter != null) {
            refreshQueueAdapter();
        }
    }

    /**
     * Finds views and wires listeners, skipping any view the current layout lacks. setupListeners
     * calls updateSongDetails, which reads the views found above it. The receiver registration
     * pairs with the unregister in onDestroyView.
     */
    public void bindViews(View rootView) {
        layoutBg = rootView.findViewById(R.id.layout_bg);
        albumArtView = rootView.findViewById(R.id.album_art);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        repeatButton = rootView.findViewById(R.id.repeat);
        nextButton = rootView.findViewById(R.id.next);
        favoriteButton = rootView.findViewById(R.id.favorite);
        previousButton = rootView.findViewById(R.id.previous);
        playPauseButton = rootView.findViewById(R.id.playpause);
        floatingPlayButton = rootView.findViewById(R.id.playpausefloating);
        if (floatingPlayButton != null) {
            floatingPlayButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        }
        playPauseWrapper = rootView.findViewById(R.id.playpausewrapper);
        songTitleView = rootView.findViewById(R.id.song_title);
        if (songTitleView != null) EditTextUtils.enableMarquee(songTitleView);
        songAlbumView = rootView.findViewById(R.id.song_album);
        songArtistView = rootView.findViewById(R.id.song_artist);
        songDurationView = rootView.findViewById(R.id.song_duration);
        elapsedTimeView = rootView.findViewById(R.id.song_elapsed_time);
        this.detailView = rootView.findViewById(R.id.detailView);
        progressBar = rootView.findViewById(R.id.song_progress);

        toolbar = rootView.findViewById(R.id.toolbar);
        // When the layout has its own toolbar, it becomes the activity's action bar with an up
        // arrow and an empty title. The up arrow first closes the full lyric view, and navigates
        // back only when that view is not showing.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");

            try {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lyricView != null && lyricView.getVisibility() == View.VISIBLE) {
                            hideLyricPanel();
                            return;
                        }
                        FolderBulkNavigator.navigateBack(getActivity());
                    }
                });
            } catch (Throwable t) {
                AppLogger.debug("toolbar#Navigation", "异常##" + t.getMessage());

            }
        }

        if (playPauseButton != null && getActivity() != null) {
            // The play/pause button is drawn white whatever the theme.
            int iconColor = ContextCompat.getColor(getContext(), android.R.color.white);
            playPauseButton.setColor(iconColor);
        }

        titleView = rootView.findViewById(R.id.tv_title);
        if (titleView != null) EditTextUtils.enableMarquee(titleView);
        subtitleView = rootView.findViewById(R.id.tv_subtitle);

        if (floatingPlayButton != null) {
            // The floating icon uses a colour that contrasts with the accent colour, applied with
            // the MULTIPLY mode.
            iconAnimator.setColorFilter(TimberUtils.getContrastColor(accentColor), PorterDuff.Mode.MULTIPLY);
            floatingPlayButton.setImageDrawable(iconAnimator);
        }

        if (circularSeekBar != null) {
            circularSeekBar.setCircleProgressColor(accentColor);
            circularSeekBar.setPointerColor(accentColor);
            circularSeekBar.setPointerHaloColor(accentColor);
        }

        setupListeners();

        horizontalQueueView = rootView.findViewById(R.id.queue_recyclerview_horizontal);
        twoLyricView = rootView.findViewById(R.id.twoLyricView);
        if (twoLyricView != null) {
            twoLyricView.setLightColor(accentColor);
            // A tap on the two-line lyric opens the full view when a lyric exists, and the lyric
            // binding dialog otherwise.
            twoLyricView.setOnLyricListener(new OnLyricListener() {
                @Override
                public void onLyricClick(boolean hasLyric) {
                    if (hasLyric) {
                        showLyricView();
                    } else {
                        showQueueDialog(NowPlayingFragment2.this);
                    }
                }
            });
        }

        lyricView = rootView.findViewById(R.id.lyricView);
        if (lyricView != null) {
            lyricView.setLightColor(accentColor);
            // A line's play control seeks to that line's progress and starts playback if it is
            // paused. A plain tap closes the full view.
            lyricView.setOnPlayClickListener(new OnLyricListener() {
                @Override
                public boolean onPlayClick(long progress) {
                    if (MusicService.instance != null) {

                        MusicService.instance.seek(progress);
                        if (!MusicService.instance.isPlaying()) {
                            MusicService.instance.play();
                        }
                    }
                    return true;
                }

                @Override
                public void onLyricClick(boolean hasLyric) {
                    hideLyricPanel();
                }
            });
        }

        // Runs before headerView, lyricBgView and the other layouts below are looked up, so it
        // acts on those fields as they stand at this point. The lines after it set the visibility
        // of the remaining views directly.
        hideLyricPanel();
        headerView = rootView.findViewById(R.id.rl_headerView);
        lyricBgView = rootView.findViewById(R.id.lyri_bg);
        if (lyricBgView != null) {
            lyricBgView.setVisibility(View.INVISIBLE);
        }
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            if (headerContentLayout != null) {
                headerContentLayout.setVisibility(View.VISIBLE);
            }
            if (listViewLayout != null) {
                listViewLayout.setVisibility(View.VISIBLE);
            }
        }

        if (visualizerView != null) {
            visualizerView.setVisibility(View.VISIBLE);
        }
        if (horizontalQueueView != null) {
            horizontalQueueView.setVisibility(View.VISIBLE);
        }

        // The correction button, the option button and the find button all open the lyric binding
        // dialog through showQueueListener.
        correctLyricButton = rootView.findViewById(R.id.iv_correctlrc);
        if (correctLyricButton != null) {
            correctLyricButton.setOnClickListener(showQueueListener);
        }

        optionLyricButton = rootView.findViewById(R.id.optionLyric);
        if (optionLyricButton != null) {
            optionLyricButton.setOnClickListener(showQueueListener);
        }

        // The filter actions match the branches of playbackReceiver. The lyric actions are
        // obtained from LyricBinder for this context.
        IntentFilter playbackFilter = new IntentFilter();
        playbackFilter.addAction("multiPlayback.musicplayer.UPDATE_PLAY_STATE");
        playbackFilter.addAction("multiPlayback.musicplayer.action.UPDATE_LYRIC");
        playbackFilter.addAction("multiPlayback.musicplayer.UPDATE_PLAY_MODE");
        playbackFilter.addAction("multiPlayback.musicplayercom.sampledev.timber.queuechanged");
        playbackFilter.addAction("multiPlayback.musicplayercom.sampledev.timber.queuechanged");
        playbackFilter.addAction(LyricBinder.getLyricResetAction(requireContext()));
        playbackFilter.addAction(LyricBinder.getLyricChangedAction(requireContext()));

        try {
            // A failed registration is printed and ignored. onDestroyView likewise tolerates the matching
            // unregister failing.
            getActivity().registerReceiver(playbackReceiver, playbackFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only these three screen tags get a visualizer; other layouts skip initVisualizer.
        if (getScreenTag().equals("Timber3") || getScreenTag().equals("Timber2") || getScreenTag().equals("Timber9")) {
            initVisualizer(rootView);
        }

        getScreenTag().equals("Timber4");

        modeButton = rootView.findViewById(R.id.mode);
        if (modeButton != null) {
            modeButton.setOnClickListener(modeClickListener);
        }

        modeMainButton = rootView.findViewById(R.id.mode_main);
        if (modeMainButton != null) {
            modeMainButton.setOnClickListener(modeClickListener);
        }

        playlistsButton = rootView.findViewById(R.id.playlists);
        if (playlistsButton != null) {

            Drawable imageLoadingDrawable = getResources().getDrawable(R.drawable.play_button06_playlist);
            Drawable tintedImageLoadingDrawable = DrawableTinter.tint(imageLoadingDrawable, ColorStateList.valueOf(Color.WHITE));
            playlistsButton.setImageDrawable(tintedImageLoadingDrawable);
        }
        if (playlistsButton != null) {
            playlistsButton.setOnClickListener(playlistsClickListener);
        }

        shadowView = rootView.findViewById(R.id.shadowIma);
        playListLayout = rootView.findViewById(R.id.playListLayout);
        popPlayTitle = rootView.findViewById(R.id.popPlayTitle);

        if (shadowView != null) {
            shadowView.setOnClickListener(closePlaylistListener);
        }

        clearAllButton = rootView.findViewById(R.id.allClear);
        if (clearAllButton != null) {
            clearAllButton.setOnClickListener(clearAllListener);

            Drawable sdvDrawable = getResources().getDrawable(R.drawable.eject_playlist_button05);
            Drawable tintedSDVDrawable1 = DrawableTinter.tint(sdvDrawable, ColorStateList.valueOf(Color.BLACK));
            clearAllButton.setImageDrawable(tintedSDVDrawable1);
        }

        // The layout manager is created even when the layout has no vertical list, so
        // queueLayoutManager is non-null after every bind.
        queueRecyclerView = rootView.findViewById(R.id.recyclerview);
        queueLayoutManager = new LinearLayoutManager(getActivity());
        if (queueRecyclerView != null) {
            queueRecyclerView.setLayoutManager(queueLayoutManager);
            // setupQueueRecycler also starts the first QueueLoadTask.
            queueRecyclerView.setItemAnimator(null);
            setupQueueRecycler();
        }

        contentLayout = rootView.findViewById(R.id.contentLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // The pager's songs are supplied later by QueueLoadTask and refreshQueueData.
        if (viewPager != null) {
            setupTransitions();

            pagerAdapter = new NowPlayingPagerAdapter(
                    getActivity().getSupportFragmentManager(),
                    getScreenTag()
            );
            viewPager.setAdapter(pagerAdapter);

            PagerUtils.setupPager(viewPager, getScreenTag());

            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        headerContentLayout = rootView.findViewById(R.id.rl_headerContentView);
        listViewLayout = rootView.findViewById(R.id.rl_listview);

        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(favoriteClickListener);
        }

        clickToFindButton = rootView.findViewById(R.id.click_to_find);
        playLyricLayout = rootView.findViewById(R.id.rl_playlyric);

        if (clickToFindButton != null) {
            clickToFindButton.setOnClickListener(showQueueListener);
        }

        lyricBgGroup = rootView.findViewById(R.id.onelyr_bg);

        // The last steps depend on the views found above: the permission request, the favourite
        // state and the first lyric load.
        checkRecordPermission();
        updateFavoriteState();
        updateLyrics();
    }

    /**
     * Registers with the host activity. onDestroyView calls the activity's removeListener for this
     * fragment.
     */
    public void registerMusicStateListener() {
        ((BaseActivity) getActivity()).addListener2(this);
    }

    /**
     * Draws the 30 dp repeat icon, in the secondary text colour when repeat mode is 0 and in the
     * accent colour otherwise. It rewires the click on every call, so each tap cycles repeat,
     * redraws both main buttons and shows the mode toast.
     */
    public void updateRepeatButton() {
        if (repeatButton != null && getActivity() != null) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity()).setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                    .setSizeDp(30);
            if (getActivity() != null) {
                if (PlaybackUtils.getRepeatMode() == 0) {
                    builder.setColor(ThemePreferences.getTextColorSecondary(getActivity(), themeName));
                } else {
                    builder.setColor(ThemePreferences.getAccentColor(getActivity(), themeName));
                }
            }
            repeatButton.setImageDrawable(builder.build());
            repeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaybackUtils.cycleRepeatMode();
                    updateRepeatButton();
                    updateShuffleButton();
                    showPlayModeToastStatic(NowPlayingFragment2.this);
                }
            });
        }
    }

    /**
     * Panel variant at 22 dp, drawn black when repeat mode is 0. The second resolveAttribute
     * overwrites the first, so the active colour comes from the theme's accentColor attribute. Its
     * click also updates the mode icons.
     */
    public void updateRepeatPanelButton() {
        if (repeatButton != null && getActivity() != null) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity()).setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                    .setSizeDp(22);
            TypedValue value = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.iconColor, value, true);
            getActivity().getTheme().resolveAttribute(R.attr.accentColor, value, true);
            int data = value.data;
            if (PlaybackUtils.getRepeatMode() == 0) {
                builder.setColor(Color.BLACK);
            } else {
                builder.setColor(data);
            }
            repeatButton.setImageDrawable(builder.build());
            repeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaybackUtils.cycleRepeatMode();
                    updateRepeatPanelButton();
                    updateShufflePanelButton();
                    showPlayModeToastStatic(NowPlayingFragment2.this);
                    updateModeIcons();
                }
            });
        }
    }

    /**
     * Shuffle counterpart of updateRepeatButton, with the same size, colours and click pattern.
     */
    public void updateShuffleButton() {
        if (shuffleButton != null && getActivity() != null) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE).setSizeDp(30);
            if (getActivity() != null) {
                if (PlaybackUtils.getShuffleMode() == 0) {
                    builder.setColor(ThemePreferences.getTextColorSecondary(getActivity(), themeName));
                } else {
                    builder.setColor(ThemePreferences.getAccentColor(getActivity(), themeName));
                }
            }
            shuffleButton.setImageDrawable(builder.build());
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaybackUtils.cycleShuffleMode();
                    updateShuffleButton();
                    updateRepeatButton();
                    showPlayModeToastStatic(NowPlayingFragment2.this);
                }
            });
        }
    }

    /**
     * Panel variant, drawn white when shuffle is 0. Otherwise it uses the accent colour from
     * ThemePreferences, not the theme attribute used by the repeat panel button.
     */
    public void updateShufflePanelButton() {
        if (shuffleButton != null && getActivity() != null) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE).setSizeDp(22);
            TypedValue value = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.iconColor, value, true);
            getActivity().getTheme().resolveAttribute(R.attr.accentColor, value, true);
            if (PlaybackUtils.getShuffleMode() == 0) {
                builder.setColor(Color.WHITE);
            } else {
                builder.setColor(ThemePreferences.getAccentColor(getActivity(), themeName));
            }
            shuffleButton.setImageDrawable(builder.build());
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaybackUtils.cycleShuffleMode();
                    updateShufflePanelButton();
                    updateRepeatPanelButton();
                    showPlayModeToastStatic(NowPlayingFragment2.this);
                    updateModeIcons();
                }
            });
        }
    }

    /**
     * Empty body. The artwork loaders call this and applyBlurBackground after each load.
     */
    public void applyBlurFromUrl(String url, boolean isDarkBg) {
    }

    public void applyBlurBackground(Bitmap source, boolean isDarkBg) {
    }

    /**
     * A single tap navigates back only when gestures are enabled in PreferencesManager.
     */
    public void showPopup(View view) {
        if (PreferencesManager.getInstance(view.getContext()).areGesturesEnabled()) {
            new SingleTapListener() {
                @Override
                public void onSingleTap() {
                    FolderBulkNavigator.navigateBack(getActivity());
                }
            }.attachTo(view);
        }
    }

    /**
     * Empty body. The Timber8 paths in onPageSelected and onNowPlayingChanged call this and
     * pageScroll.
     */
    public void pageSmoothScroll(PlaybackItem item, int duration) {
    }

    public void pageScroll(PlaybackItem item, int duration) {
    }

    /**
     * Rebuilds the horizontal list from scratch with a freshly loaded queue, a new layout manager
     * and a new adapter. The scroll target is three items before the playing one. Example: track
     * index 10 scrolls to 7.
     */
    public void refreshSlidingQueue() {
        if (horizontalQueueView != null && getActivity() != null) {
            try {
                this.queueSongs = PlaylistManager.loadSongs(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            horizontalQueueView.setLayoutManager(horizontalLayoutManager);
            slidingQueueAdapter = new SlidingQueueAdapter((AppCompatActivity) getActivity(), queueSongs);
            horizontalQueueView.setAdapter(slidingQueueAdapter);
            int trackPosition = PlaybackUtils.findPositionInList(PlaybackUtils.getQueue(), songList);
            horizontalQueueView.scrollToPosition(trackPosition - 3);
        }
    }

    /**
     * The selected state follows PlaylistStore2.isFavorite for the current audio id, and is
     * skipped unless isAdded() holds.
     */
    public final void updateFavoriteState() {
        if (isAdded()) {
            if (favoriteButton != null) {
                favoriteButton.setSelected(PlaylistStore2.isFavorite(getActivity(), PlaybackUtils.getAudioId()));
            }
        }
    }

    /**
     * Both reloads are asynchronous, and their results land in the task callbacks.
     */
    public void reloadQueue() {
        new QueueLoadTask(this).execute();
    }

    public void refreshQueueAdapter() {
        new QueueRefreshTask(this).execute();
    }

    /**
     * Timber4, Timber5 and Timber8 pass true to setBlackColor, and other screens pass false.
     * songList is taken from the adapter here, so the later pager and position lookups read
     * whatever the adapter holds.
     */
    public final void setupQueueRecycler() {
        playingQueueAdapter = new PlayingQueueAdapter(getActivity(), true, "main", this);
        if (!getScreenTag().equals("Timber4") && !getScreenTag().equals("Timber5") && !getScreenTag().equals("Timber8")) {
            playingQueueAdapter.setBlackColor(false);
        } else {
            playingQueueAdapter.setBlackColor(true);
        }
        this.songList = playingQueueAdapter.getData();
        queueRecyclerView.setAdapter(playingQueueAdapter);

        // Drag handling needs three registrations: the decoration, the touch listener and the
        // scroll listener. Each move goes to moveQueueItem.
        QueueDragHelper queueDragHelper = new QueueDragHelper();
        queueDragHelper.setDragViewId(R.id.drag);
        queueDragHelper.setOnItemMoveListener((from, to) -> moveQueueItem(from, to));
        queueRecyclerView.addItemDecoration(queueDragHelper);
        queueRecyclerView.addOnItemTouchListener(queueDragHelper);
        queueRecyclerView.addOnScrollListener(queueDragHelper.getScrollListener());

        playingQueueAdapter.setOnItemClickListener(new PlayingQueueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (getScreenTag().equals("Timber8")) {
                    setShowAnim(NowPlayingFragment2.this, true);
                }
            }
        });

        new QueueLoadTask(this).execute();
    }

    /**
     * Animates only when the button's state differs from playback, so repeated calls do not replay
     * the animation.
     */
    public void updatePlayButton() {
        if (playPauseButton != null) {
            if (PlaybackUtils.isPlaying()) {
                if (!playPauseButton.isPlayed()) {
                    playPauseButton.setPlayed(true);
                    playPauseButton.animatePlayPause();
                }
            } else if (playPauseButton.isPlayed()) {
                playPauseButton.setPlayed(false);
                playPauseButton.animatePlayPause();
            }
        }
    }

    /**
     * A pending flag is consumed only when the state it waits for arrives. Otherwise the icon is
     * set through showPause or showPlay.
     */
    public void updatePlayPauseState() {
        if (PlaybackUtils.isPlaying()) {
            if (pendingPause) {
                pendingPause = false;
                iconAnimator.animateToPause(true);
            } else {
                iconAnimator.showPause(false);
            }
        } else {
            if (pendingPlay) {
                pendingPlay = false;
                iconAnimator.animateToPlay(true);
            } else {
                iconAnimator.showPlay(false);
            }
        }
    }

    /**
     * Fills in the current track details, then wires the seek bars, the transport controls and the
     * shuffle and repeat buttons.
     */
    public final void setupListeners() {
        updateSongDetails();
        bindSeekBars();
        if (nextButton != null) {
            nextButton.setOnTouchListener(nextTouchListener);
        }
        if (previousButton != null) {
            previousButton.setOnTouchListener(prevTouchListener);
        }
        if (playPauseWrapper != null) {
            playPauseWrapper.setOnClickListener(playAllListener);
        }
        if (floatingPlayButton != null) {
            floatingPlayButton.setOnTouchListener(playAllTouchListener);
        }

        updateShuffleButton();
        updateRepeatButton();
    }

    /**
     * Seeks only when the user lets go, not on every progress change. The linear bar also
     * refreshes the elapsed time at once. Example: releasing at 95000 ms shows 95 seconds.
     */
    public final void bindSeekBars() {
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            PlaybackUtils.seek(seekBar.getProgress());
                            if (getElapsedTimeView(NowPlayingFragment2.this) != null && getActivity() != null) {
                                long progress = seekBar.getProgress();
                                getElapsedTimeView(NowPlayingFragment2.this).setText(
                                        TimberUtils.makeTimeString(getActivity(), progress / 1000L));
                            }
                        }
                    }
            );
        }

        if (circularSeekBar != null) {
            circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(CircularSeekBar bar) {
                    PlaybackUtils.seek(bar.getProgress());
                }

                @Override
                public void onProgressChanged(CircularSeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(CircularSeekBar bar) {
                }
            });
        }
    }

    /**
     * Artwork loads when albumArtView exists, and for Timber4 and Timber8 even without it. The
     * flag is cleared afterwards on every path, so it suppresses exactly one call.
     */
    public void updateSongDetails() {
        if (!suppressUpdate) {
            if ((albumArtView != null)
                    || ((albumArtView == null && getScreenTag().equals("Timber4"))
                    || ((albumArtView == null && getScreenTag().equals("Timber8"))))) {
                try {
                    final String artworkUrl = AlbumArtUtils.getArtworkUri(
                            CooApplication.getAppContext(), PlaybackUtils.getAudioId(), PlaybackUtils.getAlbumId());

                    ((RequestBuilder<Bitmap>) ((RequestBuilder<Bitmap>) Glide.with(CooApplication.getAppContext())
                            .asBitmap()
                            .load(artworkUrl)
                            .placeholder(R.drawable.skin_bg12))
                            .error(R.drawable.skin_bg12))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                    if (albumArtView != null) {
                                        albumArtView.setImageBitmap(bitmap);
                                    }

                                    // The PlayMusicFragment tag blurs from the URL; other tags
                                    // blur from the bitmap.
                                    if (!getScreenTag().equals("PlayMusicFragment")) {

                                        applyBlurBackground(bitmap, true);
                                    } else {

                                        applyBlurFromUrl(artworkUrl, true);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    // Uses the same cast and fallback order as loadBackground,
                                    // except that the PlayMusicFragment tag blurs from the URL.
                                    Bitmap errorBitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                                    if (layoutBg != null && CooApplication.backgroundBitmap != null) {
                                        layoutBg.setImageBitmap(CooApplication.backgroundBitmap);
                                    } else if (!getScreenTag().equals("PlayMusicFragment")) {

                                        applyBlurBackground(errorBitmap, true);
                                    } else {

                                        applyBlurFromUrl(artworkUrl, true);
                                    }

                                    if (albumArtView != null && errorBitmap != null) {
                                        albumArtView.setImageBitmap(errorBitmap);
                                    }
                                }
                            });
                } catch (OutOfMemoryError o32) {

                    AppLogger.debug("测试", "--异常#BaseNowplayingFrament#updateSongDetails#" + o32.getMessage());
                }
            }
        }

        suppressUpdate = false;
        if (playPauseButton != null) {
            updatePlayButton();
        }
        if (floatingPlayButton != null) {
            updatePlayPauseState();
        }

        // A missing toolbar is looked up again through getActivity(). A failed lookup is only logged.
        if (toolbar == null) {

            try {
                this.toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            } catch (Exception e) {

                AppLogger.debug("测试", "--异常##" + getClass().getSimpleName() + "#updateSongDetails#" + e.getMessage());
            }
        }

        // Timber6 and Timber7 write the title and artist to songTitleView and songArtistView.
        // Every other tag writes them to titleView and subtitleView.
        boolean isMiniLayoutBs = !getScreenTag().equals("Timber7") & !getScreenTag().equals("Timber6");
        if (isMiniLayoutBs && titleView != null) {
            titleView.setText(PlaybackUtils.getTrackName());
        }
        if (isMiniLayoutBs && subtitleView != null) {
            subtitleView.setText(PlaybackUtils.getArtistName());
        }

        if (getScreenTag().equals("Timber7") || getScreenTag().equals("Timber6")) {
            if (songTitleView != null) {
                songTitleView.setText(PlaybackUtils.getTrackName());
            }
            if (songArtistView != null) {
                songArtistView.setText(PlaybackUtils.getArtistName());
            }
        }

        if (songAlbumView != null) {
            songAlbumView.setText(PlaybackUtils.getAlbumName());
        }

        // The elapsed time is capped at the duration, as in seekUpdater.
        if (elapsedTimeView != null && getActivity() != null) {

            long position = PlaybackUtils.getPosition();
            long elapsed = position > PlaybackUtils.getDuration() ? PlaybackUtils.getDuration() : position;
            elapsedTimeView.setText(TimberUtils.makeTimeString(getActivity(), elapsed / 1000L));
        }

        if (songDurationView != null && getActivity() != null) {

            songDurationView.setText(TimberUtils.makeTimeString(getActivity(), PlaybackUtils.getDuration() / 1000L));
        }

        if (progressBar != null) {

            // Each poller is removed before it is posted, so only one chain per bar runs. The
            // first tick comes 100 ms later.
            progressBar.setMax((int) PlaybackUtils.getDuration());
            progressBar.removeCallbacks(seekUpdater);
            progressBar.postDelayed(seekUpdater, 100L);
        }

        if (circularSeekBar != null) {
            circularSeekBar.setMax((int) PlaybackUtils.getDuration());
            circularSeekBar.removeCallbacks(circularSeekUpdater);
            circularSeekBar.postDelayed(circularSeekUpdater, 100L);
        }
    }

    /**
     * Requires both lyric views. With no service the lists keep their old content, but the
     * progress ticks still start. The find button shows only when there is no lyric and the full
     * view is hidden.
     */
    public final void updateLyrics() {
        if (lyricView != null && twoLyricView != null) {
            if (MusicService.instance != null) {

                lyricView.setLyricList(MusicService.instance.getLyricList());
                twoLyricView.setLyricList(MusicService.instance.getLyricList());
                if (clickToFindButton != null) {
                    if (!twoLyricView.hasLyric() && lyricView.getVisibility() != View.VISIBLE) {
                        clickToFindButton.setVisibility(View.VISIBLE);
                    } else {
                        clickToFindButton.setVisibility(View.GONE);
                    }
                }
            }
            scheduleLyricUpdate();
        }
    }

    /**
     * Removing message 1 before sending it keeps a single tick chain, even when this is called
     * repeatedly.
     */
    public final void scheduleLyricUpdate() {
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears both lyric views when LyricBinder reports a reset.
     */
    public final void refreshLyricViews() {
        if (lyricView != null) {
            lyricView.reset();
        }

        if (twoLyricView != null) {
            twoLyricView.reset();
        }
    }

    /**
     * Acts only for the three visualizer screens, and only when the playing state changes.
     * Example: a change from paused to playing while visible, with visualizerAutoStarted set,
     * relinks the visualizer. A change from playing to paused disables it and sets the flag, so
     * the next start relinks.
     */
    public final void updateVisualizerState() {
        if (getScreenTag().equals("Timber3") || getScreenTag().equals("Timber2") || getScreenTag().equals("Timber9")) {
            boolean isServicePlaying = MusicService.instance != null && MusicService.instance.isPlaying();
            if (isServicePlaying != visualizerPlaying) {
                if (isVisibleToUser || !isServicePlaying) {
                    if (isServicePlaying) {
                        if (visualizerAutoStarted) {
                            visualizerAutoStarted = false;
                            new VisualizerLinkTask(this).execute();
                        }
                    } else {
                        if (visualizerView != null) {
                            visualizerAutoStarted = true;
                            visualizerView.setVisualizerEnable(isServicePlaying);
                        }
                    }
                }
                // Recorded even while invisible, so a start that happened while hidden is not
                // replayed here. onResume links again for these screens when the fragment returns.
                visualizerPlaying = isServicePlaying;
            }
        }
    }

    @Override
    public void onNowPlayingChanged() {

        // Same stopped-service check as onResume. The rest of the method still runs afterwards.
        if (MusicService.instance == null && !PlaybackUtils.isServiceRunning() && getActivity() != null) {
            AppLogger.debug("测试--", getClass().getSimpleName() + "#onMetaChanged#服务停止了哟~");
            FolderBulkNavigator.navigateBack(getActivity());
        }

        if (isAdded()) {
            try {

                updateFavoriteState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLogger.debug("测试--", getClass().getSimpleName() + "#onMetaChanged#");
        AppLogger.debug("测试--", getScreenTag());
        updateSongDetails();

        // The pager jumps without animation to the playing track's index in songList, and
        // pagerPosition records that index.
        if (viewPager != null && pagerAdapter != null) {
            int currentPosition = PlaybackUtils.findPositionInList(
                    PlaybackUtils.getQueue(), songList);
            if (getScreenTag().equals("Timber8")) {
                viewPager.setCurrentItem(currentPosition, false);
            } else {
                viewPager.setCurrentItem(currentPosition, false);
            }

            pagerPosition = currentPosition;
        }

        reloadQueue();

        if (slidingQueueAdapter != null) {
            refreshQueueAdapter();
        }

        if (playingQueueAdapter != null) {
            playingQueueAdapter.notifyDataSetChanged();
        }

        // An index outside songList scrolls the list to the top.
        if (queueRecyclerView != null && songList != null) {
            int position = PlaybackUtils.findPositionInList(
                    PlaybackUtils.getQueue(), songList);
            if (position >= 0 && position < songList.size()) {
                queueRecyclerView.scrollToPosition(position);
            } else {
                queueRecyclerView.scrollToPosition(0);
            }
        }

        updateVisualizerState();

        AppLogger.error("isShowAnim" + shouldShowAnim);
        // On Timber8 the pager hooks run: a smooth scroll while playing with shouldShowAnim
        // cleared, and a plain scroll while paused with it set.
        if (getScreenTag().equals("Timber8")) {
            if (PlaybackUtils.isPlaying()) {
                pageSmoothScroll(PagerUtils.getPagerItem(viewPager), 500);
                shouldShowAnim = false;
            } else {
                pageScroll(PagerUtils.getPagerItem(viewPager), 500);
                shouldShowAnim = true;
            }
        }

        scheduleLyricUpdate();
        scrollToPlaying();
    }

    /**
     * Kept in queueDialog so that onDestroyView can dismiss it. Nothing opens when there is no current music.
     */
    public final void showSongInfoDialog() {

        Song2 currentSong = PlaybackUtils.getCurrentMusic();
        if (currentSong != null) {
            this.queueDialog = BindLyricDialog.newInstance(getActivity(), currentSong, ThemePreferences.getAccentColor(requireContext(), themeName));
            queueDialog.show();
        }
    }

    /**
     * Uses the same state values as updateModeIcons. States 1, 2 and 3 each show their own
     * message, and any other value shows the normal-mode message.
     */
    public final void showPlayModeToast() {
        int currentMode = PlaybackUtils.getRepeatShuffleState();
        switch (currentMode) {
            case 1:
                Toast.makeText(getActivity(), R.string.list_romdom_playback_Mode, 0).show();
                break;
            case 2:
                Toast.makeText(getActivity(), R.string.single_cycle_play_Mode, 0).show();
                break;
            case 3:
                Toast.makeText(getActivity(), R.string.Loop_random_play, 0).show();
                break;
            default:
                Toast.makeText(getActivity(), R.string.nomalMode, 0).show();
                break;
        }
    }

}
