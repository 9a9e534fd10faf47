// Stand-in for the analytics SDK's switches (minified library class, not served): the app turns
// logging and reporting off at start; nothing is collected or sent.
package unnamed;

public final class w75 {
    private static boolean logging;
    private static boolean reporting;

    private w75() {
    }

    public static void i(boolean enabled) {
        logging = enabled;
    }

    public static void h(boolean enabled) {
        reporting = enabled;
    }

    /** Flushes pending events; the stand-in keeps none. */
    public static void b() {
    }
}
