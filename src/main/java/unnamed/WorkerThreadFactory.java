package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// This factory uses an integer starting with 1 to suffix worker thread names of an executor.
public final class WorkerThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCount;

    public WorkerThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        // Numbering starts at 1.
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls get distinct numbers. Example:
        // "AdWorker(io) #1", then "#2".
        return new Thread(runnable, ("AdWorker(" + this.namePrefix) + ") #" + this.threadCount.getAndIncrement());
    }
}
