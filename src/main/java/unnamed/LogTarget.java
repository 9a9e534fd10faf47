package unnamed;

/** Where a {@link Logger2} message would go; Logger2 discards every message, so it declares no members. */
public interface LogTarget {
}
