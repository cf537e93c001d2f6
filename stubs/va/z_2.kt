// Stand-in for the coroutine library's internal dispatched task: i() takes its state, e() gives
// the exception a failed state holds, f() the value of a successful one.
package va

@Suppress("UNCHECKED_CAST")
abstract class z_2<in T> {
    abstract fun i(): Any?

    open fun e(state: Any?): Throwable? = (state as? Result<*>)?.exceptionOrNull()

    open fun <R> f(state: Any?): R = state as R
}
