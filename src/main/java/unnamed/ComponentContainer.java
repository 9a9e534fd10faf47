/*
 * Class-keyed lookup contract that fetches one instance, a set of instances, a provider for
 * either, or a deferred instance.
 */
package unnamed;

import java.util.Set;

public interface ComponentContainer {
    <T> T get(Class<T> cls);

    <T> InstanceProvider<T> getProvider(Class<T> cls);

    <T> InstanceProvider<Set<T>> getSetProvider(Class<T> cls);

    <T> Set<T> getSet(Class<T> cls);

    <T> DeferredInstance<T> getDeferred(Class<T> cls);
}
