package unnamed;

/**
 * Told by MediaPlayerWrapper about its player: state changes, preparation, completion, errors, and
 * audio focus lost (false) or regained (true) while it should resume.
 */
public interface PlayerListener {
    void onPlayStateChanged(MediaPlayerWrapper mp, int playState);

    void onPrepared(MediaPlayerWrapper mp);

    void onAudioFocusChange(boolean focusChange);

    void onCompletion(MediaPlayerWrapper mp);

    void onError(MediaPlayerWrapper mp);
}
