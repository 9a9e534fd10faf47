/*
 * Static helpers that return a fresh PrimaryComponent or SecondaryComponent, typed as
 * DefaultComponent, on each call.
 */
package unnamed;

public abstract class DefaultFactory {

    public static DefaultComponent createPrimary() {
        return new PrimaryComponent();
    }

    public static DefaultComponent createSecondary() {
        return new SecondaryComponent();
    }
}
