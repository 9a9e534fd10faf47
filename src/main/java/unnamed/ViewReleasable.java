package unnamed;

/** Something holding a visualizer view that can drop it. */
public interface ViewReleasable {
    void releaseView();
}
