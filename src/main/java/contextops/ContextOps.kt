package contextops

import kotlin.coroutines.CoroutineContext

object ContextOps {
    /** The two contexts together; on a shared key the second wins. */
    @JvmStatic
    fun combine(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
