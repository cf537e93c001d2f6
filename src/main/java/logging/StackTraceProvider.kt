package logging

/** The stack of the caller: inlined, so that index 2 is the class that called the log helper. */
object StackTraceProvider {
    @JvmStatic
    @Suppress("NOTHING_TO_INLINE")
    inline fun currentStackTrace(): Array<StackTraceElement> = Throwable().stackTrace
}
