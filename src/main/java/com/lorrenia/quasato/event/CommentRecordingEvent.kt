/*
 * Keeps a comment id, a recording id and an integer type, all private.
 */
package com.lorrenia.quasato.event

class CommentRecordingEvent(
    private val commentId: String?,
    private val recordingId: String?,
    private val type: Int
) {
    companion object
}
