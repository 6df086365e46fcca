/*
 * Serves repost attachments, type 5: createView builds a RepostElementView and adds it to the
 * given parent, and the attachment passed to bindAttachment is kept so getAttachment returns that
 * same object.
 */
package com.lorrenia.quasato.lofter.composer.repost

import android.view.ViewGroup
import com.lorrenia.quasato.lofter.composer.base.AttachmentPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView

class RepostElementProvider : AttachmentPresenter<RepostAttachment>() {
    override fun getType(): Int = 5
    private var attachment: RepostAttachment? = null

    override fun getAttachment(): RepostAttachment? {
        return attachment
    }

    override fun createView(viewGroup: ViewGroup): ComposerElementView<RepostAttachment> {
        return createElementView(viewGroup)
    }

    override fun bindAttachment(attachment: RepostAttachment?) {
        // Null is stored as given, so binding null makes getAttachment return null.
        this.attachment = attachment
    }

    fun createElementView(parent: ViewGroup): RepostElementView {
        val repostElementView = RepostElementView(parent.context)
        parent.addView(repostElementView)
        return repostElementView
    }
}
