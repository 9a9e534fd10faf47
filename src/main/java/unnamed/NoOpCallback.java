/*
 * Callback that declares no methods, with one shared INSTANCE to pass around.
 */
package unnamed;

public final class NoOpCallback implements Callback {
    public static final NoOpCallback INSTANCE = new NoOpCallback();
}
