/*
 * Forwards a tap on one rendered reply to the adapter's listener at click time, and does nothing
 * while that listener is null.
 */
package com.lorrenia.quasato.detail.exhibit

import android.view.View

internal class ReplyClickListener(private val replyModel: CommentAdapter.ReplyModel, private val adapter: CommentAdapter, private val holder: CommentAdapter.CommentHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.listener?.onReplyContentClick(replyModel)
    }
}
