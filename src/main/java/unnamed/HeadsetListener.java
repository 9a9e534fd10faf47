package unnamed;

/**
 * Media-button commands found by MediaButtonHelper: headset-hook clicks (single, double, triple)
 * and the dedicated play/pause, next, previous, play and pause keys.
 */
public interface HeadsetListener {
    void onDoubleClick();

    void onSingleClick();

    void onPlayPauseKey();

    void onTripleClick();

    void onNextKey();

    void onPreviousKey();

    void onPlay();

    void onPause();
}
