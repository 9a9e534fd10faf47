/*
 * Holds one Defaults2, created when the class loads and returned by getInstance.
 */
package unnamed;

public final class SharedSettings {
    public static final Defaults2 INSTANCE = new Defaults2();

    public static Defaults2 getInstance() {
        return INSTANCE;
    }
}
