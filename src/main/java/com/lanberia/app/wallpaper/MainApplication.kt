/*
 * Keeps the application context in a static field set in onCreate; appContext() throws if it is
 * called before that.
 */
package com.lanberia.app.wallpaper

import android.app.Application
import android.content.Context

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        fun appContext(): Context = context
    }
}
