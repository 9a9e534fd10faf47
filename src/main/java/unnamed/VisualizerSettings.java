package unnamed;

import android.app.Application;

/**
 * Shared state of the visualizer screens: the player they control (the music service), its audio
 * session, the screen to tell about visualizer events and the chosen visualizer. The names list
 * the native visualizers in order; types and styles are the same list.
 */
public final class VisualizerSettings {
    private static VisualizerSettings instance;

    public final String[] visualizerNames = {"NORMAL", "SPIN", "LIQUID", "PARTICLE", "PARTICE_IMMERSIVE",
            "SPECTRUM2", "LIQUIE_POWER_SAVER", "COLOR_WAVES"};
    public final String[] types = visualizerNames;
    public final String[] styles = visualizerNames;
    public int currentIndex;
    public boolean active;
    public boolean interactive;
    private Application application;
    private MusicControlCallbacks player;
    private VisualizerHost listener;
    private int audioSessionId;

    private VisualizerSettings() {
    }

    public static synchronized VisualizerSettings getInstance() {
        if (instance == null) {
            instance = new VisualizerSettings();
        }
        return instance;
    }

    /** The service is going away: its player and session are forgotten. */
    public static synchronized void release() {
        instance = null;
    }

    /** A visualizer screen closed: its state is dropped but the attached player stays. */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.listener = null;
            instance.currentIndex = 0;
            instance.active = false;
            instance.interactive = false;
        }
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void attach(MusicControlCallbacks player) {
        this.player = player;
    }

    public MusicControlCallbacks getPlayer() {
        return player;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setListener(VisualizerHost listener) {
        this.listener = listener;
    }

    public VisualizerHost getListener() {
        return listener;
    }
}
