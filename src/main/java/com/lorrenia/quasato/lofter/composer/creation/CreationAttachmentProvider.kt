/*
 * Presents the creation element in the composer. It builds the view, passes background choices on
 * to it, and turns the view's rendered text into a CreationAttachment. The background calls and
 * buildAttachment act on whatever view getView returns, and do nothing when it is null.
 * buildAttachment blocks the calling thread until the picture file has been written.
 */
package com.lorrenia.quasato.lofter.composer.creation

import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.ViewGroup
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.quasato.lofter.composer.base.AttachmentPresenter
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment
import com.lorrenia.quasato.lofter.composer.base.ComposerElementView

class CreationAttachmentProvider : AttachmentPresenter<CreationAttachment>() {

    override fun getType(): Int = 3

    fun createElementView(parent: ViewGroup): CreationElementView {
        return CreationElementView(parent.context).apply {
            parent.addView(this)
        }
    }

    fun applyAttachment(attachment: CreationAttachment?) {

    }

    fun buildAttachment(): CreationAttachment? {
        // This returns null when there is no view or the view has no background. Otherwise
        // blockingSingle waits for the single emitted JPEG path, so this call blocks and rethrows
        // any error from the save.
        return getView<CreationElementView>()?.getPictureObservable()?.let { pictureObservable ->
            CreationAttachment(pictureObservable.blockingSingle()).apply {
                imageItem?.run {
                    // A freshly built Item starts at -1 by -1, so the size is read from the saved
                    // file. Index 0 is taken as the width and index 1 as the height.
                    if (imageWidth == -1 || imageHeight == -1) {
                        val size =
                            BitmapUtils.getImageSize(this.imagePath)
                        this.imageWidth = size[0]
                        this.imageHeight = size[1]
                    }
                }

            }
        }
    }

    override fun getAttachment(): ComposerAttachment? {
        return buildAttachment()
    }

    override fun createView(group: ViewGroup): ComposerElementView<CreationAttachment> {
        return createElementView(group)
    }

    override fun bindAttachment(attachment: CreationAttachment?) {
        applyAttachment(attachment as CreationAttachment?)
    }

    fun applyBackground(ninePatchDrawable: Drawable) {
        getView<CreationElementView>()?.setPicassoBackground(ninePatchDrawable)
    }

    fun applyBackgroundColor(colorInt: Int) {
        getView<CreationElementView>()?.setPicassoBackgroundColor(colorInt)
    }

    fun clearBackground() {
        getView<CreationElementView>()?.clearBackground()
    }


}
