package unnamed;

/**
 * Told whether a request went through (for the media refresh: whether the audio permission is held).
 */
public interface ResultCallback {
    void onResult(boolean per);
}
