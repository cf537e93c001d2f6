/*
 * Loads the native library when the object is first used and returns three strings from it.
 */
package com.lanberia.app.wallpaper.api

object NativeObject {
    init {
        System.loadLibrary("native-lib")
    }

    external fun baseUrl(): String

    external fun initVector(): String

    external fun key(): String
}
