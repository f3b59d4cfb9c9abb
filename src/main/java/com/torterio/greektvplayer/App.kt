/*
 * Stores the application context in a companion field at startup for code without a context; it is
 * null before onCreate.
 */
package com.torterio.greektvplayer

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        var context: Context? = null

        val appContext: Context?
            get() = context
    }

}
