/*
 * An abstract source of two component factories, an executor factory and a scope holder.
 */
package unnamed;

public abstract class ComponentProvider {
    public abstract ComponentFactory getFirstFactory();

    public abstract ComponentFactory getSecondFactory();

    public abstract ExecutorFactory getSignalsProvider();

    public abstract ScopeHolder getConfigProvider();
}
