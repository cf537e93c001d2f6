// Stand-in for the coroutine library's internal undispatched coroutine: it keeps the thread
// context that r_2.a saved and puts it back after it resumes.
package va

import fa.d_2
import kotlin.coroutines.CoroutineContext

@Suppress("UNCHECKED_CAST")
class i1_2(private val delegate: d_2<*>) : d_2<Any?> {
    private var saved: Pair<CoroutineContext, Any?>? = null

    fun save(context: CoroutineContext, oldValue: Any?) {
        saved = context to oldValue
    }

    /** Drops the saved context; true when there was none, so the caller restores it itself. */
    fun M(): Boolean {
        val hadSaved = saved != null
        saved = null
        return !hadSaved
    }

    override fun c(): CoroutineContext = delegate.c()

    override fun h(result: Any?) {
        (delegate as d_2<Any?>).h(result)
        saved?.let { xa.o_2.a(it.first, it.second) }
        saved = null
    }
}
