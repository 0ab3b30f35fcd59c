package scope

import dispatcher.DefaultDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class AppScope(override val coroutineContext: CoroutineContext) : CoroutineScope

object DefaultDispatchers {
    /** The screens' dispatcher: their coroutines touch views, so it is the main thread's. */
    @JvmField
    val dispatcher = DefaultDispatcher()
}
