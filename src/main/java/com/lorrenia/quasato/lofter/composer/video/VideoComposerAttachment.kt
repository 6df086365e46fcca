/*
 * Presents the video attachment in the composer and mirrors its first Item onto a
 * VideoElementView. bindAttachment loads items from a saved attachment. setItem keeps the list to
 * a single Item and pushes it to the view. getAttachment packs the current list into a new
 * VideoAttachment that shares the same Item objects.
 */
package com.lorrenia.quasato.lofter.composer.video

import android.view.ViewGroup
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.quasato.lofter.composer.base.AttachmentPresenter

class VideoComposerAttachment(private val interaction: VideoElementView.VideoElementInteraction? = null) :
    AttachmentPresenter<VideoAttachment>() {
    override fun getType(): Int = 4

    override fun createView(parent: ViewGroup): VideoElementView {
        val ctx = parent.context
        val view = VideoElementView(ctx)
        view.interaction = interaction
        parent.addView(view)
        return view
    }

    val videoList by lazy { mutableListOf<VideoAttachment.Item>() }

    /**
     * Appends to whatever the list already holds; it does not clear the list first.
     */
    override fun bindAttachment(attachment: VideoAttachment?) {
        if (attachment != null) {
            videoList.addAll(attachment.videoList)
        }
    }

    override fun getAttachment(): VideoAttachment {
        val att = VideoAttachment()
        att.videoList.addAll(videoList)
        return att
    }

    fun clearItems() {
        videoList.clear()
        (view as VideoElementView?)?.hideView()
    }

    /**
     * Before the previous item is replaced, its secondaryBgmId, when set, is passed to
     * CaptureFacade.deleteCaptureDraft. The list is then reset to hold only the new item.
     */
    fun setItem(item: VideoAttachment.Item) {
        videoList.firstOrNull()?.let {
            if (it.secondaryBgmId != null) {
                CaptureFacade.deleteCaptureDraft(it.secondaryBgmId!!)
            }
        }
        videoList.clear()
        videoList.add(item)
        (view as VideoElementView?)?.setVideoItem(item)
    }

    fun getItem(): VideoAttachment.Item? {
        return if (videoList.isNotEmpty()) videoList[0] else null
    }
}
