/*
 * Builds an AbstractFactory on ServiceRegistry's default instance, whatever config is passed in.
 */
package unnamed;

public final class ServiceBinder extends AbstractFactory implements FactoryContract {
  public ServiceBinder(ServiceConfig config) {
    super(ServiceRegistry.getDefaultInstance());
  }
}
