package scheduler

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Runnable
import kotlin.coroutines.CoroutineContext

/**
 * Android's main-thread dispatcher (Dispatchers.Main) under the name the Java files use; its
 * delays and timeouts are the main looper's.
 */
@OptIn(InternalCoroutinesApi::class)
open class MainDispatcher : CoroutineDispatcher(), Delay by Dispatchers.Main as Delay {
    override fun isDispatchNeeded(context: CoroutineContext) = Dispatchers.Main.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.Main.dispatch(context, block)
}
