// Stand-in for the coroutine library's internal thread-context helpers: c() makes a context the
// thread's current one and returns the one before, a() puts that back; a_5 means "no elements".
package xa

import kotlin.coroutines.CoroutineContext

object o_2 {
    @JvmField
    val a_5 = Any()

    private val current = ThreadLocal<CoroutineContext?>()

    fun c(context: CoroutineContext, countOrElement: Any?): Any? {
        if (countOrElement == 0) return a_5
        val oldValue = current.get()
        current.set(context)
        return oldValue
    }

    fun a(context: CoroutineContext, oldValue: Any?) {
        if (oldValue === a_5) return
        current.set(oldValue as CoroutineContext?)
    }
}
