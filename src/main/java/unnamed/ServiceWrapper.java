/*
 * A Factory subclass whose constructor hands the ServiceLocator singleton to AbstractFactory.
 */
package unnamed;

public final class ServiceWrapper extends AbstractFactory implements FactoryContract {
    public ServiceWrapper(ServiceArgs serviceArgs) {
        super(ServiceLocator.getInstance());
    }
}
