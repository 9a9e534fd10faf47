package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Executors for work off the main thread: disk work runs one task at a time. */
class TaskExecutors {
    fun diskIo(): Executor = DISK_IO

    private companion object {
        val DISK_IO: Executor = Executors.newSingleThreadExecutor()
    }
}
