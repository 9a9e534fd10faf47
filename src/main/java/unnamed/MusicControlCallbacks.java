package unnamed;

/**
 * What the visualizer screens ask of the player, and its play-state broadcast for equalizer apps.
 */
public interface MusicControlCallbacks {
    void sendEqBroadcast();

    void vi_next();

    void vi_playorpause();

    boolean vi_isPlaying();

    String vi_artist();

    String vi_title();

    /** Action of the broadcast sent when the track changes. */
    String vi_metachange();

    /** Action of the broadcast sent when playback starts or stops. */
    String vi_playstatechange();
}
