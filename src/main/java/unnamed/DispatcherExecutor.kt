/*
 * Adapts a coroutine dispatcher to Executor by dispatching each Runnable with an empty context;
 * dispatcher must be assigned before execute or toString.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class DispatcherExecutor : Executor {

    lateinit var dispatcher: CoroutineDispatcher

    override fun execute(target: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, target)
    }

    override fun toString(): String {
        return dispatcher.toString()
    }
}
