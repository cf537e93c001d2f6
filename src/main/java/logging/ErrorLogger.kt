/*
 * Logs an error at error level, tagged with prefix followed by tag.
 */
package logging

import android.util.Log

object ErrorLogger {
    fun log(prefix: String, tag: String, method: String, e: Throwable) {
        Log.e(prefix + tag, method, e)
    }
}
