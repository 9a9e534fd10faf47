package unnamed;

/**
 * A screen showing a visualizer, told by the visualizer when it cannot run and asked to move to
 * another one.
 */
public interface VisualizerHost {
    void onVisualizerUnsupported();

    default void pauseVisualizer() {
    }

    default void switchVisualizer(int index) {
    }

    default void cycleVisualizer() {
    }

    default void onNextVisualizer() {
    }
}
