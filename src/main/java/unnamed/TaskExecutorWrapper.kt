/*
 * Forwards tasks to a delegate TaskExecutor and returns its result; executeTask first wraps a
 * Kotlin lambda as a Runnable through RunnableWrapper.
 */
package unnamed

internal class TaskExecutorWrapper(private val delegate: TaskExecutor) : TaskExecutor {

    fun executeTask(task: () -> Unit): Boolean {
        return delegate.execute(RunnableWrapper.wrap(task))
    }

    fun executeRunnable(task: Runnable): Boolean {
        return delegate.execute(task)
    }

    override fun execute(task: Runnable): Boolean {
        return delegate.execute(task)
    }

}
