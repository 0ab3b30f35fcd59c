package contextmerge

import contextops.ContextOps
import kotlin.coroutines.CoroutineContext

object ContextMerger {
    @JvmStatic
    fun merge(first: CoroutineContext, second: CoroutineContext): CoroutineContext = ContextOps.combine(first, second)
}
