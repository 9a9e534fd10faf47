/*
 * Static facade over the running playback service. Most methods read MusicService.instance,
 * forward the call when it exists, and otherwise do nothing or return a fallback such as 0, -1,
 * null or an empty array. The play helpers resolve song ids through LibraryActions and then reach
 * playAll or playQueue. Those reopen the service queue unless the requested track is already
 * current in an identical queue. Queue helpers call enqueue and toast a count built by
 * getAddedToQueueMessage, while a few go through an Intent to the service, a PendingIntent,
 * ShareHelper or the playlist stores keyed by the current audio id.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.Arrays;
import java.util.List;

import multiPlayback.musicplayer.R;

public class PlaybackUtils {

    /**
     * Shared zero-length array that getQueue returns when no service exists, so loops such as the
     * one in indexInQueue run zero times instead of needing a null check.
     */
    public static final long[] EMPTY_LONG_ARRAY   = new long[0];

    //是否在播放音频
    public static boolean isPlaying() {
        // Gives false rather than failing when the service has not started.
        return null != MusicService.instance && MusicService.instance.isPlaying();
    }

    public static String getAddedToQueueMessage(Context context, int songCount) {
        // Uses the singular string only for exactly one song. For example, 3 gives "3 " followed
        // by the plural string, and 0 also takes the plural form.
        return songCount + " " + (songCount == 1 ?
                context.getResources().getString(R.string.mutil_add_to_queue_success_one)
                : context.getResources().getString(R.string.mutil_add_to_queue_success));
    }

    public static void moveQueueItem(int from, int to) {
        if (null != MusicService.instance) {
            MusicService.instance.moveQueueItem(from, to);
        }
    }

    public static void gotoNext() {
        if (null != MusicService.instance) {
            MusicService.instance.gotoNext(true);
        }
    }

    public static void openFile(String path, boolean isFinishActivity) {
        if (null != MusicService.instance) {
            MusicService.instance.openFile(path, isFinishActivity);
        }
    }

    public static void playAlbum(final Context context, final long albumId, int position, boolean forceShuffle) {
        // A null id array stops here, and an empty one is dropped inside playAll, so neither
        // reaches the service.
        long[] ids = LibraryActions.getAlbumSongIds(context, albumId);
        if (ids != null) {
            playAll(ids, position, albumId, TimberUtils.IdType.Album, forceShuffle);
        }
    }

    public static void openWithStrings(String sId, String mime, Activity context, long songId) {

        // Any active track is paused first, whichever branch follows.
        if (PlaybackUtils.isPlaying()) {
            PlaybackUtils.togglePlayPause();
        }

        // Both sId and mime must be non-empty to hand the song to ShareHelper. Otherwise only a
        // not-found toast is shown.
        if (!TextUtils.isEmpty(sId) && !TextUtils.isEmpty(mime)) {
            ShareHelper.shareSong(context, songId, sId, mime, 1001);

        } else {
            Toast.makeText(context, R.string.not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void playAll(final long[] list, int position, final long sourceId, final TimberUtils.IdType sourceType, final boolean forceShuffle) {
        // Null or empty lists return with only a log line, so the service queue is left untouched.
        if (list == null || list.length == 0) {
            AppLogger.d("测试--", "#MusicPlayer#playAll1#");
            return;
        }
        // When the service has not started, the request is dropped without any feedback to the
        // caller.
        if (null != MusicService.instance) {
            AppLogger.d("测试--", "#MusicPlayer#playAll2#");
            playAllOnService(list, position, sourceId, sourceType, forceShuffle, MusicService.instance);
        }
    }

    public static void playAllOnService(final long[] list, int position, final long sourceId, final TimberUtils.IdType sourceType, final boolean forceShuffle, MusicService service) {
        try {
            // Shuffle is set before the resume check, so forced shuffle takes effect even when the
            // method only resumes.
            if (forceShuffle) {
                service.setShuffleMode(1);
            }
            final long currentId = service.getAudioId();
            final int currentQueuePosition = getQueuePosition();
            // Resume shortcut: if position is the current queue slot, the current audio id sits at
            // that slot of list, and the queue equals list element by element, only play() is
            // called. For example, with queue {5,8,9}, slot 1 and audio id 8, calling with {5,8,9}
            // and position 1 resumes rather than restarts. The slot and queue are read through
            // MusicService.instance, not through the service argument.
            if (position != -1 && currentQueuePosition == position && currentId == list[position] && Arrays.equals(list, getQueue())) {
                service.play();
                return;
            }
            // Start index: forceShuffle sends -1, and otherwise negative positions clamp to 0.
            // Position 3 without shuffle opens at 3, and position -1 opens at 0.
            service.open(list, forceShuffle ? -1 : position < 0 ? 0 : position, sourceId, sourceType,true);//true 开启应用至前台播放
            if (null != MusicService.instance) {
                // After opening, the same ids are recorded on the service as its current playing
                // list.
                MusicService.instance.setCurrentPlaylingListByIds(list);
            }
        } catch(Exception e) {
            AppLogger.d("测试", "--异常#playAll2#" + e.getMessage());
        }
    }

    /**
     * Same flow as playAll, except the caller chooses the open flag through isOpenActivity and the
     * ids are not recorded with setCurrentPlaylingListByIds.
     */
    public static void playQueue(final long[] list, int position, final long sourceId, final TimberUtils.IdType sourceType, final boolean forceShuffle,boolean isOpenActivity) {
        if (list == null || list.length == 0) {
            AppLogger.d("测试--", "#MusicPlayer#playAll1#");
            return;
        }
        if (null != MusicService.instance) {
            AppLogger.d("测试--", "#MusicPlayer#playAll2#");
            playQueueOnService(list, position, sourceId, sourceType, forceShuffle,isOpenActivity, MusicService.instance);
        }
    }

    public static void playQueueOnService(final long[] list, int position, final long sourceId, final TimberUtils.IdType sourceType, final boolean forceShuffle,boolean isOpenActivity, MusicService service) {
        try {
            if (forceShuffle) {
                service.setShuffleMode(1);
            }
            final long currentId = service.getAudioId();
            final int currentQueuePosition = getQueuePosition();
            if (position != -1 && currentQueuePosition == position && currentId == list[position] && Arrays.equals(list, getQueue())) {
                service.play();
                return;
            }
            service.open(list, forceShuffle ? -1 : position < 0 ? 0 : position, sourceId, sourceType,isOpenActivity);//true 开启应用至前台播放
        } catch(Exception e) {
            AppLogger.d("测试", "--异常#playAll2#" + e.getMessage());
        }
    }

    public static void playArtist(final Context context, final long artistId, int position, boolean forceShuffle) {
        // Same flow as playAlbum, using the artist's song ids and IdType.Artist as the source.
        long[] ids = LibraryActions.getArtistSongIds(context, artistId);
        if (ids != null) {
            playAll(ids, position, artistId, TimberUtils.IdType.Artist, forceShuffle);
        }
    }

    public static void enqueueWithToast(final Context context, final long[] list, final long sourceId, final TimberUtils.IdType sourceType) {
        if (null != MusicService.instance) {
            // This helper and addToQueue and playNext differ in the value passed to enqueue (2
            // here, 3 in addToQueue, MusicService.NEXT in playNext), and only addToQueue catches
            // exceptions. Each toast counts list.length songs.
            MusicService.instance.enqueue(list, 2, sourceId, sourceType);
            Toast.makeText(context, getAddedToQueueMessage(context, list.length), Toast.LENGTH_SHORT).show();
        }
    }

    public static void togglePlayPause() {
        if (null != MusicService.instance) {
            // Chooses pause or play from the service's current state, so repeated calls alternate.
            if (MusicService.instance.isPlaying()) {
                MusicService.instance.pause();
            } else {
                MusicService.instance.play();
            }
        }
    }

    public static long getPosition() {
        return (MusicService.instance == null)
                ? 0
                : MusicService.instance.position();
    }

    public static void previous(final Context context, final boolean forcePrevious) {
        // A null context returns without sending anything, and failures from startService are
        // caught and logged.
        if (context == null) {
            return;
        }
        try {
            final Intent previous = new Intent(context, MusicService.class);
            // The forced and normal requests differ only in the action string set on the Intent.
            if (forcePrevious) {
                previous.setAction("multiPlayback.musicplayercom.sampledev.timber.previous.force");
            } else {
                previous.setAction("multiPlayback.musicplayercom.sampledev.timber.previous");
            }
            context.startService(previous);
        } catch (Exception e) {
            AppLogger.d("测试", "异常--MusicPlayer#previous " + e.getMessage());
        }
    }

    public static void refresh() {
        if (null != MusicService.instance) {
            MusicService.instance.refresh();
        }
    }

    public static int removeTrack(final int position) {
        // Calls the int overload of removeTrack, while removeTrackById calls the long overload.
        // Both return 0 when no service exists.
        return null != MusicService.instance ? MusicService.instance.removeTrack(position) : 0;
    }

    public static int removeTrackById(final long id) {
        return null != MusicService.instance ? MusicService.instance.removeTrack(id) : 0;
    }

    public static void seek(long position) {
        if (null != MusicService.instance) {
            MusicService.instance.seek(position);
        }
    }

    public static void toggleFavorite() {
        if (null != MusicService.instance) {
            MusicService.instance.onFavorite();
        }
    }

    public static void setQueuePosition(int position) {
        if (null != MusicService.instance) {
            MusicService.instance.setQueuePosition(position);
        }
    }

    public static void setRepeatMode(int repeatMode) {
        if (null != MusicService.instance) {
            MusicService.instance.setRepeatMode(repeatMode);
        }
    }

    public static void setShuffleMode(int shuffleMode) {
        if (null != MusicService.instance) {
            MusicService.instance.setShuffleMode(shuffleMode);
        }
    }

    public static void shuffleAll(Context context) {
        if (null == MusicService.instance) {
            return;
        }
        MusicService.instance.shuffleAll();
    }

    public static void playWithPermissionCheck(Activity activity, long songId, String sId, String mime) {
        try {
            // Stops when ShareHelper.checkPermission reports false. Otherwise openWithStrings runs
            // as the callback handed to ActionGate.run, and exceptions raised up to that hand-off
            // are logged.
            if (!ShareHelper.checkPermission(activity, sId, true)) {
                return;
            }
            ActionGate.run(activity, () -> {
                openWithStrings(sId, mime, activity, songId);
            });
        } catch (Exception e) {
            AppLogger.d("测试", "异常--" + e.getMessage());
        }
    }

    public static void playList(long[] list) {
        if (list != null && list.length != 0) {
            // Always plays from position 0 with forced shuffle, sourceId -1 and IdType.NA, so
            // playAllOnService passes -1 as the start index.
            playAll(list, 0, -1, TimberUtils.IdType.NA, true);
        }
    }

    public static void addToQueue(final Context context, final long[] list, final long sourceId, final TimberUtils.IdType sourceType) {
        if (null != MusicService.instance) {
            try {
                // Exceptions from enqueue or the toast are caught here and logged, so a failure
                // shows no toast.
                MusicService.instance.enqueue(list, 3, sourceId, sourceType);
                Toast.makeText(context, PlaybackUtils.getAddedToQueueMessage(context, list.length), Toast.LENGTH_SHORT).show();
            }catch(Exception e) {
                AppLogger.d("测试","--异常#MusicPlayer#addToQueue2#" + e.getMessage());
            }
        }
    }

    /** Queues the songs right after the current one. */
    public static void playNext(Context context, long[] list, long sourceId, TimberUtils.IdType sourceType) {
        if (null != MusicService.instance) {
            MusicService.instance.enqueue(list, MusicService.NEXT, sourceId, sourceType);
            Toast.makeText(context, PlaybackUtils.getAddedToQueueMessage(context, list.length), Toast.LENGTH_SHORT).show();
        }
    }

    public static void stop() {
        if (null != MusicService.instance) {
            MusicService.instance.stopPlayback();
        }
    }

    /** 0 no repeat, 1 repeat all, 2 repeat current, 3 shuffle. */
    public static int getPlayMode() {
        return null != MusicService.instance ? MusicService.instance.getPlayMode() : 0;
    }

    public static void changePlayMode() {
        if (null != MusicService.instance) {
            MusicService.instance.changePlayMode();
        }
    }

    public static void clearAllLists() {
        if (null != MusicService.instance) {
            // Clears the three service-held lists in place, skipping any that are null, so any
            // other holder of the same list objects also sees them empty.
            if (MusicService.instance.getCurrentPlayingList() != null)
                MusicService.instance.getCurrentPlayingList().clear();
            if (MusicService.instance.getLyricList() != null)
                MusicService.instance.getLyricList().clear();
            if (MusicService.instance.getAllSongsList() != null)
                MusicService.instance.getAllSongsList().clear();
        }
    }

    public static void removeAllTracks() {
        if (null != MusicService.instance) {
            // The Integer.MAX_VALUE end bound makes the range cover every queue index from 0.
            MusicService.instance.removeTracks(0, Integer.MAX_VALUE);
        }
    }

    @Deprecated
    public static void cycleRepeatMode() {
        if (null != MusicService.instance) {
            final int mode = MusicService.instance.getRepeatMode();
            // Cycles repeat through 0 → 2 → 1 → 0, and any other value, including 1, resets to 0.
            // Moving from 2 to 1 also switches shuffle off.
            switch (mode) {
                case 0:
                    MusicService.instance.setRepeatMode(2);
                    break;
                case 2:
                    MusicService.instance.setRepeatMode(1);
                    if (MusicService.instance.getShuffleMode() != 0) {
                        MusicService.instance.setShuffleMode(0);
                    }
                    break;
                default:
                    MusicService.instance.setRepeatMode(0);
                    break;

            }
        }
    }

    @Deprecated
    public static void cycleShuffleMode() {
        if (null != MusicService.instance) {
            final int shuffleMode = MusicService.instance.getShuffleMode();
            // Shuffle goes from 0 to 1, and in that step a repeat mode of 1 becomes 2. Shuffle
            // values 1 and 2 both go to 0, and other values are left unchanged. Together with
            // cycleRepeatMode, these cyclers never leave repeat 1 and shuffle on at once.
            switch (shuffleMode) {
                case 0:
                    MusicService.instance.setShuffleMode(1);
                    if (MusicService.instance.getRepeatMode() == 1) {
                        MusicService.instance.setRepeatMode(2);
                    }
                    break;
                case 1:
                case 2:
                    MusicService.instance.setShuffleMode(0);
                    break;

            }
        }
    }

    public static long getDuration() {
        return (MusicService.instance == null)
                ? 0
                : MusicService.instance.duration();
    }

    public static void launchActivity(@NonNull Context context, @NonNull Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // FLAG_ACTIVITY_NEW_TASK allows starting an activity from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 (S) and later require a mutability flag on a PendingIntent, so FLAG_IMMUTABLE
        // is passed there, and older versions pass 0. Request code 0 is used.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // If the PendingIntent was cancelled, the stack trace is printed and the same Intent
            // is started directly.
            e.printStackTrace();
            context.startActivity(intent);
        }
    }

    public static String getAlbumName() {
        return null != MusicService.instance ? MusicService.instance.getAlbumName() : null;
    }

    public static String getArtistName() {
        return null != MusicService.instance ? MusicService.instance.getArtistName() : null;
    }

    public static long getAlbumId() {
        return null != MusicService.instance ? MusicService.instance.getAlbumId() : -1;
    }

    public static long getCurrentPlayCount() {
        // Looks up the play count for the current audio id in PlaylistStore. With no service, the
        // lookup uses id -1.
        return PlaylistStore.getInstance(CooApplication.getInstance()).getPlayCount(PlaybackUtils.getAudioId());
    }

    public static long getAudioId() {
        return null != MusicService.instance ? MusicService.instance.getAudioId() : -1;
    }

    public static Song2 getCurrentMusic() {
        return null != MusicService.instance ? MusicService.instance.getCurrentMusic() : null;
    }

    public static int indexInQueue(final long id) {
        final long[] list = getQueue();
        // Linear scan that returns the first index holding id, or -1 if none does, including the
        // empty queue returned when no service exists.
        for (int i = 0; i < list.length; i++) {
            if (id == list[i]) {
                return i;
            }
        }
        return -1;
    }

    public static int findPositionInList(long[] mQueue, List<Song2> list) {
        try {
            // Takes the id at the service's current queue slot in mQueue, then returns the index
            // of the first Song2 in list with that id. An out-of-range slot or null arguments fall
            // into the catch and yield -1.
            long id = mQueue[PlaybackUtils.getQueuePosition()];
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).getId()) {
                    return i;
                }
            }
        } catch (Exception ignored) {

        }
        return -1;
    }

    public static int getRepeatShuffleState() {
        // Maps (repeat, shuffle) pairs: (0,0) → 0, (2,0) → 1 and (1,0) → 2. Any nonzero shuffle or
        // other repeat value gives 3. Each condition rereads both modes through the service.
        if (PlaybackUtils.getRepeatMode() == 0 && PlaybackUtils.getShuffleMode() == 0) {
            return 0;
        } else if (PlaybackUtils.getRepeatMode() == 2 && PlaybackUtils.getShuffleMode() == 0) {
            return 1;
        } else if (PlaybackUtils.getRepeatMode() == 1 && PlaybackUtils.getShuffleMode() == 0) {
            return 2;
        } else {
            return 3;
        }
    }

    public static long[] getQueue() {
        return null != MusicService.instance ? MusicService.instance.getQueue() : EMPTY_LONG_ARRAY;
    }

    public static int getQueuePosition() {
        // Without a service this returns 0, the same value as the first slot.
        return (MusicService.instance == null)
                ? 0
                : MusicService.instance.getQueuePosition();
    }

    public static int getQueueSize() {
        return null != MusicService.instance ? MusicService.instance.getQueueSize() : 0;
    }

    public static int getRepeatMode() {
        return (MusicService.instance == null)
                ? 0
                : MusicService.instance.getRepeatMode();
    }

    public static int getShuffleMode() {
        return null != MusicService.instance ? MusicService.instance.getShuffleMode() : 0;
    }

    public static String getTrackName() {
        return (MusicService.instance == null)
                ? null
                : MusicService.instance.getTrackName();
    }

    public static boolean isFavorite(Context context) {
        // Checks the current audio id in PlaylistStore2, which is -1 when no service exists.
        return PlaylistStore2.isFavorite(context, PlaybackUtils.getAudioId());
    }

    public static boolean isServiceRunning() {
        return null != MusicService.instance;
    }

    public static boolean hasPermission(Context mContext) {
        // Context.checkSelfPermission needs API 23 or later, and only PERMISSION_GRANTED counts as
        // true.
        int permissionCheck = mContext.checkSelfPermission(PermissionChecker.AUDIO_PERMISSION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

}
