/*
 * Supplies the desktop lyric window with playback state and display settings, and receives its
 * button actions.
 */
package unnamed;

/**
 * What the desktop lyric window asks of the player.
 */
public interface DesktopLyricCallbacks {
    void desktop_startMainActivity();

    int desktop_getTextColor();

    /**
     * The window ignores a size of zero or less and keeps its current text size.
     */
    float desktop_getTextSize();

    void desktop_saveTextSize(float size);

    void desktop_saveTextColor(int currentColorValue);

    String desktop_getUpdateMusicInfoAction();

    String desktop_getUpdatePlayStateAction();

    boolean desktop_isPlaying();

    String desktop_getTitle();

    long desktop_getCurrentPosition();

    long desktop_getDuration();

    void desktop_playOrPause();

    /**
     * True skips forward, false skips back.
     */
    void desktop_playNext(boolean isNext);

    void desktop_close();

    void desktop_lock();
}
