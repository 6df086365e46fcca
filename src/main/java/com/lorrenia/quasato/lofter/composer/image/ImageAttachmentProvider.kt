/*
 * Keeps the working list of images for the composer's image element and turns it into an
 * ImageAttachment. Items come in through bindAttachment or replaceItems and are pushed to whatever
 * view getView returns. They leave through buildAttachment, which first measures any unsized item.
 * In replaceItems, items holding a mediaId are matched to incoming items by path; a match has its
 * fields carried over, and an item without one has its capture draft deleted.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.view.ViewGroup
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.quasato.lofter.composer.base.AttachmentPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView

class ImageAttachmentProvider(private val interaction: ImageElementView.InteractionListener? = null) :
    AttachmentPresenter<ImageAttachment>() {

    override fun getType(): Int = 2

    fun createElementView(parent: ViewGroup): ImageElementView {
        return ImageElementView(parent.context).apply {
            this.interaction = this@ImageAttachmentProvider.interaction
            parent.addView(this)
        }
    }

    private val imageList: MutableList<ImageAttachment.Item> by lazy {
        mutableListOf<ImageAttachment.Item>()
    }

    fun applyAttachment(attachment: ImageAttachment?) {
        // This appends rather than replaces, so binding twice lists the same items twice.
        attachment?.imageList?.let { imageList.addAll(it) }
    }

    fun buildAttachment(): ImageAttachment {
        return ImageAttachment().apply {
            this@ImageAttachmentProvider.imageList.forEach { item ->
                if (item.imageWidth == -1 || item.imageHeight == -1) {
                    val size =
                        BitmapUtils.getImageSize(item.imagePath)
                    item.imageWidth = size[0]
                    item.imageHeight = size[1]
                }
            }
            // Inside apply, imageList is the new attachment's list. It receives the same Item
            // objects this provider holds.
            imageList.addAll(this@ImageAttachmentProvider.imageList)
        }
    }

    override fun getAttachment(): ComposerAttachment {
        return buildAttachment()
    }

    override fun createView(group: ViewGroup): ComposerElementView<ImageAttachment> {
        return createElementView(group)
    }

    override fun bindAttachment(attachment: ImageAttachment?) {
        applyAttachment(attachment as ImageAttachment?)
    }


    fun replaceItems(itemList: List<ImageAttachment.Item>) {
        val removeList = mutableListOf<ImageAttachment.Item>()
        imageList.forEach { item ->
            if (item.mediaId != null && itemList.firstOrNull { it.imagePath == item.localPath } == null) {
                removeList.add(item)
            }
        }
        removeList.forEach { item ->
            item.mediaId?.run { CaptureFacade.deleteCaptureDraft(this) }
        }

        itemList.forEach { _item ->
            val find = imageList.firstOrNull { item -> item.localPath == _item.imagePath }
            // A match copies the old fields onto the incoming item. For example, incoming
            // imagePath "p" matching an old item whose localPath is "p" and imagePath is "q" ends
            // with imagePath "q", localPath "p" and the old mediaId.
            if (find != null) {
                _item.mediaId = find.mediaId
                _item.imagePath = find.imagePath
                _item.localPath = find.localPath
                _item.source = find.source
            }
        }
        imageList.clear()
        // The incoming list replaces the old one wholesale, and its order is what the view
        // receives.
        imageList.addAll(itemList)
        getView<ImageElementView>()?.setImages(imageList)
    }


    fun removeItem(index: Int) {
        // A bad index throws IndexOutOfBoundsException before the view is touched, so the list and
        // the view stay in step.
        imageList.removeAt(index)
        getView<ImageElementView>()?.removeImage(index)
    }

    fun getItem(index: Int): ImageAttachment.Item {
        return imageList[index]
    }

    fun getItems(): List<ImageAttachment.Item> {
        // This returns the live list itself, so callers see later changes to it.
        return imageList
    }
}
