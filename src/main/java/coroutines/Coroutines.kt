package coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import scheduler.MainDispatcher
import scope.AppScope
import scope.DefaultDispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine calls that the Java classes make.
 */
object Coroutines {
    /** A scope over the context, with a job of its own when the context has none. */
    @JvmStatic
    fun createScope(context: CoroutineContext): AppScope =
        AppScope(if (context[Job] != null) context else context + Job())

    /** Starts a suspending task, such as a task's `invoke`, in the scope. */
    @JvmStatic
    fun launchIn(scope: CoroutineScope, task: suspend () -> Unit): Job = scope.launch { task() }

    /** Starts a plain task in the scope, on the scope's dispatcher. */
    @JvmStatic
    fun launchIn(scope: CoroutineScope, task: Runnable): Job = scope.launch { task.run() }

    @JvmStatic
    fun cancelScope(scope: CoroutineScope) = scope.cancel()
}

object AppDispatchers {
    @JvmField
    val io: CoroutineDispatcher = Dispatchers.IO

    @JvmField
    val main: MainDispatcher = DefaultDispatchers.dispatcher
}

/** A scope's job; a failing child cancels it, as with [Job]. */
@OptIn(InternalForInheritanceCoroutinesApi::class)
class ScopeJob(parent: Job?) : CompletableJob by Job(parent)

/** A result that is completed once and awaited. It starts active; [active] keeps the callers' form. */
@OptIn(InternalForInheritanceCoroutinesApi::class)
class CompletableGate(active: Boolean) : CompletableDeferred<Any?> by CompletableDeferred()
