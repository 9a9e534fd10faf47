package unnamed;

/** Keys of fragment argument bundles. */
public final class ArgumentKeys {
    /** int: the OpenGL visualizer type a VisualizerFragment shows. */
    public static final String VISUALIZER_TYPE = "visualizer_type";

    private ArgumentKeys() {
    }
}
