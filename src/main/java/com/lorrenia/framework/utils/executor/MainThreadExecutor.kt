/*
 * Runs Runnables on the main thread's Looper through one Handler: execute posts at once,
 * postDelayed waits delay milliseconds, and removeCallbacks cancels pending posts of that same
 * Runnable instance.
 */
package com.lorrenia.framework.utils.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class MainThreadExecutor : Executor {

    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }

    fun postDelayed(command: Runnable, delay: Long) {
        handler.postDelayed(command, delay)
    }

    fun removeCallbacks(command: Runnable) {
        handler.removeCallbacks(command)
    }

}
