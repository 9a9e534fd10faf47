package unnamed;

/** Progress of a visualizer being loaded, and changes of the chosen visualizer. */
public interface VisualizerListener {
    void onVisualizerReady();

    void onVisualizerError();

    void onIndexChanged(int newIndex);
}
