/*
 * Keeps the comment id private and exposes only imageId and the integer type.
 */
package com.lorrenia.quasato.event

class CommentImageEvent(
    private val commentId: String?,
    val imageId: String?,
    val type: Int
) {
    companion object
}
