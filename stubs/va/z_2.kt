// Stand-in for the coroutine library's internal dispatched task: i() takes its state, e() gives
// the exception of a failed state (the throwable itself), f() the value of a successful one.
package va

abstract class z_2<in T> {
    abstract fun i(): Any?

    open fun e(state: Any?): Throwable? = state as? Throwable

    open fun f(state: Any?): Any? = state
}
