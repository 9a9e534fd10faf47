/*
 * Wires the parts behind a service handle: the context and app name become suppliers through
 * ProviderFactory.of, then a ConfigSource, ConfigLoader, SessionManager and ExposureTracker are
 * built in that order, each taking earlier suppliers and pieces of the AppComponent as inputs. The
 * last three are wrapped by Optionals.cached, and getHandle returns the ExposureTracker supplier's
 * value cast to ServiceHandle.
 */
package unnamed;

import android.content.Context;

public final class ServiceGraph implements ServiceComponent {
    public final ServiceGraph self = this;
    public final AppComponent appComponent;
    public final ValueSupplier2 appName;
    public final ValueSupplier2 context;
    public final ValueSupplier2 session;
    public final ValueSupplier2 configLoader;
    public final ValueSupplier2 coordinator;
    public final ValueSupplier2 handle;

    public ServiceGraph(AppComponent component, Context context, String appName, LocalConfig localConfig) {
        this.appComponent = component;
        this.context = ProviderFactory.of(context);
        this.appName = ProviderFactory.of(appName);
        // Order matters: these fields are final and passed into later constructors, so session
        // must exist before coordinator, and coordinator and configLoader before handle.
        session = new ConfigSource(this.context, AppComponent.getConfigStore(component), AppComponent.getConfigDefaults(component));
        configLoader = Optionals.cached(new ConfigLoader(AppComponent.getConfigStore(component)));
        coordinator = Optionals.cached(new SessionManager(this.context, AppComponent.getSessionStore(component), AppComponent.getExecutor(component), session, configLoader, ClockHolder.get(), AppComponent.getSettings(component)));
        handle = Optionals.cached(new ExposureTracker(AppComponent.getExecutor(component), this.context, this.appName, coordinator, configLoader, AppComponent.getSettings(component)));
    }

    @Override
    public final ServiceHandle getHandle() {
        return (ServiceHandle) handle.getValue();
    }
}
