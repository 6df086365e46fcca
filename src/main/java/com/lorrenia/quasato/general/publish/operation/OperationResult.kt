package com.lorrenia.quasato.general.publish.operation

/**
 * What one step of a publish job produced: its result, or the error that stops the job.
 */
open class OperationResult<T> {
    open val isError: Boolean
        get() = false

    open val error: Throwable?
        get() = null

    open val result: T?
        get() = null
}
