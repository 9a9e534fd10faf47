/*
 * Thread factory naming each thread "AdWorker(prefix) #n", where n starts at 1 and is taken
 * atomically, so concurrent calls get distinct numbers.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory
{
    public final String prefix;
    public final AtomicInteger threadNumber;

    public NamedThreadFactory(final String prefix) {
        this.prefix = prefix;
        this.threadNumber = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        // Example: prefix "io" gives "AdWorker(io) #1", then "#2".
        return new Thread(runnable, "AdWorker(" + this.prefix + ") #" + this.threadNumber.getAndIncrement());
    }
}
