package com.lorrenia.framework

import android.app.Application
import android.content.ContextWrapper

/**
 * The application for code that has no Context of its own. StateManager.init sets it as the
 * Application starts. The companion is itself a Context that wraps the application, so `App` can be
 * passed where a Context is wanted.
 */
class App private constructor() {

    companion object : ContextWrapper(null) {

        lateinit var INSTANCE: Application

        @JvmStatic
        fun init(application: Application) {
            INSTANCE = application
            // A process that creates the application again (tests) re-points the wrapper too.
            ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }.set(this, application)
        }
    }
}
