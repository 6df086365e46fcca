/*
 * Glide target that puts a finished bitmap into the given ImageViewTouch, replacing whatever it
 * showed; the transition argument is ignored.
 */
package com.lorrenia.photoalbum.internal.ui.adapter

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

class PreviewImageTarget(private val photoView: ImageViewTouch) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        photoView.setImageBitmap(resource)
    }

}
