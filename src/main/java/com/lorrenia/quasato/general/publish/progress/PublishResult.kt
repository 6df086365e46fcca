package com.lorrenia.quasato.general.publish.progress

import com.lorrenia.quasato.general.publish.operation.OperationResult

/**
 * The result a PublishProgressTask fills in: failed (also read as isFailed and isInterrupted) with
 * its error, or its data. isSuccess only records that the step's own work finished; a step fails
 * its job only through failed.
 */
class PublishResult<T> : OperationResult<T>() {

    @set:JvmName("setFailedFlag")
    var failed: Boolean = false

    var isFailed: Boolean
        get() = failed
        set(value) {
            failed = value
        }

    var isInterrupted: Boolean
        get() = failed
        set(value) {
            failed = value
        }

    var isSuccess: Boolean = false

    @set:JvmName("setErrorValue")
    override var error: Throwable? = null

    var data: T? = null

    override val isError: Boolean
        get() = failed

    override val result: T?
        get() = data

    fun setError(error: Throwable?) {
        this.error = error
    }

    fun setException(exception: Throwable?) {
        this.error = exception
    }
}
