/*
 * Defines what the floating player needs from the music service. This covers playback control, the
 * song lists it can show (all songs, queue, favorites, recently played), and the current song's
 * position and duration. It also covers the action strings the player uses to watch for song,
 * play-state and playlist updates.
 */
package unnamed;

import android.widget.ImageView;

import java.util.List;

/**
 * What the floating (edge) player asks of the music service.
 */
public interface MusicService2 {
    void float_startMainActivity();

    void float_toggleFavorite();

    void float_changePlayMode();

    void float_playList(List<Song2> playList, int position);

    void float_playOrPause();

    void float_removeSlide();

    List<Song2> float_getAllMusicList();

    String float_getUpdateMusicInfoAction();

    String float_getUpdatePlayStateAction();

    int float_getPlayMode();

    boolean float_isPlaying();

    List<Song2> float_getQueueList();

    int float_getQueuePosition();

    void float_loadItemCover(ImageView imageView, long songId, long albumId);

    List<Song2> float_getFavoriteList();

    String float_getUpdatePlaylistAction();

    boolean float_isFavorite();

    void float_seekTo(long progress);

    void float_playNext(boolean isNext);

    List<Song2> float_getRecentlyList();

    long float_getDuration();

    long float_getCurrentPosition();

    Song2 float_getCurrentMusic();
}
