/*
 * Supplies a value from Instances.create() on each get call; the shared INSTANCE holds no state.
 */
package unnamed;

public final class SingletonProvider implements ValueSource {
    public static final SingletonProvider INSTANCE = new SingletonProvider();

    @Override
    public final Object get() {
        Setting setting = Settings.CURRENT;
        return Instances.create();
    }
}
