/*
 * Presents a RecordAttachment in the composer. createView builds a RecordElementView, adds it to
 * the parent and forwards its cover clicks to this holder's onCoverClickListener. bindAttachment
 * stores the attachment that getAttachment later returns. The cover methods cast view to
 * RecordElementView and delegate to it, falling back to doing nothing, false or null while view is
 * null.
 */
package com.lorrenia.quasato.lofter.composer.record

import android.view.ViewGroup

import com.lorrenia.quasato.lofter.composer.base.AttachmentPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

import io.reactivex.Observable

class RecordAttachmentHolder : AttachmentPresenter<RecordAttachment>() {
    override fun createView(parent: ViewGroup): RecordElementView {
        return RecordElementView(parent.context).also {
            parent.addView(it)
            // The holder's listener is read only when a click happens, so onCoverClickListener may
            // be assigned after the view has been created.
            it.coverClickListener = object : RecordElementView.OnCoverClickListener{
                override fun onCoverClick() {
                    onCoverClickListener?.onCoverClick()
                }
            }
        }
    }

    var recordAttachment: RecordAttachment? = null
    var onCoverClickListener: OnCoverClickListener? = null

    override fun bindAttachment(attachment: RecordAttachment?) {
        // A null attachment throws here.
        this.recordAttachment = attachment as RecordAttachment
    }

    override fun getAttachment(): ComposerAttachment? {
        return recordAttachment
    }

    /**
     * Matches RecordAttachment.getAttachmentType.
     */
    override fun getType(): Int = 6

    interface OnCoverClickListener {
        fun onCoverClick()
    }

    fun setCoverUrl(coverUrl: String) {
        (view as RecordElementView?)?.run {
            setCoverUrl(coverUrl)
        }
    }

    fun restoreOldCover() {
        (view as RecordElementView?)?.run {
            restoreOldCover()
        }
    }

    fun isBackToOldCoverShown(): Boolean {
        (view as RecordElementView?)?.run {
            return isBackToOldCoverShown()
        }
        return false
    }

    /**
     * With no view this returns null, while a view that has no cover yet returns an error
     * Observable instead, so callers must handle both cases.
     */
    fun getCoverPath() : Observable<String>? {
        (view as RecordElementView?)?.run {
            return getCoverPath()
        }
        return null
    }
}
