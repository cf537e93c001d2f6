package app.wallpaper.service

import android.util.Log
import logging.StackTraceProvider

fun logDebug(msg: String) {
    val tag = getCallerTag()
    Log.d("WALL_tidepool4#$tag", msg)
}

fun logError(s: String?) {
    val tag = getCallerTag()
    Log.e("WALL_tidepool4#$tag", s)
}

// Simple class name taken from the stack trace, used as log tag suffix
fun getCallerTag(): String {
    // Index 2 assumes a fixed call depth, so calling through another wrapper changes which class
    // names the tag.
    val className = StackTraceProvider.currentStackTrace()[2].className
    // A name without a dot is kept whole, because lastIndexOf returns -1 and substring starts at
    // 0.
    val tag = className?.substring(className.lastIndexOf(".") + 1) ?: "null"
    return tag
}
