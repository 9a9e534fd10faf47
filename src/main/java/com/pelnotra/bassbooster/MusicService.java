/*
 * Keeps music playing in a background service that owns the play queue and drives a
 * MediaPlayerWrapper. The queue is held twice: mPlaylist holds QueueItem track ids, and
 * currentPlayingList mirrors it with Song2 objects. mPlayPos, the shuffle mode and the repeat mode
 * decide which entry plays next. Commands arrive as broadcasts or start intents and are posted to
 * the main looper, where handleCommandIntent dispatches them. Playback runs through delayed
 * runnables in a fixed order: setDataSource schedules playMusic, which loads the file on a worker
 * thread. onPrepared then applies any restored seek and autoplay, and play() schedules
 * playRunnable, which fades in and starts a one-second lyric loop. Notification, widget, metadata,
 * queue broadcasts and saving are each debounced on mHandler by removing a runnable and posting it
 * again 300 ms later; queue state goes to SharedPreferences and QueueStore and is restored in
 * onCreate.
 */
package com.pelnotra.bassbooster;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.media.MediaBrowserServiceCompat;

import com.fenvaro.lyriclibrary.utils.LyricBinder;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.fenvaro.musiceffect.service.SoundEffectService;
import com.pelnotra.bassbooster.activities.MainActivity;
import com.pelnotra.bassbooster.activities.MyScreenLockActivity;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.PermissionTool;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.TreeSet;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.PlaybackUtils;
import unnamed.MediaSessionController;
import unnamed.ToastUtils;
import unnamed.OverlayPermission;
import unnamed.PlaylistStore;
import unnamed.ExitEvent;
import unnamed.AppLogger;
import unnamed.PlaybackNotificationManager;
import unnamed.VisualizerSettings;
import unnamed.ImageLoader;
import unnamed.QueueStore;
import unnamed.WidgetUpdater;
import unnamed.QueueItem;
import unnamed.AudioEffectManager;
import unnamed.PreferenceUtils;
import unnamed.BackgroundExecutor;
import unnamed.PermissionChecker;
import unnamed.DesktopLyricWindow;
import unnamed.LyricLine;
import unnamed.WidgetListener;
import unnamed.MusicControlCallbacks;
import unnamed.SlideMusicWindow;
import unnamed.DesktopLyricCallbacks;
import unnamed.SongRepository;
import unnamed.MediaPlayerWrapper;
import unnamed.PlaylistStore2;
import org.greenrobot.eventbus.EventBus;
import unnamed.PlayerListener;
import unnamed.AlbumArtUtils;
import unnamed.MusicService2;
import unnamed.SleepTimeUtils;
import unnamed.PlaylistManager;
import unnamed.EqualizerConstants;
import unnamed.HistoryStore;
import unnamed.Song2;
import unnamed.ActivityResultDispatcher;

/**
 * A background service used to keep music playing between activities
 * and when the app is in the background.
 */
@SuppressLint("NewApi")
public class MusicService extends SoundEffectService implements
        Serializable,
        MediaSessionController.PlaybackListener, DesktopLyricCallbacks, PlayerListener, MusicService2, MusicControlCallbacks {
    /**
     * Used as the log tag in handleCommandIntent, so each dispatched action is logged under this
     * class's simple name.
     */
    public static final String simpleName = MusicService.class.getSimpleName();

    /**
     * Broadcast by the removeTrack variants only when a removal leaves the queue empty, right
     * after the notification is cancelled.
     */
    public static final String UPDATE_QUEUE = "multiPlayback.musicplayer.UPDATE_QUEUE";

    /**
     * Indicates that the current playlist has changed
     */
    public static final String PLAYLIST_CHANGED = "multiPlayback.musicplayercom.sampledev.timber.playlistchanged";

    /**
     * Indicates that the queue has changed
     */
    public static final String QUEUE_CHANGED = "multiPlayback.musicplayercom.sampledev.timber.queuechanged";

    /**
     * Indicates that the metadata has changed
     */
    public static final String META_CHANGED = "multiPlayback.musicplayercom.sampledev.timber.metachanged";

    /**
     * Indicates that the queue add or remove song
     */
    public static final String QUEUE_ADD_OR_REMOVE = "multiPlayback.musicplayercom.sampledev.timber.queuechanged.queue.add.remove";

    /**
     * Used by the shutdown alarm to stop the service
     */
    public static final String SHUTDOWN = "multiPlayback.musicplayercom.sampledev.timber.shutdown";

    /**
     * Used to save the queue state after a media store change
     */
    public static final String REFRESH = "multiPlayback.musicplayercom.sampledev.timber.refresh";

    /**
     * Indicates that a track could not be opened
     */
    public static final String TRACK_ERROR = "multiPlayback.musicplayercom.sampledev.timber.trackerror";

    /**
     * Called to go to the previous track
     */
    public static final String PREVIOUS_ACTION = "multiPlayback.musicplayercom.sampledev.timber.previous";

    /**
     * Called to cycle the shuffle mode
     */
    public static final String SHUFFLE_ACTION = "multiPlayback.musicplayercom.sampledev.timber.shuffle";

    /**
     * Called to cycle the repeat mode
     */
    public static final String REPEAT_ACTION = "multiPlayback.musicplayercom.sampledev.timber.repeat";

    /**
     * Called to update the cover bitmap
     */
    public static final String UPDATE_COVER = "multiPlayback.musicplayercom.sampledev.timber.update.cover";
    /**
     * Called to toggle the play state
     */
    public static final String NOTIFICATION_PLAY_PAUSE_ACTION = "multiPlayback.musicplayer.musicservicecommand.notification_play_pause";

    /**
     * Called to pause the playback
     */
    public static final String PAUSE_ACTION = "multiPlayback.musicplayercom.sampledev.timber.pause";

    /**
     * Called to stop the playback
     */
    public static final String STOP_ACTION = "multiPlayback.musicplayercom.sampledev.timber.stop";

    /**
     * Called to go to the next track
     */
    public static final String NEXT_ACTION = "multiPlayback.musicplayerfcom.sampledev.timber.next";

    /**
     * Called to go to the previous track regardless of the current position
     */
    public static final String PREVIOUS_FORCE_ACTION = "multiPlayback.musicplayercom.sampledev.timber.previous.force";

    public static final String SERVICE_ACTION = "multiPlayback.musicplayer.musicservice";

    /**
     * Called to exit the player
     */
    public static final String EXIT_ACTION = "multiPlayback.musicplayercom.sampledev.timber.musicservicecommand.exit";

    /**
     * Called when the sleep timer ends
     */
    public static final String SLEEP_TIMER_PAUSE_ACTION = "multiPlayback.musicplayercom.sampledev.timber.musicservicecommand.sleeptimer_exit";

    /**
     * The max size allowed for the track history
     */
    public static final int MAX_HISTORY_SIZE = 1000;

    /**
     * Keeps a mapping of the track history
     */
    public static LinkedList<Integer> shuffleHistory = new LinkedList<>();

    /**
     * Used to shuffle the tracks
     */
    public static final ShuffleSelector shuffler = new ShuffleSelector();

    /**
     * Used to track what type of audio focus loss caused the playback to pause
     */
    private boolean mPausedByTransientLossOfFocus = false;

    /**
     * We use this to distinguish between different cards when saving/restoring
     * playlists. It is read from the media store's file system id.
     */
    private int mCardId;

    /**
     * The last id written to the recent and play-count stores; cleared when a track is loaded or
     * completes, so a replay of the same track counts again.
     */
    private long mLastRecordedId = -1L;

    /**
     * Shuffling none
     */
    public static final int SHUFFLE_NONE = 0;

    /**
     * Shuffling tracks
     */
    public static final int SHUFFLE_NORMAL = 1;

    /**
     * Auto shuffle
     */
    public static final int SHUFFLE_AUTO = 2;

    /**
     * Repeat none
     */
    public static final int REPEAT_NONE = 0;

    /**
     * Repeat current
     */
    public static final int REPEAT_CURRENT = 1;

    /**
     * Repeat all
     */
    public static final int REPEAT_ALL = 2;

    /**
     * PendingIntent that starts this service with action SHUTDOWN. setupShutdownAlarm builds it,
     * scheduleDelayedShutdown arms it, and cancelShutdown and onDestroy cancel it.
     */
    private PendingIntent mShutdownIntent;

    /**
     * Action codes for enqueue. Only NEXT is tested there; LAST, or any other value, makes enqueue
     * append to the end of the queue.
     */
    public static final int LAST = 3;
    public static final int NEXT = 2;

    /**
     * True while the shutdown alarm is believed to be armed. cancelShutdown only calls
     * AlarmManager.cancel when this is set, and onStartCommand clears it when the SHUTDOWN intent
     * arrives.
     */
    private boolean mShutdownScheduled;

    /**
     * Assigned in setupShutdownAlarm, which onCreate runs before initComponents and the other
     * setup steps, so the alarm calls that follow can use it.
     */
    private AlarmManager mAlarmManager;

    /**
     * Main-looper handler on which every debounced runnable runs. It is only assigned in onCreate,
     * which is why the posting methods null-check it before scheduling.
     */
    private MusicService.ServiceHandler mHandler;
    /**
     * Second main-looper handler. It moves the handling of command intents out of onReceive and
     * onStartCommand, so that work runs later on the same thread in arrival order.
     */
    private Handler mMusicHandler;

    /**
     * False while the external storage is ejected; prevents saving the queue.
     */
    private boolean mQueueIsSaveable = true;

    /**
     * True if playback should start as soon as the track is prepared.
     */
    private boolean autoPlay;

    /**
     * The "Service" preference file. saveQueueNow writes the cardid, curpos, seekpos, repeatmode
     * and shufflemode keys to it, and reloadQueue reads them back.
     */
    private SharedPreferences mPreferences;

    /**
     * Builds and cancels the playback notification. onDestroy sets it to null, so every user
     * null-checks it.
     */
    private PlaybackNotificationManager notifyUtils;
    /**
     * Media session wrapper. It is created after initQueue in onCreate, so the metadata refresh
     * that initQueue schedules 300 ms ahead already finds it in place.
     */
    private MediaSessionController mediaBrowserServiceManager;
    /**
     * Countdown built by startSleepTimer. Every tick stores the remaining time through
     * SleepTimeUtils, and stopSleepTimer cancels it.
     */
    private CountDownTimer sleepTimer;

    /**
     * Static sleep flag. It is reset to false, together with the three static values below, when
     * SLEEP_TIMER_PAUSE_ACTION arrives.
     */
    public static boolean isSleep;
    /**
     * Set when the sleep timer finishes while stop-after-song is enabled. onCompletion then
     * consumes it: it pauses instead of advancing, and clears the flag.
     */
    private boolean isSleepOnCompletion;

    /**
     * Static sleep-alarm values that handleCommandIntent zeroes on SLEEP_TIMER_PAUSE_ACTION;
     * nothing else in this class writes them.
     */
    public static long firstAlarmTime;
    public static long secondlarmTime;
    public static int startProgress;
    /**
     * Worker thread that calls mPlayer.load(mPath). playMusic interrupts the previous one before
     * it starts a new one, and onDestroy interrupts it as well.
     */
    private Thread playThread;
    /**
     * Persists the queue and the shuffle history for saveQueueNow, and supplies them to
     * reloadQueue.
     */
    private QueueStore mPlaybackStateStore;
    /**
     * Recent-tracks store. notifyMetaChanged adds the current id to it once per newly recorded
     * track.
     */
    private HistoryStore mRecentStore;
    /**
     * Play-count store. It receives addPlay for the same ids as the recent store, so both stay in
     * step.
     */
    private PlaylistStore mSongPlayCount;
    /**
     * Watches both the internal and the external audio tables. It is registered in
     * registerObservers and unregistered in onDestroy.
     */
    private ContentObserver mMediaStoreObserver;

    /**
     * Static handle set in onCreate and cleared in onDestroy. getInstance returns it, so callers
     * get null while the service is not alive.
     */
    public static MusicService instance;

    /**
     * The media player
     */
    private MediaPlayerWrapper mPlayer;
    /**
     * Content URI string of the track last passed to setDataSource. playMusic hands it to the
     * player on the loader thread.
     */
    private String mPath;
    /**
     * Seek position restored by reloadQueue, applied once the track is prepared; -1 means none.
     */
    private long mPendingSeekPos = -1L;
    /**
     * Index into mPlaylist; -1 means no track is selected. moveQueueItem, removeQueueRange and
     * fillAutoShuffleQueue shift it so it keeps pointing at the same track.
     */
    private int mPlayPos = -1;
    /**
     * Takes SHUFFLE_NONE, SHUFFLE_NORMAL or SHUFFLE_AUTO; reloadQueue maps any other saved value
     * to none.
     */
    private int mShuffleMode = SHUFFLE_NONE;
    /**
     * Takes REPEAT_NONE, REPEAT_CURRENT or REPEAT_ALL; reloadQueue maps any other saved value to
     * none.
     */
    private int mRepeatMode = REPEAT_NONE;
    /**
     * Ids of every library song, filled by loadAutoShuffleList. fillAutoShuffleQueue draws random
     * indexes into this array, so it must be loaded before auto shuffle fills the queue.
     */
    private long[] mAutoShuffleList = null;

    /**
     * Eject and mount receiver. It is created once by registerExternalStorageListener and
     * unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver mUnmountReceiver = null;

    /**
     * The play queue
     */
    private ArrayList<QueueItem> mPlaylist = new ArrayList<QueueItem>(100);

    //正在播放的列表
    private List<Song2> currentPlayingList = new ArrayList<Song2>();
    //所有歌曲
    private List<Song2> allSongsList = new ArrayList<Song2>();
    //所有歌曲的hashMap
    @Deprecated
    private HashMap<Long, Song2> allSongsHashMap = new HashMap<Long, Song2>();

    /**
     * Set by EXIT_ACTION. The next updateNotificationNow run clears it and returns without
     * posting, so the notification that was just cancelled is not shown again by a refresh already
     * queued.
     */
    private boolean isCloseServiced;

    /**
     * Tracks whether the A2DP profile proxy is connected. refreshLyricToBrowserService only pushes
     * lyric text to the media session while this is true.
     */
    private boolean isConnectA2DP = false;

    /**
     * Profile proxies from registerBluetoothProfiles. Each one is closed before a new proxy
     * replaces it, and both are closed and nulled in onDestroy.
     */
    private BluetoothProfile mHeadsetProxy;
    private BluetoothProfile mA2dpProxy;

    /**
     * Loads the whole song library off the main thread. On a non-empty result it replaces both the
     * library list and currentPlayingList; a null or empty result leaves both unchanged.
     */
    public class LoadSongsTask extends AsyncTask<String, Void, List<Song2>> {
        public LoadSongsTask() {
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            // Runs on the AsyncTask worker thread; onPostExecute then receives the result on the
            // main thread.
            return SongRepository.getAllSongs(MusicService.this);
        }

        @Override
        public void onPostExecute(List<Song2> result) {
            if (result != null && result.size() > 0) {
                setAllSongsList(result);
                setCurrentPlayingList(result);

            }
        }
    }

    /**
     * Used by shuffleAll when the library has not been loaded yet. It loads the songs, installs
     * them as both lists, then plays them with shuffle forced on. Any failure is only logged.
     */
    public class ShuffleAllTask extends AsyncTask<String, Void, List<Song2>> {
        public ShuffleAllTask() {
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            return SongRepository.getAllSongs(MusicService.this);
        }

        @Override
        public void onPostExecute(List<Song2> result) {
            try {
                if (result != null && result.size() > 0) {
                    setAllSongsList(result);
                    setCurrentPlayingList(result);
                    // Builds the id array in library order. For 5 songs nextInt(5) gives 0 to 4,
                    // but because forceShuffle is true, playAll hands open a position of -1. The
                    // actual start is then drawn by shuffler, and the random value only matters
                    // for playAll's already-playing check.
                    int length = result.size();
                    long[] ret = new long[length];
                    for (int i = 0; i < length; i++) {
                        ret[i] = result.get(i).getId();
                    }
                    playAll(ret, new Random().nextInt(length), -1L, TimberUtils.IdType.NA, true);
                }
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
        }
    }

    /**
     * Used by setCurrentPlaylingListByIds while the library is empty. It loads the library first,
     * then maps the stored ids to songs.
     */
    public class LoadByIdsTask extends AsyncTask<String, Void, List<Song2>> {
        public long[] ids;

        public LoadByIdsTask(long[] ids) {
            this.ids = ids;
        }

        @Override
        public List<Song2> doInBackground(String... params) {
            return SongRepository.getAllSongs(MusicService.this);
        }

        @Override
        public void onPostExecute(List<Song2> result) {
            // A null or empty id array, or a null library result, leaves both lists untouched. An
            // empty result still clears the library list through setAllSongsList.
            if (ids != null && ids.length != 0 && result != null) {
                setAllSongsList(result);
                applyCurrentPlayingIds(ids);
            }
        }
    }

    /**
     * Registered in registerCommandReceiver. Each broadcast is re-posted to mMusicHandler so that
     * handleCommandIntent runs after onReceive returns, in the order the intents were received.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            mMusicHandler.post(() -> handleCommandIntent(intent));
        }
    };

    /**
     * Runs 300 ms after the last setDataSource call. It announces the new track, replaces the
     * loader thread so mPlayer.load runs off the main thread, and then refreshes the lyric, which
     * only reloads when the song id has changed.
     */
    private final Runnable playMusic = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent("multiPlayback.musicplayer.UPDATE_MUSIC_INFO"));
            if (playThread != null && !playThread.isInterrupted()) {
                playThread.interrupt();
            }
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        mPlayer.load(mPath);
                    }
                }
            });
            playThread.start();
            updateLyric(false);
        }
    };

    /**
     * A single Runnable instance, so that play() can cancel a pending start with removeCallbacks
     * before it posts a new one.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playRunnable();
        }
    };

    /**
     * Body of saveQueueRunnableFull; it always saves the queue data along with the light state.
     */
    private void saveQueueWithData() {
        saveQueueNow(true);
    }

    /**
     * Writes the position, seek offset and both modes to preferences, committed with apply. When
     * withData is set it also stores the card id and saves the queue and shuffle history on the
     * background executor. While storage is ejected, mQueueIsSaveable is false and nothing at all
     * is written.
     */
    public final void saveQueueNow(boolean withData) {
        if (!mQueueIsSaveable) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        if (withData) {
            AppLogger.debug("", "##saveQueue # saveState for data");
            // The snapshots are taken on the calling thread, so the background write sees a fixed
            // list while mPlaylist and shuffleHistory keep changing. They are new list objects
            // holding the same QueueItem references.
            final ArrayList<QueueItem> queueCopy = mPlaylist == null ? null : new ArrayList<QueueItem>(mPlaylist);
            // Shuffle history is saved only while a shuffle mode is active; otherwise the store
            // receives null for it.
            final LinkedList<Integer> historyCopy = mShuffleMode != 0 ? new LinkedList<Integer>(shuffleHistory) : null;
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPlaybackStateStore.saveState(queueCopy, historyCopy);
                    } catch (Throwable e) {
                        AppLogger.debug("", "Error##" + e.getMessage());
                    }
                }
            });
            // The card id is stored only next to the queue data, so reloadQueue can tell which
            // card the saved queue belongs to.
            editor.putInt("cardid", mCardId);
        }
        editor.putInt("curpos", mPlayPos);
        if (mPlayer != null) {
            // Read from the live player, so this must run before the player is released; onDestroy
            // saves before it releases.
            editor.putLong("seekpos", mPlayer.getCurrentPosition());
        }
        editor.putInt("repeatmode", mRepeatMode);
        editor.putInt("shufflemode", mShuffleMode);
        editor.apply();
    }

    /**
     * Full saves are debounced: three queue changes within 300 ms produce one write, 300 ms after
     * the last. Light saves run immediately. If mHandler is still null, a full save is dropped
     * rather than run.
     */
    public final void saveQueueState(boolean withData) {
        if (withData) {
            if (mHandler != null) {
                mHandler.removeCallbacks(saveQueueRunnableFull);
                mHandler.postDelayed(saveQueueRunnableFull, 300);
            }
        } else {
            saveQueueNow(false);
        }
    }

    public Runnable updateNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            updateNotificationNow();
        }
    };

    public Runnable metaChangeRunnable = new Runnable() {
        @Override
        public void run() {
            notifyMetaChanged();
        }
    };

    public Runnable queueChangeRunnable = new Runnable() {
        @Override
        public void run() {
            notifyQueueChanged();
        }
    };

    private Runnable updateWidget = new Runnable() {
        @Override
        public void run() {
            WidgetUpdater.updateWidgets(MusicService.this);
        }
    };

    /**
     * Refreshes the widget progress and posts itself again one second later while playback
     * continues. It stops on the first run that finds the player not playing, until
     * updateWidgetNow starts it again.
     */
    private Runnable updateWidgetProgress = new Runnable() {
        @Override
        public void run() {
            WidgetUpdater.updateProgress(MusicService.this);
            if (isPlaying() && mHandler != null) {
                mHandler.postDelayed(updateWidgetProgress, 1000);
            }
        }
    };

    public Runnable saveQueueRunnableFull = new Runnable() {
        @Override
        public void run() {
            saveQueueWithData();
        }
    };

    /**
     * Runs on a thread started by updateMediaBrowserAsync. It does nothing without a session or a
     * current song, or when the song id is not positive, and otherwise pushes title, artist,
     * artwork, position, duration and play state.
     */
    private void updateMediaBrowser() {
        Song2 currentSong = getCurrentMusic();

        if (mediaBrowserServiceManager != null && currentSong != null && currentSong.getId() > 0) {
            String artworkUri = AlbumArtUtils.getArtworkUri(this, currentSong.getId(), currentSong.getAlbumId());
            mediaBrowserServiceManager.updateArtwork(
                    this,
                    currentSong.getTitle(),
                    currentSong.getArtistName(),
                    artworkUri,
                    position(),
                    duration(),
                    isPlaying());
        }
    }

    /**
     * Sends META_CHANGED and records the current id in the recent and play-count stores when it
     * differs from the last one recorded. Because
     * callers come through the 300 ms coalescing in postServiceAction, a burst of changes records
     * one play. Failures are only logged.
     */
    private void notifyMetaChanged() {
        try {
            Intent intent = new Intent(META_CHANGED);
            try {
                sendBroadcast(intent);
            } catch (Throwable e) {
                AppLogger.debug("测试",
                        "--异常##" + getClass().getSimpleName() + "#notifyChange#"
                                + e.getMessage());
            }
            // 更新历史播放数据 mRecentStore
            long audioId = getAudioId();
            // Example: setDataSource resets the marker to -1, so after track 42 loads the first
            // metadata pass records 42. Later pause and play passes find 42 equal to the marker
            // and add nothing; after onCompletion resets it, a replay of 42 counts again.
            if (audioId != mLastRecordedId) {
                mLastRecordedId = audioId;
                mRecentStore.addSongId(audioId);
                mSongPlayCount.addPlay(audioId);
            }
            // Sent after the history update, so the playlist views that react to it can already
            // read the new recent entry.
            sendBroadcast(new Intent("multiPlayback.musicplayer.UPDATE_PLAYLIST"));// 更新播放列表
        } catch (Throwable e) {
            AppLogger.debug("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
        }
    }

    /**
     * Broadcasts the change, then schedules a full save. A queue edit posted through
     * postServiceAction therefore reaches the store about 600 ms later: 300 ms for this debounce
     * plus 300 ms for the save debounce.
     */
    private void notifyQueueChanged() {
        try {
            Intent intent = new Intent(QUEUE_CHANGED);
            sendBroadcast(intent);
            saveQueueState(true);
        } catch (Throwable e) {
            AppLogger.log("ERROR##" + e.getMessage());
        }
    }

    public MusicService() {
    }

    /**
     * The order of setup matters. mHandler must exist before updateNotification can schedule
     * anything, and the player must exist before VisualizerSettings reads its session id.
     * initComponents sets mPreferences, which initQueue needs. The session controller is created
     * after initQueue; the metadata work that initQueue schedules runs 300 ms later, when it
     * exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (mMusicHandler == null) {
            mMusicHandler = new Handler(Looper.getMainLooper());
        }
        mHandler = new MusicService.ServiceHandler(this);
        mPlayer = new MediaPlayerWrapper(this, this);

        VisualizerSettings.getInstance().attach(this);
        VisualizerSettings.getInstance().setAudioSessionId(mPlayer.getAudioSessionId());
        notifyUtils = new PlaybackNotificationManager(this);
        // Only schedules the refresh. By the time it runs, 300 ms later, initQueue has already
        // restored the saved queue, so the first notification shows the restored track.
        updateNotification();

        setupShutdownAlarm();
        initComponents();
        registerObservers();

        // Initialize the queue
        initQueue();
        mediaBrowserServiceManager = new MediaSessionController(this, this);
        initEffect(true, false);
        initLoudness();


        createSlideMusic();
        createDesktopLyric();
        registerBluetoothProfiles();

        // 加载桌面小部件
        WidgetUpdater.setListener(new WidgetListener());
    }

    /**
     * Saves the light state while the player still exists, then cancels the alarm and drops every
     * pending runnable on mHandler, including any queued full save or metadata broadcast. After
     * that it unregisters the observers, releases and nulls the player, and tears down the
     * session, notification, effects, timer, windows and profile proxies.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        saveQueueState(false);
        mAlarmManager.cancel(mShutdownIntent);
        // A null token removes every callback and message on this handler, so none of the
        // debounced jobs can run against released objects.
        mHandler.removeCallbacksAndMessages(null); // 取消所有任务

        getContentResolver().unregisterContentObserver(mMediaStoreObserver);
        unregisterReceiver(mIntentReceiver);
        if (mUnmountReceiver != null) {
            unregisterReceiver(mUnmountReceiver);
            mUnmountReceiver = null;
        }
        // Nulling the player makes isPlaying, duration, position and getAudioSessionId return
        // their defaults after this point.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (playThread != null && !playThread.isInterrupted()) {
            playThread.interrupt();
        }
        VisualizerSettings.release();
        if (mediaBrowserServiceManager != null) {
            mediaBrowserServiceManager.releaseSession();
        }
        if (notifyUtils != null) {
            notifyUtils.cancelNotification();
            notifyUtils = null;
        }
        AudioEffectManager.getInstance().release();
        stopSleepTimer();
        removeSlideMusic();
        removeDesktopLyric();
        closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetProxy);
        mHeadsetProxy = null;
        closeProfileProxy(BluetoothProfile.A2DP, mA2dpProxy);
        mA2dpProxy = null;
    }

    private void handleIntentOnLooper(Intent intent) {
        handleCommandIntent(intent); // 使用 Handler 处理业务逻辑
    }

    /**
     * The SHUTDOWN alarm only resets the flag and drops the notification if playback has stopped,
     * and it does not re-arm the alarm. Every other start is handled on the main looper and
     * re-arms the five-minute alarm. START_STICKY lets the system recreate the service after a
     * kill and call this with a null intent, hence the null check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateNotification();
        if (intent != null) {
            String action = intent.getAction();
            if (SHUTDOWN.equals(action)) {
                mShutdownScheduled = false;
                dismissNotificationIfStopped();
                return START_NOT_STICKY;
            }
            if (mMusicHandler == null) {
                mMusicHandler = new Handler(Looper.getMainLooper());
            }

            // Deferred to the main looper, so the shortcut flag handled just below runs before
            // this intent's action.
            mMusicHandler.post(() -> handleIntentOnLooper(intent)); // 在 Handler 线程中处理 Intent

            String shortcutFlag = intent.getStringExtra("shortcutFlag");
            if (shortcutFlag != null) {
                doShortCutFlag(shortcutFlag);
            }
            // The extra key is read exactly as it is spelled; the widget tap it carries is
            // dispatched by suffix in doWidgetTap.
            String widgetTap = intent.getStringExtra("resartServiceExtras");
            if (widgetTap != null) {
                mMusicHandler.post(() -> doWidgetTap(widgetTap));
            }
        }

        // 300000 ms is five minutes of elapsed realtime from now; re-arming with the same
        // PendingIntent replaces any earlier alarm.
        scheduleDelayedShutdown();

        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        updateNotification();
    }

    /**
     * Runs on the main looper for intents from both mIntentReceiver and onStartCommand. Each
     * action maps to one branch; an action with no branch has no effect here.
     */
    public final void handleCommandIntent(Intent intent) {
        String action = intent.getAction();
        AppLogger.debug(simpleName, "handleCommandIntent: " + action);

        if (NEXT_ACTION.equals(action)) {
            gotoNext(true);
        } else if (PREVIOUS_ACTION.equals(action) || PREVIOUS_FORCE_ACTION.equals(action)) {
            // PREVIOUS_FORCE always steps back. Plain PREVIOUS steps back only within the first 3
            // seconds of the track, and otherwise restarts the current one.
            prev(PREVIOUS_FORCE_ACTION.equals(action));
        } else if (PAUSE_ACTION.equals(action)) {
            pause();
            // Clearing the flag marks this as a deliberate pause, so dismissNotificationIfStopped
            // may cancel the notification on the next SHUTDOWN.
            mPausedByTransientLossOfFocus = false;
        } else if (STOP_ACTION.equals(action)) {
            stopPlayback();
        } else if (REPEAT_ACTION.equals(action)) {
            cycleRepeat();
        } else if (SHUFFLE_ACTION.equals(action)) {
            cycleShuffle();
        } else if (SLEEP_TIMER_PAUSE_ACTION.equals(action)) {
            pause();
            mPausedByTransientLossOfFocus = false;
            // Tells any open lock-screen activity to exit, then resets the static sleep state
            // fields.
            getApplicationContext().sendBroadcast(new Intent("com.sampledev.timber.exitlockscreen"));
            isSleep = false;

            firstAlarmTime = 0l;
            secondlarmTime = 0l;
            startProgress = 0;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            try {
                SharedPreferences shared = getApplicationContext()
                        .getSharedPreferences("music_play_multi_progress",
                                Context.MODE_MULTI_PROCESS);
                boolean isPlay = isPlaying();
                // The lock-screen activity opens only while music is playing and the multi-process
                // preference allows it; it defaults to true. FLAG_ACTIVITY_NEW_TASK is required
                // because the start comes from a service context.
                if (isPlay && shared.getBoolean("isOpenLockScreen", true)) {
                    // 在这里启动你的Activity
                    Intent intents = new Intent(this, MyScreenLockActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intents);
                }
            } catch (OutOfMemoryError | Exception e) {
                AppLogger.debug("测试",
                        "--异常##" + getClass().getSimpleName() + "#ACTION_SCREEN_OFF#"
                                + e.getMessage());
            }
        } else if (EXIT_ACTION.equals(action)) {
            // Set before stopping, so the notification refresh that follows is skipped once and
            // the cancelled notification stays gone.
            isCloseServiced = true;
            EventBus.getDefault().post(new ExitEvent());
            stopPlayback();
            cancelNotification();
        } else if (UPDATE_COVER.equals(action)) {
            updateNotification();
            updateMediaBrowserAsync();
            updateWidgetNow();
        } else if (NOTIFICATION_PLAY_PAUSE_ACTION.equals(action)) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if ("multiPlayback.musicplayer.action.CHANGE_PLAY_MODE".equals(action)) {
            changePlayMode();
        } else if ("multiPlayback.musicplayer.action.ADD_TO_FAVORITE".equals(action)) {
            onFavorite();
        } else if ("multiPlayback.musicplayer.action.CREATE_LYRICS_WINDOW".equals(action)) {
            toggleDesktopLyric();
        } else if ("multiPlayback.musicplayer.action.CHANGE_MUSIC_INFO".equals(action)) {
            updateNotification();
            postServiceAction(META_CHANGED);
            updateMediaBrowserAsync();
            updateWidgetNow();
            updateLyric(true);
        } else if ("multiPlayback.musicplayer.action.BIND_LYRIC".equals(action)) {
            updateLyric(true);
        } else if ("multiPlayback.musicplayer.action.clear.music.list".equals(action)) {
            cancelNotification();
        } else if ("multiPlayback.musicplayer.shortcuts_shuffle_all".equals(action)) {
            // Reads the library on the main-looper thread, then starts a random track with shuffle
            // forced on. Nothing happens without audio permission or when the library is empty.
            if (PermissionChecker.hasPermissions(this, new String[]{PermissionChecker.AUDIO_PERMISSION})) {
                List<Song2> mySongList = SongRepository.getAllSongs(this);
                if (mySongList != null && mySongList.size() > 0) {
                    long[] ret = new long[mySongList.size()];
                    for (int i = 0; i < mySongList.size(); i++) {
                        ret[i] = mySongList.get(i).getId();
                    }
                    playAll(ret, new Random().nextInt(mySongList.size()), -1L, TimberUtils.IdType.NA, true);
                }
            }
        } else if ("multiPlayback.musicplayer.continue_play".equals(action)) {
            if (PermissionChecker.hasPermissions(this, new String[]{PermissionChecker.AUDIO_PERMISSION})) {
                // With an empty queue this plays the whole library shuffled;
                // setShuffleMode(SHUFFLE_NORMAL) then finds the mode already set by playAll. A
                // non-empty queue simply resumes.
                if (mPlaylist == null || mPlaylist.size() == 0) {
                    List<Song2> mySongList = SongRepository.getAllSongs(this);
                    if (mySongList != null && mySongList.size() > 0) {
                        long[] ret = new long[mySongList.size()];
                        for (int i = 0; i < mySongList.size(); i++) {
                            ret[i] = mySongList.get(i).getId();
                        }
                        playAll(ret, new Random().nextInt(mySongList.size()), -1L, TimberUtils.IdType.NA, true);
                    }
                    setShuffleMode(SHUFFLE_NORMAL);
                } else {
                    play();
                }
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // 连接了设备-查询对应协议
            registerBluetoothProfiles();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // 断开连接了,重新注册AudioEffect
            restartAudioEffect();
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A state extra of 0 means the wired headset was unplugged. Playback pauses only if
            // the isOpenPauseOnDetach preference, which defaults to true, allows it.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                // 耳机拔出
                if (state == 0) {
                    boolean isOpenPauseOnDetach = (Boolean) SharePareUtils.getParam(MusicService.this, "isOpenPauseOnDetach", Boolean.TRUE);
                    if (isOpenPauseOnDetach && isPlaying()) {
                        pause();
                    }
                }
            }
        }
    }

    /**
     * Stops the player and drops the notification, but keeps the queue and mPlayPos, so a later
     * play can resume from the same entry.
     */
    public final void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        if (notifyUtils != null) {
            notifyUtils.cancelNotification();
        }
        updateLyric(false);
    }

    /**
     * Called when we receive a ACTION_MEDIA_EJECT notification.
     *
     * @param path The path to invalidate
     */
    public void closeExternalStorageFiles(final String path) {
        // remove everything and go to a safe state
        stopPlayback();
        // Both notifications go through the 300 ms debounce, so listeners hear about the stopped
        // state once.
        postServiceAction(QUEUE_CHANGED);
        postServiceAction(META_CHANGED);
    }

    /**
     * Registers an intent to listen for ACTION_MEDIA_EJECT notifications. The
     * intent will call closeExternalStorageFiles if the external media is going
     * to be ejected, so applications can clean up any files they have open.
     */
    public void registerExternalStorageListener() {
        // Registered at most once. Eject saves the full queue first and only then blocks saving,
        // so the stored state is the one from before the eject. Mount recomputes the card id
        // before reloading, so reloadQueue compares the saved card against the current one.
        if (mUnmountReceiver == null) {
            mUnmountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                        saveQueueNow(true);
                        mQueueIsSaveable = false;
                        closeExternalStorageFiles(intent.getData().getPath());
                    } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                        mCardId = getSdCardId();
                        reloadQueueIfPermitted();
                        mQueueIsSaveable = true;
                        AppLogger.debug(getClass().getSimpleName(), "##send queue changed");
                        postServiceAction(QUEUE_CHANGED);
                        postServiceAction(META_CHANGED);
                    }
                }
            };
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount and eject broadcasts carry file URIs, so the filter must declare the
            // file scheme for them to match.
            iFilter.addDataScheme("file");
            registerReceiver(mUnmountReceiver, iFilter);
        }
    }

    /**
     * Metadata and queue notices are coalesced. Posts at 0, 100 and 200 ms each cancel the
     * previous one, so a single run happens at 500 ms. REFRESH saves the light state right away,
     * and unknown actions are ignored.
     */
    public final void postServiceAction(String action) {
        switch (action) {
            case META_CHANGED:
                if (mHandler != null) { // 防止 Handler 为空导致崩溃
                    mHandler.removeCallbacks(metaChangeRunnable);
                    mHandler.postDelayed(metaChangeRunnable, 300);
                }
                break;
            case QUEUE_CHANGED:
                if (mHandler != null) { // 防止 Handler 为空导致崩溃
                    mHandler.removeCallbacks(queueChangeRunnable);
                    mHandler.postDelayed(queueChangeRunnable, 300);
                }
                break;
            case REFRESH:
                saveQueueState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when audio permission is needed but missing. reloadQueue accepts a stored card id
     * of 0 as matching, so a queue saved in that state still reloads.
     */
    public final int getSdCardId() {
        if (TimberUtils.needsAudioPermission()) {
            if (PermissionTool.hasPermissionForType(this, PermissionTool.RequestType.AUDIO)) {
                return queryFileSystemId();
            } else {
                return 0;
            }
        }
        return queryFileSystemId();
    }

    /**
     * Every player state change broadcasts UPDATE_PLAY_STATE, the action returned to the lyric and
     * floating windows. It then refreshes the notification, session and widget.
     */
    @Override
    public void onPlayStateChanged(MediaPlayerWrapper mp, int playState) {
        Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAY_STATE");
        sendBroadcast(intent);
        updateNotification();
        updateMediaBrowserAsync();
        updateWidgetNow();
    }

    /**
     * Starts a new thread on every call without debouncing, so bursts of state changes each run
     * their own session update.
     */
    public final void updateMediaBrowserAsync() {
        new Thread(this::updateMediaBrowser).start();
    }

    /**
     * reloadQueue sets mPendingSeekPos after setDataSource has cleared it, and the load only
     * starts 300 ms later, so the saved offset is still waiting here. Example: 90000 ms saved on a
     * 240000 ms track seeks to 90000; 300000 ms saved on a 200000 ms track seeks to 0. The offset
     * is used once, then reset.
     */
    @Override
    public void onPrepared(MediaPlayerWrapper mp) {
        if (mPendingSeekPos >= 0L) {
            long seekpos = mPendingSeekPos;
            mPendingSeekPos = -1L;
            seek(seekpos < duration() ? seekpos : 0L);
        }
        // autoPlay comes from the most recent setDataSource call. A reload opens with false, so a
        // restored queue stays paused.
        if (autoPlay) {
            play();
        }
    }

    /**
     * Regaining focus resumes through the 200 ms debounced play; losing it pauses through the
     * fade-out path.
     */
    @Override
    public void onAudioFocusChange(boolean focusChange) {
        if (focusChange) {
            play();
        } else {
            pause();
        }
    }

    /**
     * A pending stop-after-song request is honoured first. Otherwise the next step depends on the
     * modes: repeat none with no shuffle advances without wrapping, and a toast shows at the end.
     * Repeat all wraps to the start, and repeat current calls play() on the same entry. Normal
     * shuffle picks the next track, and SHUFFLE_AUTO matches no branch.
     */
    @Override
    public void onCompletion(MediaPlayerWrapper mp) {
        if (isSleepOnCompletion) {
            isSleepOnCompletion = false;
            pause();
            return;
        }
        // Reset before advancing, so the next metadata pass records a play even when the same
        // track comes round again.
        mLastRecordedId = -1L;
        if (getRepeatMode() == REPEAT_NONE && getShuffleMode() == SHUFFLE_NONE) {
            gotoNext(false);
        } else if (getRepeatMode() == REPEAT_ALL && getShuffleMode() == SHUFFLE_NONE) {
            gotoNext(true);
        } else if (getRepeatMode() == REPEAT_CURRENT && getShuffleMode() == SHUFFLE_NONE) {
            play();
        } else if (getShuffleMode() == SHUFFLE_NORMAL) {
            gotoNext(true);
        }
    }

    @Override
    public void onError(MediaPlayerWrapper mp) {

    }

    /**
     * The play mode is kept in the application object; this method only refreshes the widget and
     * broadcasts UPDATE_PLAY_MODE so views re-read it.
     */
    public void changePlayMode() {
        CooApplication.getInstance().switchPlayMode();
        // 更新桌面widget
        updateWidgetNow();
        // 发送更新播放模式广播
        Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAY_MODE");
        sendBroadcast(intent);
    }

    public void changePlayMode(int playMode) {
        CooApplication.getInstance().setPlayMode(playMode);
        // 更新桌面widget
        updateWidgetNow();
        // 发送更新播放模式广播
        Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAY_MODE");
        sendBroadcast(intent);
    }

    /**
     * 收藏歌曲
     */
    public void onFavorite() {
        PlaylistManager.toggleFavorite(this, getAudioId());
        postServiceAction(META_CHANGED);
        updateFavorite();
    }

    /**
     * 收藏后更新
     */
    public void updateFavorite() {
        Intent intent = new Intent("multiPlayback.musicplayer.UPDATE_PLAYLIST");
        sendBroadcast(intent);
        updateNotification();
        updateWidgetNow();
    }

    /**
     * 取消通知
     */
    public final void cancelNotification() {
        if (notifyUtils != null) {
            notifyUtils.cancelNotification();
        }
    }

    /**
     * 打开/锁定解锁/关闭 桌面歌词
     */
    public final void toggleDesktopLyric() {
        if (CooApplication.getInstance().isDesktopLyricOpen) {
            if (CooApplication.getInstance().isDesktopLyricLocked) {
                CooApplication.getInstance().setDesktopLyricLocked(false);
                DesktopLyricWindow.unlock();
            } else {
                CooApplication.getInstance().setDesktopLyricOpen(false);
                removeDesktopLyric();
            }
        } else {
            CooApplication.getInstance().setDesktopLyricOpen(true);
            createDesktopLyric();
        }
        updateNotification();
        sendBroadcast(new Intent("multiPlayback.musicplayer.UPDATE_LYRIC_SWITCH"));
    }

    /**
     * Opens a list for playback
     *
     * @param list The list of tracks to open
     */
    public void open(final long[] list, final int position, long sourceId, TimberUtils.IdType sourceType, boolean forceShuffle) {
        synchronized (this) {
            // Auto shuffle builds its own queue, so opening an explicit list downgrades it to
            // normal shuffle.
            if (mShuffleMode == SHUFFLE_AUTO) {
                mShuffleMode = SHUFFLE_NORMAL;
            }
            final long oldId = getAudioId();
            final int listlength = list.length;
            boolean newlist = true;
            if (mPlaylist.size() == listlength) {
                // possible fast path: list might be the same
                newlist = false;
                for (int i = 0; i < listlength; i++) {
                    if (list[i] != mPlaylist.get(i).trackId) {
                        newlist = true;
                        break;
                    }
                }
            }
            if (newlist) {
                addToPlaylist(list, -1, sourceId, sourceType);
                postServiceAction(QUEUE_CHANGED);
            }
            if (position >= 0) {
                mPlayPos = position;
            } else {
                mPlayPos = shuffler.pickRandomIndex(mPlaylist.size());
            }
            shuffleHistory.clear();

            openCurrentTrack(true, forceShuffle);
            // Metadata is announced only when the current id changed; reopening the same track at
            // the same id sends nothing from here.
            if (oldId != getAudioId()) {
                postServiceAction(META_CHANGED);
            }
        }
    }

    /**
     * Resumes or starts playback.
     */
    public void play() {
        if (mHandler != null) { // 防止 Handler 为空导致崩溃
            mHandler.removeCallbacks(playRunnable);
            mHandler.postDelayed(playRunnable, 200);
        }
    }

    /**
     * Does nothing without a player or when it is not actually playing. With fading on, the volume
     * ramps down through the callback and the pause happens when the fade finishes; the EQ
     * broadcast follows the pause in both paths.
     */
    public final void fadeOutAndPause() {
        if (mPlayer == null) {
            return;
        }

        if (!mPlayer.isActuallyPlaying()) {
            return;
        }

        if (CooApplication.getInstance().isFadeEnabled) {
            mPlayer.setState(3);
            AudioEffectManager.getInstance().fadeOut(new AudioEffectManager.FadeCallback() {
                @Override
                public void onFadeFinished() {
                    if (mPlayer != null) {
                        mPlayer.pausePlayback();
                    }
                    sendEqBroadcast();
                }

                @Override
                public void onVolumeChanged(float value) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(value);
                    }
                }
            });
        } else {
            mPlayer.pausePlayback();
            sendEqBroadcast();
        }
    }

    /**
     * If the player is not in its active state, this reopens the queue from PlaybackUtils at its
     * saved position with autoplay on and returns; onPrepared then starts playback. If it is
     * already playing, nothing happens. Otherwise playback starts at once, at full volume or
     * ramping up from the fade callback.
     */
    public final void fadeInAndResume() {
        if (mPlayer != null) {
            if (!mPlayer.isActiveState()) {
                open(PlaybackUtils.getQueue(), PlaybackUtils.getQueuePosition(), -1L, TimberUtils.IdType.NA, true);
                return;
            } else if (mPlayer.isActuallyPlaying()) {
                return;
            }
        } else {
            return;
        }

        if (CooApplication.getInstance().isFadeEnabled) {
            AudioEffectManager.getInstance().fadeIn(new AudioEffectManager.FadeCallback() {

                @Override
                public void onVolumeChanged(float value) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(value);
                    }
                }

                @Override
                public void onFadeFinished() {
                    sendEqBroadcast();
                }
            });
        } else {
            mPlayer.setVolume(1.0F);
            sendEqBroadcast();
        }
        // Started after the fade-in is set up, so the volume callbacks raise an already running
        // stream.
        mPlayer.startPlayback();
    }

    /**
     * Resumes or starts playback.
     */
    public void playRunnable() {
        fadeInAndResume();
        saveLastPlayedId();
        if (mHandler != null) { // 防止 Handler 为空导致崩溃
            mHandler.removeCallbacks(play);
            mHandler.post(play);
        }
        cancelShutdown();
        postServiceAction(META_CHANGED);
        createDesktopLyric();
    }

    /**
     * When no current song resolves, the exception from getId is caught and printed and the stored
     * id stays as it was; doShortCutFlag reads this key to resume the last song.
     */
    public final void saveLastPlayedId() {
        try {
            PreferenceUtils.put(this, "save_music_last_play_id", getCurrentMusic().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ELAPSED_REALTIME_WAKEUP counts time through device sleep and wakes the device to deliver the
     * SHUTDOWN intent. A failure to arm is only logged, and the flag then stays unchanged.
     */
    public final void scheduleDelayedShutdown() {
        try {
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 300000L, mShutdownIntent);
            mShutdownScheduled = true;
        } catch (Exception e) {
            AppLogger.debug("测试",
                    "--异常##" + getClass().getSimpleName() + "#scheduleDelayedShutdown#"
                            + e.getMessage());
        }
    }

    public final void cancelShutdown() {
        if (mShutdownScheduled) {
            mAlarmManager.cancel(mShutdownIntent);
            mShutdownScheduled = false;
        }
    }

    /**
     * Lyric loop: it pushes the current lyric line to the session and posts itself again one
     * second later. pause removes it. If refreshLyricToBrowserService throws, the re-post is
     * skipped and the loop stops until playRunnable starts it again.
     */
    public Runnable play = new Runnable() {
        @Override
        public void run() {
            try {
                refreshLyricToBrowserService();
                if (mHandler != null) { // 防止 Handler 为空导致崩溃
                    mHandler.removeCallbacks(play);
                    mHandler.postDelayed(play, 1000);
                }
            } catch (Exception e) {
                AppLogger.debug("测试", "异常--" + getClass().getSimpleName() + e.getMessage());
            }
        }
    };

    /**
     * Temporarily pauses playback.
     */
    public void pause() {
        fadeOutAndPause();
        if (mHandler != null) { // 防止 Handler 为空导致崩溃
            mHandler.removeCallbacks(play);
        }
        postServiceAction(META_CHANGED);
    }

    /**
     * Changes from the current track to the next one in the playlist,
     * according to the repeat mode.
     */
    public void gotoNext(boolean force) {
        synchronized (this) {
            if (mPlaylist.size() <= 0) {
                scheduleDelayedShutdown();
                return;
            }
            int pos = getNextPosition(force);
            if (pos < 0) {
                ToastUtils.show(this, R.string.last_music);
                return;
            }
            setAndRecordPlayPos(pos);
            openCurrentTrack(true, true);
            postServiceAction(META_CHANGED);
        }
    }

    /**
     * Changes from the current track to the previous one in the playlist,
     * or restarts the current track when it has played for 3 seconds or more.
     */
    public void prev(boolean force) {
        // Example: at 2500 ms, or with force, it steps to the previous entry and autoplays; at
        // 5000 ms without force it seeks to 0 and replays. In normal shuffle the previous entry is
        // popped off the history, so repeated presses walk back through it.
        synchronized (this) {
            boolean goPrevious = (position() < 3000 || force);
            boolean inPlay = goPrevious;
            if (inPlay) {
                final int pos = getPreviousPlayPosition(true);
                if (pos < 0) {
                    ToastUtils.show(this, R.string.first_music);
                    return;
                }
                if (getRepeatMode() != REPEAT_CURRENT) {
                    mPlayPos = pos;
                } else {
                    mPlayPos = pos;
                }
                openCurrentTrack(false, true);
                postServiceAction(META_CHANGED);
            } else {
                seek(0L);
                play();
            }
        }
    }

    /**
     * Returns -1 for an empty queue. Without force, repeat current keeps the same index, or 0 when
     * nothing is selected. Normal shuffle prefers the least played tracks, and auto shuffle tops
     * up the queue and takes the next slot. Otherwise the order is linear, wrapping only with
     * repeat all.
     */
    public final int getNextPosition(boolean force) {
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            return -1;
        }
        if (!force && mRepeatMode == REPEAT_CURRENT) {
            // get next current position
            if (mPlayPos < 0) {
                return 0;
            }
            return mPlayPos;
        } else if (mShuffleMode == SHUFFLE_NORMAL) {
            // Pick random next track from the least played ones
            int numTracks = mPlaylist.size();
            final int[] playCountMap = new int[numTracks];
            // Create a map to store the numbers of times each song has been
            // played
            for (int i = 0; i < numTracks; i++) {
                playCountMap[i] = 0;
            }

            // Example for normal shuffle: a 4-track queue with history [0,2,0] and current 1 gives
            // counts [2,1,1,0], so index 3 is the only least-played track. Entries outside the
            // queue range are ignored.
            int histsize = shuffleHistory.size();
            for (int i = 0; i < histsize; i++) {
                final int playNum = shuffleHistory.get(i);

                // Only track items that are in the queue range
                if (playNum >= 0 && playNum < numTracks) {
                    playCountMap[playNum]++;
                }
            }

            // The current track counts as played, so it is never among the least played unless
            // every track ties.
            if (mPlayPos >= 0 && mPlayPos < numTracks) {
                playCountMap[mPlayPos]++;
            }

            // Assign numbers to each track for randomly picking
            int lowestPlayed = Integer.MAX_VALUE;
            int numWithLowestPlayed = 0;
            for (int i = 0; i < playCountMap.length; i++) {

                if (playCountMap[i] < lowestPlayed) {
                    lowestPlayed = playCountMap[i];
                    numWithLowestPlayed = 1;
                } else if (playCountMap[i] == lowestPlayed) {
                    // More than one track with the same lowest play count
                    numWithLowestPlayed++;
                }
            }

            // Example: 3 tracks, each played once, without repeat all and without force, gives -1,
            // ending the shuffle. With repeat all or force it starts another round.
            if (lowestPlayed > 0 && numWithLowestPlayed == numTracks
                    && mRepeatMode != REPEAT_ALL && !force) {
                // All the tracks have been played equally often; we're done.
                return -1;
            }

            // Pick a random track that hasn't been played much
            int random = shuffler.pickRandomIndex(numWithLowestPlayed);
            for (int i = 0; i < playCountMap.length; i++) {
                if (playCountMap[i] == lowestPlayed) {
                    if (random == 0) {
                        return i;
                    } else {
                        random--;
                    }
                }
            }
            return -1;
        } else if (mShuffleMode == SHUFFLE_AUTO) {
            // fillAutoShuffleQueue may trim the front of the queue and lower mPlayPos, so the +1
            // is computed afterwards.
            fillAutoShuffleQueue();
            return mPlayPos + 1;
        } else {
            // Example: a 5-track queue at position 4 returns 0 under repeat all and -1 otherwise;
            // at position 2 it returns 3.
            if (mPlayPos >= mPlaylist.size() - 1) {
                // we're at the end of the list
                if (mRepeatMode == REPEAT_ALL && mShuffleMode == SHUFFLE_NONE) {
                    return 0;
                }
                return -1;
            } else {
                return mPlayPos + 1;
            }
        }
    }

    /**
     * Normal shuffle returns the most recent history entry, or -1 when the history is empty, and
     * pops it when removeFromHistory is set. The other modes, including auto, step back linearly
     * and wrap to the last entry only under repeat all.
     */
    public int getPreviousPlayPosition(boolean removeFromHistory) {
        synchronized (this) {
            if (mShuffleMode == SHUFFLE_NORMAL) {
                // _SHUFFLE_ history
                final int histsize = shuffleHistory.size();
                if (histsize == 0) {
                    // no history to go back to
                    return -1;
                }
                final int pos = shuffleHistory.get(histsize - 1);
                if (removeFromHistory) {
                    shuffleHistory
                            .remove(histsize - 1);
                }
                return pos;
            } else {
                if (mPlayPos > 0) {
                    // 获取上一首歌的索引
                    return mPlayPos - 1;
                } else {
                    if (mRepeatMode == REPEAT_ALL && mShuffleMode == SHUFFLE_NONE) {
                        return mPlaylist.size() - 1;
                    }
                    return -1;
                }
            }
        }
    }

    /**
     * Moves the item at index1 to index2.
     *
     * @param index1 The position of the item to move
     * @param index2 The position to move the item to
     */
    public void moveQueueItem(int index1, int index2) {
        synchronized (this) {
            if (index1 >= mPlaylist.size()) {
                index1 = mPlaylist.size() - 1;
            }
            if (index2 >= mPlaylist.size()) {
                index2 = mPlaylist.size() - 1;
            }
            if (index1 == index2) {
                return;
            }
            try {
                QueueItem oldQueueItem = mPlaylist.remove(index1);
                mPlaylist.add(index2, oldQueueItem);
                if (index1 < index2) {
                    if (mPlayPos == index1) {
                        mPlayPos = index2;
                    } else if (mPlayPos > index1 && mPlayPos <= index2) {
                        mPlayPos--;
                    }
                } else {
                    if (mPlayPos == index1) {
                        mPlayPos = index2;
                    } else if (mPlayPos < index1 && mPlayPos >= index2) {
                        mPlayPos++;
                    }
                }
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
            try {
                Song2 oldSong = currentPlayingList.remove(index1);
                currentPlayingList.add(index2, oldSong);
                AppLogger.debug("", "##modify queue item success !");
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
            postServiceAction(QUEUE_CHANGED);
        }
    }

    /**
     * @param index The index of the track to return
     * @return Track The track object
     */
    public synchronized QueueItem getTrack(int index) {
        if (index >= 0 && mPlaylist != null && mPlayer != null && index < mPlaylist.size()
                && mPlayer != null) {
            return mPlaylist.get(index);
        }
        return null;
    }

    /**
     * @return The current queue item
     */
    public QueueItem getCurrentTrack() {
        return getTrack(mPlayPos);
    }

    /**
     * Opens the current QueueItem for playback (preparation).
     *
     * @param play Set to {@code true} if the media should start playing after preparation
     */
    public final void openCurrentTrack(boolean openAgain, boolean play) {
        synchronized (this) {
            //获取播放列表size
            if (mPlaylist.size() == 0) {
                return;
            }
            if (mPlayPos >= 0 && mPlayPos < mPlaylist.size()) {
                // 播放列表中取
                openFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"
                        + mPlaylist.get(mPlayPos).trackId, play);
            }
        }
    }

    /**
     * @param path The path of the file to open
     * @return {@code true} if a player is available to load the track,
     * {@code false} otherwise
     */

    public boolean openFile(String path, boolean autoPlay) {
        synchronized (this) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            setDataSource(path, autoPlay);
            if (mPlayer != null) {
                return true;
            } else {
                sendErrorMessage(getTrackName());
            }
            return false;
        }
    }

    /**
     * TRACK_ERROR carries the track name under "trackname"; a failure to broadcast is only logged.
     */
    public final void sendErrorMessage(String track) {
        try {
            final Intent intent = new Intent(TRACK_ERROR);
            intent.putExtra("trackname", track);
            sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.debug("测试",
                    "--异常##" + getClass().getSimpleName() + "#sendErrorMessage#"
                            + e.getMessage());
        }
    }

    /**
     * Reads the current song through PlaybackUtils and sends its title, artist, session id and
     * play state to the equalizer; without a song it sends nothing.
     */
    @Override
    public void sendEqBroadcast() {
        Song2 song = PlaybackUtils.getCurrentMusic();
        if (song != null) {
            EqualizerConstants.sendPlayState
                    (this, song.getTitle(), song.getArtistName(), getAudioSessionId(), isPlaying());
        }
    }

    /**
     * Maps ids through allSongsHashMap in the given order and silently drops ids missing from the
     * library. While the map is empty the current list becomes empty.
     */
    public final void applyCurrentPlayingIds(long[] currentPlayingIds) {

        List<Song2> mySongList = new ArrayList<Song2>();
        if (allSongsHashMap.size() > 0) {
            for (int i = 0; i < currentPlayingIds.length; i++) {
                Song2 song = null;
                long id = currentPlayingIds[i];
                song = allSongsHashMap.get(id);
                if (song != null) {
                    mySongList.add(allSongsHashMap.get(id));
                }
            }
        }
        setCurrentPlayingList(mySongList);
    }

    /**
     * Plays the given list, or resumes when it is already the current queue at
     * the same position.
     */
    public void playAll(long[] allSongIds, int position, long sourceId,
                        TimberUtils.IdType sourceType, boolean forceShuffle) {
        if (allSongIds == null || allSongIds.length == 0) {
            return;
        }
        try {
            if (forceShuffle) {
                setShuffleMode(SHUFFLE_NORMAL);
            }
            final long currentId = getAudioId();
            final int currentQueuePosition = getQueuePosition();
            if (position != -1 && currentQueuePosition == position
                    && currentId == allSongIds[position] && Arrays.equals(allSongIds, getQueue())) {
                play();
            } else {
                open(allSongIds, forceShuffle ? -1 : position < 0 ? 0 : position, sourceId,
                        sourceType, true);
            }
        } catch (Throwable e) {
            AppLogger.error("Error##" + e.getMessage());
        }
    }

    /**
     * Clears the stored remaining time only when a timer was ever created; the timer object is
     * kept after cancel.
     */
    public void stopSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            SleepTimeUtils.setRemainingTime(this, 0L);
        }
    }

    /**
     * A duration of 0 just cancels. Example: 1800000 ms ticks every 1000 ms and stores the
     * remaining time. At the end it either flags stop-after-song, so the current track finishes
     * and then pauses, or pauses at once.
     */
    public void startSleepTimer(long millisSecond) {
        stopSleepTimer();
        if (millisSecond == 0) {
            return;
        }
        sleepTimer = new CountDownTimer(millisSecond, 1000) {

            @Override
            public void onFinish() {
                SleepTimeUtils.setRemainingTime(MusicService.this, 0L);
                SleepTimeUtils.setTimerIndex(MusicService.this, 0);
                boolean isPlaying = SleepTimeUtils.isStopAfterSong(MusicService.this);
                if (isPlaying) {
                    isSleepOnCompletion = true;
                } else {
                    pause();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                SleepTimeUtils.setRemainingTime(MusicService.this, millisUntilFinished);
            }
        }.start();

    }

    /**
     * Appends a list of tracks to the current playlist
     *
     * @param list     The list to enqueue
     * @param action   NEXT or LAST
     */
    public void enqueue(final long[] list, final int action, long sourceId, TimberUtils.IdType sourceType) {
        if (list == null) {
            return;
        }
        boolean isAdd = false;
        synchronized (this) {
            if (action == NEXT && mPlayPos + 1 < mPlaylist.size()) {
                addToPlaylist(list, mPlayPos + 1, sourceId, sourceType);
                postServiceAction(QUEUE_CHANGED);
                isAdd = true;
            } else {
                // 在列表最後,直接加到列表結尾處
                addToPlaylist(list, Integer.MAX_VALUE, sourceId, sourceType);
                postServiceAction(QUEUE_CHANGED);
            }
            try {
                int added = 0;
                for (int i = 0; i < list.length; i++) {
                    Song2 song = SongRepository.getSong(this, list[i]);
                    if (song != null) {
                        if (isAdd) {
                            // Example: current position 2 with two songs queued NEXT places them
                            // at 3 and 4, in the same order as in mPlaylist.
                            currentPlayingList.add(mPlayPos + 1 + added++, song);
                        } else {
                            currentPlayingList.add(song);
                        }
                    }
                }
                sendBroadcast(new Intent(QUEUE_ADD_OR_REMOVE));
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
            if (mPlayPos < 0) {
                mPlayPos = 0;
                openCurrentTrack(true, true);
                postServiceAction(META_CHANGED);
            }
        }
    }

    /**
     * Inserts the tracks into the playlist at the given position; a negative
     * position replaces the playlist.
     *
     * @param list     The tracks to insert
     * @param position The position to insert at
     */
    public final void addToPlaylist(final long[] list, final int position, long sourceId,
                                    TimberUtils.IdType sourceType) {
        final int addlen = list.length;
        int offset = position;
        if (offset < 0) {
            mPlaylist.clear();
            offset = 0;
        }

        mPlaylist.ensureCapacity(mPlaylist.size() + addlen); // make room for
        // the songs

        if (offset > mPlaylist.size()) {
            offset = mPlaylist.size();
        }
        ArrayList<QueueItem> newlist = new ArrayList<QueueItem>(
                addlen);
        for (int i = 0; i < list.length; i++) {
            final QueueItem item = new QueueItem(
                    list[i], sourceId, sourceType, i);
            newlist.add(item);
        }
        if (mPlaylist != null) {
            mPlaylist.addAll(offset, newlist);
        }
        // The queue can only be empty here when the list was empty and the position was negative,
        // so listeners hear that nothing is selected.
        if (mPlaylist.size() == 0) {
            postServiceAction(META_CHANGED);
        }
    }

    /**
     * @param index The index of the QueueItem to remove from the playlist
     * @return removed track count
     */
    public int removeTrack(final int index) {
        int numremoved = removeQueueRange(index, index);
        if (numremoved > 0) {
            postServiceAction(QUEUE_CHANGED);
            if (mPlaylist.size() == 0) {
                cancelNotification();
                Intent intent = new Intent(UPDATE_QUEUE);
                sendBroadcast(intent);
            }
        }
        return numremoved;
    }

    /**
     * 移除歌
     *
     * @param id
     * @param index
     * @return
     */
    @Deprecated
    public int removeTrack(final long id, int index) {

        int matchIndex = getQueuePosition();
        boolean isRemoveCurrent = matchIndex == index && getAudioId() == id;
        int numremoved = 0;

        if (!isRemoveCurrent) {
            synchronized (this) {
                for (int i = 0; i < mPlaylist.size(); i++) {
                    try {
                        if (mPlaylist.get(i).trackId == id) {
                            numremoved = numremoved + removeQueueRange(i, i);
                            break;
                        }
                    } catch (Throwable e) {
                        AppLogger.debug("", "removeTrack异常##" + e.getMessage());
                    }
                }
            }
        } else {
            synchronized (this) {
                numremoved = numremoved + removeQueueRange(index, index);
            }
        }
        if (numremoved > 0) {
            postServiceAction(QUEUE_CHANGED);
            if (mPlaylist.size() == 0) {
                cancelNotification();
                Intent intent = new Intent(UPDATE_QUEUE);
                sendBroadcast(intent);
            }
        }
        return numremoved;
    }

    /**
     * 从播放列表中移除多首歌
     */
    public int removeTracks(int first, int last) {
        int numremoved = removeQueueRange(first, last);
        if (numremoved > 0) {
            AppLogger.debug(getClass().getSimpleName(), "##QUEUE_CHANGED");
            postServiceAction(QUEUE_CHANGED);
        }
        return numremoved;
    }

    /**
     * Removes the range of tracks specified from the queue
     *
     * @param first The first QueueItem to remove
     * @param last  The last QueueItem to remove
     * @return The number of tracks deleted
     */
    public final int removeQueueRange(int first, int last) {
        synchronized (this) {

            try {
                // The Song2 mirror is trimmed first, always from index first, and an out-of-range
                // error there is only logged.
                for (int i = first; i <= last; i++) {
                    currentPlayingList.remove(first);
                }
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
            if (last < first) {
                return 0;
            } else if (first < 0) {
                first = 0;
            } else if (last >= mPlaylist.size()) {
                last = mPlaylist.size() - 1;
            }
            boolean gotonext = false;
            if (first <= mPlayPos && mPlayPos <= last) {
                mPlayPos = first;
                gotonext = true;
            } else if (mPlayPos > last) {
                mPlayPos -= last - first + 1;
            }
            int num = last - first + 1;

            // Clearing the whole queue also clears the shuffle history and sets the position to
            // -1.
            if (first == 0 && last == mPlaylist.size() - 1) {
                mPlayPos = -1;
                mPlaylist.clear();
                shuffleHistory.clear();
            } else {
                for (int i = 0; i < num; i++) {
                    mPlaylist.remove(first);
                }
                // History entries inside the removed range are dropped and later ones shift down
                // by num, so the history still names the same tracks.
                ListIterator<Integer> positionIterator = shuffleHistory
                        .listIterator();
                while (positionIterator.hasNext()) {
                    int pos = positionIterator.next();
                    if (pos >= first && pos <= last) {
                        positionIterator.remove();
                    } else if (pos > last) {
                        positionIterator.set(pos - num);
                    }
                }
            }
            if (gotonext) {
                if (mPlaylist.size() == 0) {
                    stopPlayback();
                    mPlayPos = -1;
                } else {
                    if (mShuffleMode != SHUFFLE_NONE) {
                        mPlayPos = getNextPosition(true);
                    } else if (mPlayPos >= mPlaylist.size()) {
                        mPlayPos = 0;
                    }

                    // The replacement opens with autoplay only when the player was playing at that
                    // moment.
                    openCurrentTrack(true, isPlaying());
                }
                postServiceAction(META_CHANGED);
            }
            return num;
        }
    }

    /**
     * Removes all instances of the track with the given id from the playlist.
     *
     * @param id The id to be removed
     * @return how many instances of the track were removed
     */
    public int removeTrack(final long id) {
        int numremoved = 0;
        synchronized (this) {
            for (int i = 0; i < mPlaylist.size(); i++) {
                try {
                    if (mPlaylist.get(i).trackId == id) {
                        numremoved = numremoved + removeQueueRange(i, i);
                        i--;
                    }
                } catch (Throwable e) {
                    AppLogger.debug("", "removeTrack异常##" + e.getMessage());
                }

            }
        }
        if (numremoved > 0) {
            postServiceAction(QUEUE_CHANGED);
            if (mPlaylist.size() == 0) {
                cancelNotification();
                Intent intent = new Intent(UPDATE_QUEUE);
                sendBroadcast(intent);
            }
        }
        return numremoved;
    }

    /**
     * Sets the position of a QueueItem in the current playlist
     *
     * @param index The position to place the queue item to
     */
    public void setQueuePosition(final int index) {
        synchronized (this) {
            mPlayPos = index;
            openCurrentTrack(true, true);
            postServiceAction(META_CHANGED);
            if (mShuffleMode == SHUFFLE_AUTO) {
                fillAutoShuffleQueue();
            }
        }
    }

    /**
     * Cycles through the repeat options
     */
    public void cycleRepeat() {
        if (mRepeatMode == REPEAT_NONE) {
            setRepeatMode(REPEAT_CURRENT);
            if (mShuffleMode != SHUFFLE_NONE) {
                setShuffleMode(SHUFFLE_NONE);
            }
        } else {
            setRepeatMode(REPEAT_NONE);
        }
    }

    /**
     * Cycles through the shuffle options
     */
    public void cycleShuffle() {
        if (mShuffleMode == SHUFFLE_NONE) {
            setShuffleMode(SHUFFLE_NORMAL);

        } else if (mShuffleMode == SHUFFLE_NORMAL || mShuffleMode == SHUFFLE_AUTO) {
            setShuffleMode(SHUFFLE_NONE);

        }
    }

    /**
     * Must run before initQueue, because reloadQueue reads mPreferences, mCardId and the queue
     * store.
     */
    public final void initComponents() {
        mPreferences = getSharedPreferences("Service", Context.MODE_PRIVATE);
        mCardId = getSdCardId();
        mPlaybackStateStore = QueueStore.getInstance(this);
        mSongPlayCount = PlaylistStore.getInstance(this);
        mRecentStore = HistoryStore.getInstance(this);
    }

    /**
     * Restores the saved queue synchronously, schedules the queue and metadata notices, then loads
     * the library on a worker to fill allSongsList and currentPlayingList.
     */
    public final void initQueue() {
        reloadQueueIfPermitted();
        postServiceAction(QUEUE_CHANGED);
        postServiceAction(META_CHANGED);
        new LoadSongsTask().execute(new String[0]);
    }

    public final void registerObservers() {
        registerExternalStorageListener();
        registerCommandReceiver();
        // The observer is bound to mHandler, so both its change callbacks and its debounced
        // refresh run on the main looper.
        mMediaStoreObserver = new MediaStoreObserver(mHandler);
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mMediaStoreObserver);
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mMediaStoreObserver);
    }

    /**
     * From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is passed there
     * and 0 on older versions. The alarm is armed right away.
     */
    public final void setupShutdownAlarm() {
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent shutdownIntent = new Intent(this, MusicService.class);
        shutdownIntent.setAction(SHUTDOWN);
        mShutdownIntent = PendingIntent.getService(
                this, 0, shutdownIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_IMMUTABLE
                        : 0);
        scheduleDelayedShutdown();
    }

    public final void registerCommandReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFICATION_PLAY_PAUSE_ACTION);
        filter.addAction(PAUSE_ACTION);
        filter.addAction(STOP_ACTION);
        filter.addAction(NEXT_ACTION);
        filter.addAction(PREVIOUS_ACTION);
        filter.addAction(PREVIOUS_FORCE_ACTION);
        filter.addAction(REPEAT_ACTION);
        filter.addAction(SHUFFLE_ACTION);
        filter.addAction(SLEEP_TIMER_PAUSE_ACTION);
        filter.addAction(EXIT_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(UPDATE_COVER);
        filter.addAction(SERVICE_ACTION);
        filter.addAction(META_CHANGED);
        filter.addAction("multiPlayback.musicplayer.action.clear.music.list");
        filter.addAction("multiPlayback.musicplayer.shortcuts_shuffle_all");
        filter.addAction("multiPlayback.musicplayer.continue_play");
        // 更新音乐信息
        filter.addAction("multiPlayback.musicplayer.action.CHANGE_MUSIC_INFO");
        // 绑定歌词
        filter.addAction("multiPlayback.musicplayer.action.BIND_LYRIC");
        filter.addAction("multiPlayback.musicplayer.action.CHANGE_PLAY_MODE");
        filter.addAction("multiPlayback.musicplayer.action.ADD_TO_FAVORITE");
        filter.addAction("multiPlayback.musicplayer.action.CREATE_LYRICS_WINDOW");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mIntentReceiver, filter);
    }

    /**
     * Observes the media store and refreshes after a short delay when it changes.
     */
    public class MediaStoreObserver extends ContentObserver implements Runnable {
        public Handler handler;

        public MediaStoreObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        }

        @Override
        public void run() {
            refresh();
        }
    }

    /**
     * Reads column 0 of the first row from the media fs_id URI and returns -1 when there is no
     * cursor or no row; the cursor is closed in both cases.
     */
    public final int queryFileSystemId() {
        ContentResolver resolver = getContentResolver();
        Uri mediaVolumeUri = Uri.parse("content://media/external/fs_id");
        Cursor cursor = resolver.query(mediaVolumeUri, null, null, null, null);
        int idFs = -1;
        if (cursor != null && cursor.moveToFirst()) {
            idFs = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return idFs;
    }

    /**
     * Debounced by 300 ms, so several state changes in a row rebuild the notification once.
     */
    public void updateNotification() {
        if (mHandler != null) { // 防止 Handler 为空导致崩溃
            mHandler.removeCallbacks(updateNotificationRunnable);
            mHandler.postDelayed(updateNotificationRunnable, 300);
        }
    }

    /**
     * Skips one run right after EXIT_ACTION. Without a current song, or with an id of 0 or below,
     * it posts a placeholder with the no-songs and unknown-artist strings and a not-playing state.
     */
    public final void updateNotificationNow() {
        if (isCloseServiced) {
            isCloseServiced = false;
            return;
        }

        Song2 currentSong = getCurrentMusic();
        if (notifyUtils != null) {
            if (currentSong != null && currentSong.getId() > 0) {
                String artworkUri = AlbumArtUtils.getArtworkUri(this, currentSong.getId(), currentSong.getAlbumId());
                notifyUtils.loadArtworkAndNotify(currentSong.getTitle(),
                        currentSong.getArtistName(), artworkUri, isPlaying());
            } else {
                notifyUtils.loadArtworkAndNotify(getString(R.string.music_eq_lbl_no_songs_found),
                        getString(R.string.music_eq_unknown_artist_name), "", false);
            }
        }
    }

    /**
     * Every client gets the same root with no extras, and onLoadChildren always answers with an
     * empty list, so browsing shows no items.
     */
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new MediaBrowserServiceCompat.BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<>());
    }

    /**
     * The widget redraw is debounced by 300 ms; the one-second progress loop is only started while
     * playing.
     */
    public final void updateWidgetNow() {
        // Update the app-widget
        if (mHandler != null) { // 防止 Handler 为空导致崩溃
            mHandler.removeCallbacks(updateWidget);
            mHandler.postDelayed(updateWidget, 300);
        }
        if (isPlaying()) {
            if (mHandler != null) { // 防止 Handler 为空导致崩溃
                mHandler.removeCallbacks(updateWidgetProgress);
                mHandler.postDelayed(updateWidgetProgress, 1000);
            }
        }
    }

    /**
     * Only cancels when playback is stopped and was not paused by a transient focus loss;
     * exceptions are logged.
     */
    public final void dismissNotificationIfStopped() {
        if (!isPlaying() && !mPausedByTransientLossOfFocus) {
            try {
                cancelNotification();
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
        }
    }

    /**
     * Requests HEADSET and A2DP proxies asynchronously; nothing happens without an adapter or
     * while Bluetooth is off. Each listener closes the proxy it held before storing the new one
     * and restarts the audio effect. The A2DP listener also flips isConnectA2DP, which gates the
     * lyric push.
     */
    public final void registerBluetoothProfiles() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return;
            }

            // 获取蓝牙耳机代理对象
            bluetoothAdapter.getProfileProxy(
                    getApplicationContext(),
                    new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetProxy);
                            mHeadsetProxy = proxy;
                            restartAudioEffect();
                        }

                        @Override
                        public void onServiceDisconnected(int profile) {
                            restartAudioEffect();
                        }
                    },
                    BluetoothProfile.HEADSET
            );

            // 获取蓝牙耳机A2DP代理对象
            bluetoothAdapter.getProfileProxy(
                    getApplicationContext(),
                    new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            // 连接了蓝牙设备
                            closeProfileProxy(BluetoothProfile.A2DP, mA2dpProxy);
                            mA2dpProxy = proxy;
                            isConnectA2DP = true;
                            restartAudioEffect();
                        }

                        @Override
                        public void onServiceDisconnected(int profile) {
                            // 断开连接了
                            isConnectA2DP = false;
                            restartAudioEffect();
                        }
                    },
                    BluetoothProfile.A2DP
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes through the default adapter, and only when both the adapter and the proxy exist.
     */
    private void closeProfileProxy(int profile, BluetoothProfile proxy) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && proxy != null) {
            adapter.closeProfileProxy(profile, proxy);
        }
    }

    /**
     * Shows the lyric window in its saved locked state, with this service as its callback.
     */
    public final void showDesktopLyric() {
        DesktopLyricWindow.show(this, CooApplication.getInstance().isDesktopLyricLocked, this);
    }

    @Override
    public void desktop_startMainActivity() {
        PlaybackUtils.launchActivity(MusicService.this, MainActivity.class);
    }

    @Override
    public int desktop_getTextColor() {
        return (Integer) PreferenceUtils.get(this, "desktop_lyric_color", -16711912);
    }

    @Override
    public float desktop_getTextSize() {
        return (Float) PreferenceUtils.get(this, "desktop_lyric_size", 13.0f);
    }

    @Override
    public void desktop_saveTextSize(float size) {
        PreferenceUtils.put(MusicService.this, "desktop_lyric_size", size);
    }

    @Override
    public void desktop_saveTextColor(int currentColorValue) {
        PreferenceUtils.put(MusicService.this, "desktop_lyric_color", currentColorValue);
    }

    /**
     * These action strings must match the broadcasts sent here: UPDATE_MUSIC_INFO from playMusic
     * and UPDATE_PLAY_STATE from onPlayStateChanged.
     */
    @Override
    public String desktop_getUpdateMusicInfoAction() {
        return "multiPlayback.musicplayer.UPDATE_MUSIC_INFO";
    }

    @Override
    public String desktop_getUpdatePlayStateAction() {
        return "multiPlayback.musicplayer.UPDATE_PLAY_STATE";
    }

    @Override
    public boolean desktop_isPlaying() {
        return isPlaying();
    }

    @Override
    public String desktop_getTitle() {
        return getTrackName();
    }

    @Override
    public long desktop_getCurrentPosition() {
        return position();
    }

    @Override
    public long desktop_getDuration() {
        return duration();
    }

    /**
     * Sent as a broadcast, so it reaches mIntentReceiver and is handled on the main looper exactly
     * like the notification button.
     */
    @Override
    public void desktop_playOrPause() {
        sendBroadcast(new Intent(NOTIFICATION_PLAY_PAUSE_ACTION));
    }

    /**
     * Previous uses the forced action, so the window always steps back instead of restarting a
     * track already in progress.
     */
    @Override
    public void desktop_playNext(boolean isNext) {
        if (isNext) {
            sendBroadcast(new Intent(NEXT_ACTION));
        } else {
            sendBroadcast(new Intent(PREVIOUS_FORCE_ACTION));
        }
    }

    /**
     * Only records that the window is closed, refreshes the notification and broadcasts the
     * lyric-switch change.
     */
    @Override
    public void desktop_close() {
        CooApplication.getInstance().setDesktopLyricOpen(false);
        updateNotification();
        sendBroadcast(new Intent("multiPlayback.musicplayer.UPDATE_LYRIC_SWITCH"));
    }

    @Override
    public void desktop_lock() {
        Toast.makeText(MusicService.this, R.string.lyrics_lock, Toast.LENGTH_SHORT).show();
        CooApplication.getInstance().setDesktopLyricLocked(true);
        updateNotification();
    }

    /**
     * Returns a new array of the queued ids in order, copied under the lock, so callers can keep
     * it while the queue changes.
     */
    public long[] getQueue() {
        synchronized (this) {
            int len = mPlaylist.size();
            long[] list = new long[len];
            for (int i = 0; i < len; i++) {
                list[i] = mPlaylist.get(i).trackId;
            }
            return list;
        }
    }

    public final void showSlideMusic() {
        SlideMusicWindow.show(MusicService.this, this);
    }

    @Override
    public void float_startMainActivity() {
        PlaybackUtils.launchActivity(MusicService.this, MainActivity.class);
    }

    @Override
    public void float_toggleFavorite() {
        onFavorite();
    }

    @Override
    public void float_changePlayMode() {
        changePlayMode();
    }


    /**
     * Goes through PlaybackUtils with shuffle not forced, so the chosen position is the one that
     * plays.
     */
    @Override
    public void float_playList(List<Song2> playList, int position) {
        PlaybackUtils.playAll(LibraryActions.songsToIdArray(playList), position, -1L, TimberUtils.IdType.NA, false);
    }

    @Override
    public void float_playOrPause() {
        sendBroadcast(new Intent(NOTIFICATION_PLAY_PAUSE_ACTION));
    }

    @Override
    public void float_removeSlide() {
        CooApplication.getInstance().setSlideEnabled(false);
        ToastUtils.show(MusicService.this, R.string.remove_success);
        sendBroadcast(new Intent("multiPlayback.musicplayer.REMOVE_SLIDE"));
    }

    /**
     * Attaches the effect to the underlying MediaPlayer; without a player nothing is attached.
     */
    @Override
    public void effect_attachAuxEffect(int effectId) {
        if (mPlayer != null) {
            attachAuxEffect(mPlayer.getMediaPlayer(), effectId);
        }
    }

    @Override
    public int effect_getSessionId() {
        return getAudioSessionId();
    }

    @Override
    public List<Song2> float_getAllMusicList() {
        return SongRepository.getAllSongs(MusicService.this);
    }

    @Override
    public String float_getUpdateMusicInfoAction() {
        return "multiPlayback.musicplayer.UPDATE_MUSIC_INFO";
    }

    @Override
    public String float_getUpdatePlayStateAction() {
        return "multiPlayback.musicplayer.UPDATE_PLAY_STATE";
    }

    @Override
    public int float_getPlayMode() {
        return getPlayMode();
    }


    @Override
    public boolean float_isPlaying() {
        return isPlaying();
    }

    /**
     * Resolves the current queue ids to Song2 objects through the repository on every call.
     */
    @Override
    public List<Song2> float_getQueueList() {
        return SongRepository.getSongsForArray(this, getQueue());
    }

    @Override
    public int float_getQueuePosition() {
        return PlaybackUtils.getQueuePosition();
    }

    /**
     * Loads the cover for the given song and album into the view, falling back to the default
     * empty-music drawable.
     */
    @Override
    public void float_loadItemCover(ImageView imageView, long songId, long albumId) {
        ImageLoader.loadImage(MusicService.this,
                AlbumArtUtils.getArtworkUri(MusicService.this, songId, albumId),
                R.drawable.ic_empty_music_default,
                36,
                imageView);
    }

    @Override
    public List<Song2> float_getFavoriteList() {
        return PlaylistManager.getPlaylistSongs(this, PlaylistStore2.getFavoritePlaylistId(this));
    }

    @Override
    public String float_getUpdatePlaylistAction() {
        return "multiPlayback.musicplayer.UPDATE_PLAYLIST";
    }

    @Override
    public boolean float_isFavorite() {
        return PlaylistStore2.isFavorite(MusicService.this, getAudioId());
    }

    @Override
    public void float_seekTo(long progress) {
        seek(progress);
    }

    @Override
    public void float_playNext(boolean isNext) {
        if (isNext) {
            sendBroadcast(new Intent(NEXT_ACTION));
        } else {
            sendBroadcast(new Intent(PREVIOUS_FORCE_ACTION));
        }
    }

    @Override
    public List<Song2> float_getRecentlyList() {
        return PlaylistManager.getRecentSongs(this);
    }

    @Override
    public long float_getDuration() {
        return duration();
    }

    @Override
    public long float_getCurrentPosition() {
        return position();
    }

    @Override
    public Song2 float_getCurrentMusic() {
        return getCurrentMusic();
    }

    /**
     * Session transport callbacks: next and previous are forced, so previous always changes track
     * regardless of position.
     */
    @Override
    public void blue_play() {
        play();
    }

    @Override
    public void blue_pause() {
        pause();
    }

    @Override
    public void blue_onSeekTo(long position) {
        seek(position);
    }

    @Override
    public void blue_next() {
        gotoNext(true);
    }

    @Override
    public void blue_previous() {
        prev(true);
    }

    /**
     * Pushes the lyric line at the current position to the media session, but only with a current
     * song, a connected A2DP proxy and a non-empty set of lyric lines. It updates only when the
     * line differs from the last one sent.
     */
    public void refreshLyricToBrowserService() {

        if (getCurrentMusic() == null) {
            return;
        }

        if (!isConnectA2DP) {
            return;
        }

        if (LyricBinder.getLyricLines() == null) {
            return;
        }

        if (LyricBinder.getLyricLines().size() <= 0) {
            return;
        }

        String lyric = LyricBinder.getLyricAt(position());
        // 更新
        if (this.oldLyric != lyric) {
            this.oldLyric = lyric;
            mediaBrowserServiceManager.updateTrackInfo(lyric, getTrackName(), getArtistName(), duration());
        }
    }

    /**
     * Last lyric line pushed to the session; refreshLyricToBrowserService compares against it
     * before it sends.
     */
    private String oldLyric;

    /**
     * Steps back with force, matching blue_previous.
     */
    public void vi_prev() {
        prev(true);
    }

    @Override
    public void vi_next() {
        gotoNext(true);
    }

    @Override
    public void vi_playorpause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public boolean vi_isPlaying() {
        return isPlaying();
    }

    @Override
    public String vi_artist() {
        return getArtistName();
    }

    @Override
    public String vi_title() {
        return getTrackName();
    }

    @Override
    public String vi_metachange() {
        return META_CHANGED;
    }

    @Override
    public String vi_playstatechange() {
        return "multiPlayback.musicplayer.UPDATE_PLAY_STATE";
    }

    public void removeDesktopLyric() {
        DesktopLyricWindow.remove();
    }

    /**
     * Does nothing while the setting is off. Without overlay permission it turns the setting off
     * and opens the permission activity. With permission, the window appears only while playing.
     */
    public void createDesktopLyric() {
        if (!CooApplication.getInstance().isDesktopLyricOpen) {
            return;
        }
        if (!OverlayPermission.getInstance().canDrawOverlays(MusicService.this)) {
            CooApplication.getInstance().setDesktopLyricOpen(false);
            Intent intent = new Intent(MusicService.this, SuspensionPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("permissionType", 101);
            startActivity(intent);
            return;
        }

        if (isPlaying()) { // 音频播放打开桌面歌词才显示
            showDesktopLyric();
        }
    }

    public void removeSlideMusic() {
        SlideMusicWindow.remove();
    }

    /**
     * 创建悬浮音乐窗口
     */
    public void createSlideMusic() {
        if (!CooApplication.getInstance().isSlideEnabled) {
            return;
        }

        if (!OverlayPermission.getInstance().canDrawOverlays(MusicService.this)) {
            Intent intent = new Intent(MusicService.this, SuspensionPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("permissionType", 100);
            startActivity(intent);
            return;
        }
        showSlideMusic();
    }

    /**
     * 模式
     */
    public final int getPlayMode() {
        if (getRepeatMode() == REPEAT_NONE && getShuffleMode() == SHUFFLE_NONE) {
            return 0;
        } else if (getRepeatMode() == REPEAT_ALL && getShuffleMode() == SHUFFLE_NONE) {
            return 1;
        } else if (getRepeatMode() == REPEAT_CURRENT && getShuffleMode() == SHUFFLE_NONE) {
            return 2;
        }
        return 3;
    }

    /** A widget tap that started the service: "in.musicservie.update.your.widget", ".and." the action. */
    public void doWidgetTap(String widgetTap) {
        if (widgetTap.endsWith(".and.next")) {
            gotoNext(true);
        } else if (widgetTap.endsWith(".and.previous")) {
            prev(true);
        } else if (widgetTap.endsWith(".and.play")) {
            play();
        } else if (widgetTap.endsWith(".and.mode")) {
            changePlayMode();
        } else if (widgetTap.endsWith(".and.favorites")) {
            onFavorite();
        }
        updateWidgetNow();
    }

    /**
     * Both flags need audio permission. Shuffle play starts the library at a random track with
     * shuffle forced. Continue last playlist resumes a non-empty queue; with an empty one it
     * rebuilds from the library at the saved last id, or a random index, and then restores the
     * saved shuffle mode.
     */
    public void doShortCutFlag(String shortcutFlag) {
        try {
            AppLogger.debug("测试--", "MusicService#onStartCommand#接收到intent...Flag=" + shortcutFlag);
            if (shortcutFlag.equals("multiPlayback.musicplayer.shuffle_play")) {
                if (PermissionChecker.hasPermissions(this, new String[]{PermissionChecker.AUDIO_PERMISSION})) {
                    List<Song2> mySongList = SongRepository.getAllSongs(this);
                    if (mySongList != null && mySongList.size() > 0) {
                        long[] ret = new long[mySongList.size()];
                        for (int i = 0; i < mySongList.size(); i++) {
                            ret[i] = mySongList.get(i).getId();
                        }
                        playAll(ret, new Random().nextInt(mySongList.size()), -1L, TimberUtils.IdType.NA, true);
                    }
                }
            } else if (shortcutFlag.equals("multiPlayback.musicplayer.continue_last_playlist")) {
                if (PermissionChecker.hasPermissions(this, new String[]{PermissionChecker.AUDIO_PERMISSION})) {
                    if (mPlaylist == null || mPlaylist.size() == 0) {
                        Song2 currentSong = null;
                        Long currentMusicId = (Long) PreferenceUtils.get(this, "save_music_last_play_id", -1L);
                        if (currentMusicId != -1L) {
                            currentSong = SongRepository.getSong(this, currentMusicId);
                        }
                        List<Song2> mySongList = SongRepository.getAllSongs(this);

                        if (mySongList != null && mySongList.size() > 0) {
                            int currentPosition = new Random().nextInt(mySongList.size());
                            long[] ret = new long[mySongList.size()];
                            for (int i = 0; i < mySongList.size(); i++) {
                                ret[i] = mySongList.get(i).getId();
                                // 获取上次播放的歌的索引
                                if (currentSong != null && currentSong.getId() == mySongList.get(i).getId()) {
                                    currentPosition = i;
                                }
                            }
                            playAll(ret, currentPosition, -1L, TimberUtils.IdType.NA, false);
                        }
                        setShuffleMode(PreferenceUtils.getShuffleMode(this));
                    } else {
                        play();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A main-looper Handler that holds the service weakly; here it is used only to post and remove
     * runnables.
     */
    public static final class ServiceHandler extends Handler {

        public WeakReference<MusicService> serviceRef;

        public ServiceHandler(MusicService service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicService service = serviceRef.get();
        }
    }

    /**
     * Returns the static instance, which is null before onCreate and after onDestroy.
     */
    public static synchronized MusicService getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isActuallyPlaying();
        }
        return false;
    }

    public long duration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0L;
    }

    /**
     * Narrows the player's long position to int; millisecond values fit up to Integer.MAX_VALUE,
     * about 24.8 days.
     */
    public int position() {
        if (mPlayer != null) {
            return (int) mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seek(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    /**
     * Returns 0 without a player, or when reading the id throws; the failure is logged.
     */
    public int getAudioSessionId() {
        synchronized (this) {
            if (mPlayer == null) {
                return 0;
            }
            try {
                return mPlayer.getAudioSessionId();
            } catch (Exception e) {
                AppLogger.debug("测试",
                        "--异常##" + getClass().getSimpleName() + "#getAudioSessionId#"
                                + e.getMessage());
                return 0;
            }
        }
    }

    /**
     * The current id comes from the QueueItem at mPlayPos, so it is -1 whenever no valid entry is
     * selected.
     */
    public long getAudioId() {
        QueueItem currentTrack = getCurrentTrack();
        if (currentTrack != null) {
            return currentTrack.trackId;
        }
        return -1L;
    }

    /**
     * Each of these getters calls getCurrentMusic twice, so every call makes two repository
     * lookups by id.
     */
    public long getAlbumId() {
        if (getCurrentMusic() != null) {
            return getCurrentMusic().getAlbumId();
        }
        return -1L;
    }

    public String getAlbumName() {
        if (getCurrentMusic() != null) {
            return getCurrentMusic().getAlbumName();
        }
        return null;
    }

    public long getArtistId() {
        if (getCurrentMusic() != null) {
            return getCurrentMusic().getArtistId();
        }
        return -1L;
    }

    public String getArtistName() {
        if (getCurrentMusic() != null) {
            return getCurrentMusic().getArtistName();
        }
        return null;
    }

    public String getTrackName() {
        if (getCurrentMusic() != null) {
            return getCurrentMusic().getTitle();
        }
        return null;
    }

    /**
     * Returns the first index whose id matches; when there is no match it returns 0, the same
     * value as a match at the first entry.
     */
    public int getCurrentPlayingPosition() {
        long audioId = getAudioId();
        if (currentPlayingList != null) {
            for (int i = 0; i < currentPlayingList.size(); i++) {
                if (currentPlayingList.get(i).getId() == audioId) {
                    return i;
                }
            }
        }
        return 0;
    }

    public int getQueueSize() {
        synchronized (this) {
            return mPlaylist.size();
        }
    }

    public int getQueuePosition() {
        synchronized (this) {
            return mPlayPos;
        }
    }

    /**
     * Copies the contents into the existing list under the lock, so callers keep their own list;
     * null is ignored.
     */
    public void setCurrentPlayingList(List<Song2> soundList) {
        if (soundList != null) {
            synchronized (this) {
                currentPlayingList.clear();
                currentPlayingList.addAll(soundList);
            }
        }
    }

    /**
     * While the library is still empty, the ids are applied after an asynchronous load; otherwise
     * they are applied at once.
     */
    public void setCurrentPlaylingListByIds(long[] ids) {
        if (allSongsList.size() == 0) {
            new LoadByIdsTask(ids).execute(new String[0]);
        } else {
            applyCurrentPlayingIds(ids);
        }
    }

    /**
     * Rebuilds both the list and the id map from the given songs. For a duplicate id the map keeps
     * the later song, and null is ignored.
     */
    public void setAllSongsList(List<Song2> allSongsList) {
        if (allSongsList != null) {
            this.allSongsList.clear();
            this.allSongsHashMap.clear();
            for (int i = 0; i < allSongsList.size(); i++) {
                this.allSongsList.add(i, allSongsList.get(i));
                this.allSongsHashMap.put(allSongsList.get(i).getId(), allSongsList.get(i));
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the service show through to
     * callers.
     */
    public List<Song2> getCurrentPlayingList() {
        return this.currentPlayingList;
    }

    public List<Song2> getAllSongsList() {
        return this.allSongsList;
    }

    public List<LyricLine> getLyricList() {
        return LyricBinder.getLyricLines();
    }

    /**
     * With the library loaded, it plays it at once with shuffle forced; otherwise ShuffleAllTask
     * loads it first and then does the same.
     */
    public void shuffleAll() {
        int size = allSongsList.size();
        if (size == 0) {
            new ShuffleAllTask().execute(new String[0]);
        } else {
            setCurrentPlayingList(allSongsList);
            int length = allSongsList.size();
            long[] ret = new long[length];
            for (int i = 0; i < length; i++) {
                ret[i] = allSongsList.get(i).getId();
            }
            try {
                playAll(ret, new Random().nextInt(length), -1L, TimberUtils.IdType.NA, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新歌词
     */
    public final void updateLyric(boolean reload) {

        final Song2 currentMusic = PlaybackUtils.getCurrentMusic();

        if (currentMusic != null) {
            if (lastLyricMusicId != currentMusic.getId() || reload) {
                lastLyricMusicId = currentMusic.getId();
                // 清空歌词
                sendBroadcast(new Intent(LyricBinder.getClearLyricAction(this)));
                // 重新加载歌词
                LyricBinder.loadLyric(
                        this,
                        currentMusic.getId(),
                        currentMusic.getTitle(),
                        currentMusic.path,
                        ActivityResultDispatcher.getLyricSource(),
                        true,
                        false
                );
            }
        } else {
            lastLyricMusicId = -1;
            sendBroadcast(new Intent(LyricBinder.getNoLyricAction(MusicService.this)));
        }
    }

    /**
     * Id of the song whose lyric was last requested; -1 forces the next non-null song to load.
     */
    private long lastLyricMusicId = -1;

    public Song2 getCurrentMusic() {
        return SongRepository.getSong(MusicService.this, getAudioId());
    }

    /**
     * fill auto shuffle queue
     */
    public final void fillAutoShuffleQueue() {
        boolean doNotifyChange = false;
        if (mPlayPos > 10) {
            removeTracks(0, mPlayPos - 9);
            doNotifyChange = true;
        }
        int toAdd = 7 - (mPlaylist.size() - (mPlayPos < 0 ? -1 : mPlayPos));
        for (int i = 0; i < toAdd; i++) {
            int lookback = shuffleHistory.size();
            int idx = -1;
            while (true) {
                // On a repeat within the last lookback history entries, the window is halved and a
                // new draw made. Example: 100, 50, 25, and so on; at 0 isRecentlyPlayed returns
                // false, so the loop always ends.
                idx = shuffler.pickRandomIndex(mAutoShuffleList.length);//产生下一首歌的索引
                if (!isRecentlyPlayed(idx, lookback)) {
                    break;
                }
                lookback /= 2;
            }
            shuffleHistory.add(idx);
            if (shuffleHistory.size() > MAX_HISTORY_SIZE) {
                shuffleHistory.remove(0);
            }
            mPlaylist.add(new QueueItem(
                    mAutoShuffleList[idx], -1L, TimberUtils.IdType.NA, -1));
            doNotifyChange = true;
        }
        if (doNotifyChange) {
            AppLogger.debug(getClass().getSimpleName(), "##send queue changed");
            postServiceAction(QUEUE_CHANGED);
        }
    }

    /**
     * Scans the newest lookbacksize history entries, capped at the history size, and returns false
     * straight away for a window of 0.
     */
    public final boolean isRecentlyPlayed(int idx, int lookbacksize) {
        if (lookbacksize == 0) {
            return false;
        }
        int histsize = shuffleHistory.size();
        if (histsize < lookbacksize) {
            lookbacksize = histsize;
        }
        int maxidx = histsize - 1;
        for (int i = 0; i < lookbacksize; i++) {
            long entry = shuffleHistory.get(maxidx - i);
            if (entry == idx) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the ids of all songs as the auto shuffle list.
     *
     * @return always true
     */
    public final boolean loadAutoShuffleList() {
        final List<Song2> songs = SongRepository.getAllSongs(this);
        mAutoShuffleList = LibraryActions.songsToIdArray(songs);
        return true;
    }

    public int getShuffleMode() {
        return mShuffleMode;
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    /**
     * Does nothing when the mode is unchanged and the queue is not empty. Auto shuffle rebuilds
     * the queue, starts at index 0 with playback and returns before saving the mode. Any other
     * mode is saved to preferences together with the light queue state.
     */
    public void setShuffleMode(final int shufflemode) {
        synchronized (this) {
            if (mShuffleMode == shufflemode && mPlaylist.size() > 0) {
                return;
            }
            mShuffleMode = shufflemode;
            if (mShuffleMode == SHUFFLE_AUTO) {
                if (loadAutoShuffleList()) {
                    mPlaylist.clear();
                    fillAutoShuffleQueue();
                    mPlayPos = 0;
                    openCurrentTrack(true, true);
                    postServiceAction(META_CHANGED);
                    return;
                } else {
                    mShuffleMode = SHUFFLE_NONE;
                }
            }
            PreferenceUtils.saveShuffleMode(this, mShuffleMode);
            saveQueueState(false);
        }
    }

    /**
     * Stores the mode and saves the light state straight away, so the change survives a restart.
     */
    public void setRepeatMode(final int repeatmode) {
        synchronized (this) {
            mRepeatMode = repeatmode;
            saveQueueState(false);
        }
    }

    /**
     * Restores the queue only when audio permission is not required or has been granted.
     */
    public final void reloadQueueIfPermitted() {
        if (TimberUtils.needsAudioPermission()) {
            if (PermissionTool.hasPermissionForType(MusicService.this, PermissionTool.RequestType.AUDIO)) {
                reloadQueue();
            }
        } else {
            reloadQueue();
        }
    }

    /**
     * Restores the saved queue, position, seek position and play modes.
     */
    public void reloadQueue() {
        int cardId = mCardId;
        if (mPreferences.contains("cardid")) {
            cardId = mPreferences.getInt("cardid", ~mCardId);
        }
        if (cardId == mCardId || cardId == 0) {
            try {
                // Assigns whatever list the store returns; a failure is only logged and leaves the
                // previous list in place.
                mPlaylist = mPlaybackStateStore.loadQueue();
            } catch (Throwable e) {
                AppLogger.debug("", "Error##" + e.getMessage());
            }
        }
        if (mPlaylist != null && mPlaylist.size() > 0) {
            int pos = mPreferences.getInt("curpos", 0);
            if (pos >= 0 && pos < mPlaylist.size()) {
                mPlayPos = pos;
                synchronized (this) {
                    openCurrentTrack(true, false);
                }
                long seekpos = mPreferences.getLong("seekpos", 0L);
                // The saved seek position is applied in onPrepared once the track has loaded, and
                // only if it lies in [0, duration()); anything else starts from 0.
                mPendingSeekPos = seekpos;
                int repmode = mPreferences.getInt("repeatmode", REPEAT_NONE);
                mRepeatMode = repmode != REPEAT_ALL && repmode != REPEAT_CURRENT ? REPEAT_NONE : repmode;
                int shufmode = mPreferences.getInt("shufflemode", SHUFFLE_NONE);
                if (shufmode != SHUFFLE_AUTO && shufmode != SHUFFLE_NORMAL) {
                    shufmode = SHUFFLE_NONE;
                }
                if (shufmode != SHUFFLE_NONE) {
                    // Replaces the static history list with the saved one, so other holders of the
                    // old list no longer see updates.
                    shuffleHistory = mPlaybackStateStore.loadHistory(mPlaylist.size());
                }
                mShuffleMode = shufmode != SHUFFLE_AUTO || loadAutoShuffleList() ? shufmode : SHUFFLE_NONE;
            } else {
                mPlaylist.clear();
            }
        }
    }

    public void refresh() {
        postServiceAction(REFRESH);
    }

    /**
     * In any shuffle mode the old position is pushed first, including -1 when nothing was
     * selected, and the oldest entry is dropped beyond MAX_HISTORY_SIZE.
     */
    public void setAndRecordPlayPos(int nextPlayPos) {
        synchronized (this) {
            if (mShuffleMode != SHUFFLE_NONE) {
                shuffleHistory.add(mPlayPos);
                if (shuffleHistory.size() > MAX_HISTORY_SIZE) {
                    shuffleHistory.remove(0);
                }
            }
            mPlayPos = nextPlayPos;
        }
    }

    /**
     * Clears the pending seek and the recorded id, then debounces the load by 300 ms, so quick
     * skips load only the last path requested.
     */
    public void setDataSource(String path, boolean autoPlay) {
        mPendingSeekPos = -1L;
        mLastRecordedId = -1L;
        mPath = path;
        this.autoPlay = autoPlay;
        if (mHandler != null) { // 防止 Handler 为空导致崩溃
            mHandler.removeCallbacks(playMusic);
            mHandler.postDelayed(playMusic, 300);
        }
    }

    /**
     * Draws random indexes for open, normal shuffle and auto shuffle. It remembers the last pick
     * and keeps every pick in recentPicks and pickedSet.
     */
    public static final class ShuffleSelector {
        public int lastPick;
        public final LinkedList<Integer> recentPicks = new LinkedList<>();
        public final TreeSet<Integer> pickedSet = new TreeSet<>();
        public final Random rng = new Random();

        /**
         * When recentPicks reaches MAX_HISTORY_SIZE, the oldest half (500 entries) is removed from
         * both recentPicks and pickedSet.
         */
        public final void trimRecentPicks() {
            if (!recentPicks.isEmpty() && recentPicks.size() >= MAX_HISTORY_SIZE) {
                for (int i = 0; i < Math.max(1, MAX_HISTORY_SIZE / 2); i++) {
                    Integer id = recentPicks.removeFirst();
                    pickedSet.remove(id);
                }
            }
        }

        /**
         * Returns 0 for a count of 0 or below. A draw is repeated only while it equals lastPick,
         * more than one track exists and pickedSet lacks the value. Each accepted pick is recorded
         * and the records are then trimmed.
         */
        public int pickRandomIndex(int trackCount) {
            int nextId = 0;
            if (trackCount <= 0) {
                return 0;
            }

            try {
                do {
                    nextId = rng.nextInt(trackCount);
                } while (nextId == lastPick && trackCount > 1 && !pickedSet.contains(nextId));
                lastPick = nextId;
                recentPicks.add(nextId);
                pickedSet.add(lastPick);
                trimRecentPicks();
                return nextId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return nextId;
        }
    }
}
