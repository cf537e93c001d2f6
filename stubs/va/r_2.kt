// Stand-in for the coroutine library's internal updateUndispatchedCompletion: an undispatched
// continuation keeps the thread context to restore; any other gives null.
package va

import fa.d_2
import kotlin.coroutines.CoroutineContext

object r_2 {
    fun a(continuation: d_2<*>, context: CoroutineContext, oldValue: Any?): i1_2? {
        if (continuation !is i1_2) return null
        continuation.save(context, oldValue)
        return continuation
    }
}
