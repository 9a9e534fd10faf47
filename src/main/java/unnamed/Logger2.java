package unnamed;

/**
 * Calls are discarded and neither argument is read, so null values are accepted.
 */
public final class Logger2 {
    // Intentionally does nothing
    public static void log(LogTarget target, String message) {}
}
