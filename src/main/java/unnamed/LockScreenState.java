package unnamed;

/**
 * Whether the lock-screen player was closed.
 */
public class LockScreenState {
    public static boolean dismissed;
}
