// Stand-in for the coroutine library's internal continuation type that dispatchResult is written
// against: c() is its context, h() resumes it with a result.
package fa

import kotlin.coroutines.CoroutineContext

interface d_2<in T> {
    fun c(): CoroutineContext

    fun h(result: Any?)
}
