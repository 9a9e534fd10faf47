/*
 * Attaches a suppressed exception by calling addSuppressed through reflection; any reflective
 * failure is swallowed, and the exception is then left unchanged.
 */
package unnamed;

public final class ThrowableUtils {
    public static void addSuppressed(Throwable exception, Throwable suppressed) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(exception, suppressed);
        } catch (Exception ignored) {
        }
    }
}
