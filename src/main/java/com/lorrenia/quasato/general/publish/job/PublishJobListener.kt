package com.lorrenia.quasato.general.publish.job

/**
 * A Job's progress, told on the main thread.
 */
interface PublishJobListener {
    fun onStart(jobId: Int) {}

    fun onProgress(jobId: Int, progress: Float) {}

    fun onSuccess(jobId: Int, result: Any?) {}

    fun onError(jobId: Int, error: Throwable?) {}

    fun onCancelled(jobId: Int) {}
}
