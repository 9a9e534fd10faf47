/*
 * Checks and applies an edited title, artist and album for a song. The checks run in order: a null
 * activity or song, a missing audio permission, or no real change each return silently. After
 * that, each new field is rejected with a toast if it is empty or 100 characters or longer. Only
 * when every check passes is the change passed to ActivityResultDispatcher. On success, its
 * listener shows a toast, sends a broadcast, posts a SongUpdateEvent and calls the optional
 * callback.
 */
package com.pelnotra.bassbooster.dao;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnotra.bassbooster.utils.PermissionTool;

import multiPlayback.musicplayer.R;

import unnamed.ActivityResultDispatcher;
import unnamed.MusicInfoChangeListener;
import unnamed.Song2;
import unnamed.SongUpdateEvent;
import org.greenrobot.eventbus.EventBus;

public class MusicDao {

    // 更改 歌曲信息
    public static void updateMusicInfo(final Activity activity, final Song2 music,
                                       final String newTitle, final String newArtist, final String newAlbum) {
        // Passes no callback, so success shows only through the toast, the broadcast and the
        // event.
        updateMusicInfo(activity, music, newTitle, newArtist, newAlbum, null);
    }

    // 更改 歌曲信息
    public static void updateMusicInfo(final Activity activity, final Song2 music,
                                       final String newTitle, final String newArtist,
                                       final String newAlbum, final ChangeMusicInfoCallback callback) {
        if (null == activity || null == music) return;
        if (!PermissionTool.hasPermissionForType(activity, PermissionTool.RequestType.AUDIO)) return;
        // TextUtils.equals treats two nulls as equal, so handing back the song's current values
        // does nothing.
        if (TextUtils.equals(music.getTitle(), newTitle)
                && TextUtils.equals(music.getArtist(), newArtist)
                && TextUtils.equals(music.getAlbum(), newAlbum)) {
            return;
        }
        // The three new values must not be null from here on, because isEmpty is called on each
        // one.
        if (newTitle.isEmpty()) {
            Toast.makeText(activity, R.string.music_name_not_null, Toast.LENGTH_SHORT).show();
            return;

        } else if (newTitle.length() >= 100) {
            Toast.makeText(activity, R.string.name_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // Artist and album use the same empty-name message and the same length limit as the title.
        if (newArtist.isEmpty()) {
            Toast.makeText(activity, R.string.music_name_not_null, Toast.LENGTH_SHORT).show();
            return;

        } else if (newArtist.length() >= 100) {
            Toast.makeText(activity, R.string.name_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        if (newAlbum.isEmpty()) {
            Toast.makeText(activity, R.string.music_name_not_null, Toast.LENGTH_SHORT).show();
            return;

        } else if (newAlbum.length() >= 100) {
            Toast.makeText(activity, R.string.name_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        ActivityResultDispatcher.changeMusicInfo(activity, music.getId(),
                music.getTitle(), newTitle, newArtist, newAlbum, new MusicInfoChangeListener() {
                    @Override
                    public void changeMusicInfoToRefreshList(boolean result, long id, String title,
                                                             String artist, String album) {
                        // A false result does nothing: there is no toast, broadcast, event or
                        // callback.
                        if (result) {
                            Toast.makeText(activity, activity.getString(R.string.modify_name_success), Toast.LENGTH_SHORT).show();
                            activity.sendBroadcast(new Intent("multiPlayback.musicplayer.action.CHANGE_MUSIC_INFO"));
                            // The event carries the original song's ids together with the title,
                            // artist and album reported by the listener, so subscribers can update
                            // their copies.
                            EventBus.getDefault().post(new SongUpdateEvent(
                                    music.getId(),
                                    music.getAlbumId(),
                                    music.getArtistId(),
                                    title,
                                    artist,
                                    album
                            ));
                            if (callback != null) callback.success();
                        }
                    }
                });
    }


    public interface ChangeMusicInfoCallback {
        void success();
    }
}
