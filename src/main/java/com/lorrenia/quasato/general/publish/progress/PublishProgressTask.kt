/*
 * A publish step that subclasses implement through execute; they call reportProgress to store the
 * latest progress and pass it to the optional listener on the calling thread, and each task
 * carries a non-negative weight.
 */
package com.lorrenia.quasato.general.publish.progress

import java.util.concurrent.Callable

abstract class PublishProgressTask<Result> : Callable<Any?> {

    var listener: ProgressListener? = null

    // 当前任务进度
    var progress: Float = 0.0f
        private set

    // 当前任务权重, 不能小于 0
    var weight: Float = 0.0f
        set(w) {
            if (w < 0.0f) {
                throw IllegalArgumentException("weight must >= 0.0f, param weight=$w")
            }
            field = w
        }

    protected fun reportProgress(progress: Float) {
        this.progress = progress
        listener?.onProgress(this, progress)
    }

    abstract fun execute(): PublishResult<Result>

    interface ProgressListener {
        fun onProgress(task: PublishProgressTask<*>, progress: Float)
    }

    companion object {
    }
}
