package unnamed;

/**
 * Starts from the default instance of {@link Defaults}.
 */
public final class DefaultFactoryImpl extends AbstractFactory implements FactoryContract {

    public DefaultFactoryImpl(Registry registry) {
        // Every instance is built on Defaults.getDefaultInstance(), whatever registry is passed.
        super(Defaults.getDefaultInstance());
    }

}
