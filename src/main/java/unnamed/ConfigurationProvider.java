/*
 * A factory whose base class receives the settings from ConfigDefaults.create() at construction.
 */
package unnamed;

public final class ConfigurationProvider extends AbstractFactory implements FactoryContract {

    public ConfigurationProvider(Registry registry) {
        super(ConfigDefaults.create());
    }
}
