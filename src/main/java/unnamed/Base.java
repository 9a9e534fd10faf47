package unnamed;

/** Marker type of the no-op listeners {@link NoOpListener2} and {@link NoopListener}; it declares no members. */
public interface Base {
}
