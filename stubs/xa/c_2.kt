// Stand-in for the coroutine library's internal dispatched continuation: s is the continuation it
// wraps, u the count of thread-context elements of its context (0 for none).
package xa

import fa.d_2
import kotlin.coroutines.CoroutineContext

class c_2<T>(@JvmField val s: d_2<T>, @JvmField val u: Any?) : d_2<T> {
    override fun c(): CoroutineContext = s.c()

    override fun h(result: Any?) = s.h(result)
}
