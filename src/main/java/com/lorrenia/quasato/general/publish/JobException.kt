/*
 * Exception carrying an integer code; Job uses 0 for a thrown failure and 1 for an empty step
 * list.
 */
package com.lorrenia.quasato.general.publish

data class JobException(
    val code: Int,
    override val message: String? = null,
    override val cause: Throwable? = null
) : Exception(message, cause) {

    companion object
}
