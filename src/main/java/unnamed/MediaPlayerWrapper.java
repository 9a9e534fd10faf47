/*
 * Wraps one Android MediaPlayer with a numeric play state, a prepared flag and audio-focus
 * handling, and reports changes to a PlayerListener. The constructor creates the player, registers
 * this object for the prepare, completion, error and seek callbacks, and starts in state 0. load
 * prepares asynchronously, and onPrepared then sets prepared and moves to state 1 or 2, after
 * which position and duration return real values. startPlayback requests audio focus, and the
 * focus listener pauses, resumes or ducks playback, using resumeOnFocusGain to remember whether to
 * resume. After release the player field is null, so calls that touch the player do nothing.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

@Deprecated
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    public static final String TAG = MediaPlayerWrapper.class.getSimpleName();
    public Context context;
    public MediaPlayer mediaPlayer;
    public PlayerListener listener;
    /**
     * 0-空闲
     * 1-初始化完成
     * 2-正在播放
     * 3-暂停
     * 4-停止
     * 5-播放完毕
     * 6-错误
     */
    public int currentState = -1;
    /**
     * True only from onPrepared until the next load, stop, release or error. While it is false,
     * position and duration read 0.
     */
    public boolean prepared = false;

    public MediaPlayerWrapper(Context context, PlayerListener listener) {
        this.context = context;
        this.listener = listener;
        // audioManager is declared in the focus region below. It is fetched here so that
        // startPlayback and release can use it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Uses the music stream, the same stream that requestAudioFocus asks focus for.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        // The listener is already assigned, and the state changes from -1 to 0, so this call
        // notifies the listener.
        setState(0);
    }

    public int getAudioSessionId() {
        // Returns 0 when there is no player or when the player throws IllegalStateException.
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getAudioSessionId();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public long getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isActiveState() {
        // Only states 1, 2, 3 and 5 count as active. Idle, stopped, error and the initial -1 do
        // not.
        return currentState == 1 || currentState == 2 || currentState == 3 || currentState == 5;
    }

    public boolean isActuallyPlaying() {
        // All four conditions must hold, so a player that reports playing while the wrapper state
        // is not 2 reads as not playing.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying() && currentState == 2;
    }

    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // The state moves to 3 even when there is no player, and the listener hears it only if the
        // state changed.
        setState(3);
    }

    public void startPlayback() {
        // Focus is requested on every start, and state 2 is set even when the player is null.
        requestAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        setState(2);
    }

    public void release() {
        prepared = false;
        if (audioManager != null) {
            // Passes the same listener object used when requesting focus, which is how
            // AudioManager matches the abandon to the request.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // After this, load does nothing because it checks for a player, so playing again needs
            // a new wrapper.
            mediaPlayer = null;
        }
        setState(0);
    }

    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // Narrows the long position to int milliseconds, keeping only the low 32 bits for
            // values beyond int range.
            mediaPlayer.seekTo((int) position);
        }
    }

    public void setCurrentState(int state, boolean force) {
        new StringBuilder().append("setCurrentState: ").append(state);
        boolean stateChanged = currentState != state;
        currentState = state;

        // The listener fires on a real change or when force is set. onPrepared and onSeekComplete
        // force it, so a repeated identical state still notifies.
        if (stateChanged || force) {
            if (listener != null) {
                listener.onPlayStateChanged(this, state);
            }
        }
    }

    public void setState(int state) {
        setCurrentState(state, false);
    }

    // region MediaPlayer回调

    @Override
    public void onCompletion(MediaPlayer mp) {
        // State 5 is set before the listener's onCompletion, so the listener already sees the
        // completed state.
        setState(5);
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        new StringBuilder().append("onError: ").append(what).append(" ").append(extra);
        prepared = false;
        setState(6);
        if (listener != null) {
            listener.onError(this);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Goes to state 2 if the player is already playing when prepared, otherwise to 1, and
        // always notifies.
        setCurrentState(mp.isPlaying() ? 2 : 1, true);
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // After a seek the state becomes 2 if playing, otherwise 3, so a seek while stopped or
        // completed reports paused.
        setCurrentState(mp.isPlaying() ? 2 : 3, true);
    }

    /**
     * A null url throws inside the try. Failures leave prepared false, move to the error state and
     * notify the listener.
     */
    public void load(String url) {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                if (url.startsWith("content://")) {
                    mediaPlayer.setDataSource(context, Uri.parse(url));
                } else {
                    mediaPlayer.setDataSource(url);
                }
                // Returns at once; prepared becomes true later, in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (Exception e) {
                e.printStackTrace();
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void stop() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // reset after stop returns the player to idle, so a later load can set a new source.
            mediaPlayer.reset();
        }
        setState(4); // STATE_STOP
    }

    // endregion

    // region AudioFocus处理
    public AudioManager audioManager;
    /**
     * Set when focus is lost during real playback, and read and cleared on the next gain, so only
     * playback that focus loss paused is resumed.
     */
    public boolean resumeOnFocusGain = false;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Gaining focus always restores full volume, undoing the 0.2 duck below.
                    setVolume(1.0f);
                    // Resume playback
                    if (!isActuallyPlaying() && resumeOnFocusGain) {
                        // With a listener, the listener decides how to resume. Without one, the
                        // wrapper starts playback itself, which requests focus again.
                        if (listener != null) {
                            listener.onAudioFocusChange(true);
                        } else {
                            startPlayback();
                        }
                        resumeOnFocusGain = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 失去AudioFocus，暂停播放
                    if (isActuallyPlaying()) {
                        resumeOnFocusGain = true;
                        if (listener != null) {
                            listener.onAudioFocusChange(false);
                        } else {
                            pausePlayback();
                        }
                    } else {
                        // Permanent loss while not playing clears the flag, whereas transient loss
                        // leaves it unchanged.
                        resumeOnFocusGain = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 暂时失去AudioFocus，并会很快再次获得
                    if (isActuallyPlaying()) {
                        resumeOnFocusGain = true;
                        if (listener != null) {
                            listener.onAudioFocusChange(false);
                        } else {
                            pausePlayback();
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 暂时失去AudioFocus，但是可以小声播放
                    if (isActuallyPlaying()) {
                        resumeOnFocusGain = true;
                    } else {
                        resumeOnFocusGain = false;
                    }
                    // Volume drops to 0.2 whether or not audio is playing, and the player keeps
                    // running.
                    setVolume(0.2f);
                    break;
            }
        }
    };
    // endregion

}
