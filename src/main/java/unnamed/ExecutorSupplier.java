/*
 * Supplies a new single-thread executor on each provide call, built with the shared default thread
 * factory and checked by Preconditions2.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorSupplier implements InstanceProvider {
    @Override
    public final Object provide() {
        ExecutorService executor = Executors.newSingleThreadExecutor(ThreadFactories.defaultFactory);
        Preconditions2.requireProvided(executor);
        return executor;
    }
}
