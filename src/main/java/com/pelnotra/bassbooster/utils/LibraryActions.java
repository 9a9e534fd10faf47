/*
 * Static helpers for the music library. The id getters load songs from SongRepository and flatten
 * them through songsToIdArray. The action methods then use those ids to queue songs, show the
 * add-to-playlist dialog, or delete songs or playlists. Song deletion goes from confirmDeleteSongs
 * (with a dialog before Android 11) to deleteSongs, whose listener cleans up each item and then
 * fires events and the caller's SuccessCallback. Playlist deletion goes from confirmDeletePlaylist
 * to deletePlaylist. The class keeps no state of its own.
 */
package com.pelnotra.bassbooster.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvaro.music.base.data.kit.MusicDeleteKit;
import com.pelnotra.bassbooster.CooApplication;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import unnamed.ActivityResultDispatcher;
import unnamed.AddToPlaylistDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryStore;
import unnamed.MediaScanEvent;
import unnamed.MusicDeleteHelper;
import unnamed.PlaybackUtils;
import unnamed.PlaylistDeletedEvent;
import unnamed.PlaylistStore;
import unnamed.PlaylistStore2;
import unnamed.SongRepository;
import unnamed.Song2;
import unnamed.SongsChangedEvent;

/**
 * Centralized library utility for add-to-playlist, delete, etc.
 */
public class LibraryActions {

    /**
     * The context is cast to AppCompatActivity to reach its fragment manager, so any other Context
     * type throws ClassCastException. A null or empty id array returns before a dialog is created.
     */
    public static void showAddToPlaylistDialog(Context context, long[] songIds) {
        if (songIds == null || songIds.length == 0) return;
        AddToPlaylistDialog dialog = AddToPlaylistDialog.newInstance(songIds);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ADD_PLAYLIST");
    }

    /**
     * Uses the application instance rather than a caller context, so it can be called without a
     * screen. A null or empty array is ignored.
     */
    public static void addToQueue(long[] songIds) {
        if (songIds == null || songIds.length == 0) return;
        PlaybackUtils.addToQueue(CooApplication.getInstance(), songIds, -1,
                TimberUtils.IdType.NA);
    }

    /**
     * The steps run in a fixed order: delete, success toast, PlaylistDeletedEvent, then the
     * callback. The toast is shown without checking any result from deletePlaylists.
     */
    public static void deletePlaylist(Context context, long[] playlistIds,
                                      SuccessCallback callback) {
        PlaylistStore2.deletePlaylists(context, playlistIds);
        Toast.makeText(context, R.string.music_eq_msg_delete_playlist_ok, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new PlaylistDeletedEvent());
        if (callback != null) callback.success();
    }

    public static long[] getArtistSongIds(Context context, long artistId) {
        List<Song2> songs = SongRepository.getArtistSongs(context, artistId);
        return songsToIdArray(songs);
    }

    /**
     * The songs are reduced to ids and the repository builds the returned list. A null input list
     * gives null ids, which are passed on as they are.
     */
    public static List<Song2> reorderSongs(Context context, List<Song2> songList) {
        long[] ids = songsToIdArray(songList);
        return SongRepository.reorderSongsByIds(context, ids);
    }

    public static long[] getAlbumSongIds(Context context, long albumId) {
        List<Song2> songs = SongRepository.getAlbumSongs(context, albumId);
        return songsToIdArray(songs);
    }

    /**
     * Songs from all artists are joined in input order and duplicates are kept. A null artistIds
     * array throws NullPointerException in the for-each loop.
     */
    public static long[] getArtistSongIds(Context context, long[] artistIds) {
        List<Song2> songs = new ArrayList<>();
        for (long id : artistIds) songs.addAll(SongRepository.getArtistSongs(context, id));
        return songsToIdArray(songs);
    }

    /**
     * Works like the multi-artist variant: album results are joined in input order and repeats are
     * kept.
     */
    public static long[] getAlbumSongIds(Context context, long[] albumIds) {
        List<Song2> songs = new ArrayList<>();
        for (long id : albumIds) songs.addAll(SongRepository.getAlbumSongs(context, id));
        return songsToIdArray(songs);
    }

    /**
     * A null list gives null, not an empty array. Null entries become -1, so the array length
     * always equals the list size and positions line up. Example: [song id 5, null, song id 9]
     * gives [5, -1, 9].
     */
    public static long[] songsToIdArray(List<Song2> songs) {
        if (songs == null) return null;
        long[] temp = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) != null) {
                temp[i] = songs.get(i).getId();
            } else {
                temp[i] = -1;
            }
        }
        return temp;
    }

    @Deprecated
    public static long[] getSongIdsFromPaths(String[] paths) {
        List<Song2> songs = new ArrayList<>();
        // Each path's matching songs are appended, so overlapping paths can yield the same id
        // twice.
        for (String path : paths) {
            songs.addAll(SongRepository.getSongsForPath(CooApplication.getInstance(), path));
        }
        return songsToIdArray(songs);
    }

    public static long[] getSongIdsForIds(Context context, long[] ids) {
        List<Song2> songs = SongRepository.getSongsForIds(context, ids);
        return songsToIdArray(songs);
    }

    public static long[] getSongIdsForArray(Context context, long[] ids) {
        List<Song2> songs = SongRepository.getSongsForArray(context, ids);
        return songsToIdArray(songs);
    }

    public static void confirmDeleteSongs(final Activity context,
                                          final long[] songIds,
                                          final SuccessCallback callback) {
        // With an empty array, length is 0, so the plural message is chosen. On Android 11+
        // deleteSongs is still called.
        if (context == null || songIds == null) return;
        String message = context.getString(R.string.music_eq_delete_songs_q);
        if (songIds.length == 1) {
            message = context.getString(R.string.music_eq_delete_song_q);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+: delete without the confirmation dialog
            deleteSongs(context, songIds, callback);
        } else {
            // The onPositive handler runs the deletion; the onNegative one only dismisses the
            // dialog.
            new MaterialDialog.Builder(context)
                    .title(R.string.tip)
                    .content(message)
                    .positiveText(context.getString(R.string.delete))
                    .negativeText(context.getString(R.string.cancel_s))
                    .onPositive((dialog, which) -> onSongDeleteConfirmed(context, songIds, callback, dialog, which))
                    .onNegative((dialog, which) -> onDeleteCancelled(dialog, which))
                    .show();
        }
    }

    /**
     * No null check is made here. The dialog is always built, and deletion happens only through
     * onPlaylistDeleteConfirmed.
     */
    public static void confirmDeletePlaylist(Context context,
                                             long[] playlistIds,
                                             final SuccessCallback callback) {
        new MaterialDialog.Builder(context)
                .title(R.string.tip)
                .content(R.string.delete_playlist_tip)
                .positiveText(context.getString(R.string.delete))
                .negativeText(context.getString(R.string.cancel_s))
                .onPositive((dialog, which) -> onPlaylistDeleteConfirmed(context, playlistIds, callback, dialog, which))
                .onNegative((dialog, which) -> onPlaylistDeleteCancelled(dialog, which))
                .show();
    }

    /**
     * The listener's three callbacks do all follow-up work. Per-item cleanup runs in
     * onItemDeleted; the events, toast and callback run in onCompleted. A failure only shows a
     * toast and never calls the callback.
     */
    public static void deleteSongs(final Activity activity,
                                   long[] songIds,
                                   final SuccessCallback callback) {
        MusicDeleteHelper.deleteMusics(activity, songIds, new MusicDeleteKit.DeleteMusicListener() {
            @Override
            public void onFailed() {
                if (activity != null) {
                    Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted(List<Long> deleteIds) {
                // Runs once after all items: refresh, then MediaScanEvent and SongsChangedEvent (the
                // library tabs reload), then the toast, then the callback. The callback runs even
                // when activity is null.
                PlaybackUtils.refresh();
                EventBus.getDefault().post(new MediaScanEvent());
                EventBus.getDefault().post(new SongsChangedEvent());
                if (activity != null) {
                    Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) callback.success();
            }

            @Override
            public void onItemDeleted(int current, int total, long itemId) {
                // A null activity skips all per-item cleanup, including the playback removal,
                // which does not itself need the activity.
                if (activity == null) return;
                // The deleted id is removed from the playback queue, the playlist store and the
                // history store, and only then is the result dispatcher notified.
                PlaybackUtils.removeTrackById(itemId);
                PlaylistStore.getInstance(activity).removeSong(itemId);
                HistoryStore.getInstance(activity).removeSong(itemId);
                ActivityResultDispatcher.notifySongDeleted(activity, itemId);
            }
        });
    }

    /**
     * The dialog and action arguments exist to match the onPositive signature; only the deletion
     * uses the other arguments.
     */
    public static void onSongDeleteConfirmed(Activity context, long[] songIds,
                                             SuccessCallback callback,
                                             MaterialDialog dialog, DialogAction which) {
        deleteSongs(context, songIds, callback);
    }

    public static void onDeleteCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Matches the onPositive signature of the playlist dialog and hands straight to
     * deletePlaylist.
     */
    public static void onPlaylistDeleteConfirmed(Context context, long[] playlistIds,
                                                 SuccessCallback callback,
                                                 MaterialDialog dialog, DialogAction which) {
        deletePlaylist(context, playlistIds, callback);
    }

    public static void onPlaylistDeleteCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Called after a successful song or playlist deletion, on whichever thread the deletion
     * reports from.
     */
    public interface SuccessCallback {
        void success();
    }
}
