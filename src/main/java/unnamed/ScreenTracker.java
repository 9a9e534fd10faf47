package unnamed;

/**
 * Screen-view analytics (a plain stand-in: it only logs; nothing is sent anywhere).
 */
public final class ScreenTracker {
    private ScreenTracker() {
    }

    public static void trackScreen(Object screen, String label) {
        AppLogger.debug("ScreenTracker", screen.getClass().getSimpleName() + " " + label);
    }
}
