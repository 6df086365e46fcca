/*
 * Shared thread pool for jobs; with an unbounded queue it never grows past two threads, so extra
 * runnables wait.
 */
package com.lorrenia.quasato.uploader.version2.a

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object JobExecutor {
    private val executor = ThreadPoolExecutor(2, 5, 60, TimeUnit.SECONDS, LinkedBlockingQueue())

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
