/*
 * Glide target that draws the loaded drawable into the image view and mirrors the request state
 * onto a loading indicator and a retry panel. Each callback calls the superclass first, so the
 * image view still receives the placeholder, result or error drawable, and then sets the two
 * views.
 */
package com.lorrenia.quasato.detail.exhibit

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

/**
 * 图片预览那个Target
 */
class PreviewTarget(private val llRetry: LinearLayout, private val loading: STLoadingView, private val photoView: ImageViewTouch, view: ImageView) : DrawableImageViewTarget(view) {
    /**
     * Each load start, including a retry, hides the retry panel and shows a running spinner.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        llRetry.visibility = View.GONE
        loading.startLoading()
        loading.visibility = View.VISIBLE
    }

    /**
     * On success the spinner is stopped before it is hidden.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        llRetry.visibility = View.GONE
        loading.stopLoading()
        loading.visibility = View.GONE
    }

    /**
     * On failure the spinner stops and the retry panel appears, and tapping it starts the load
     * again.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        llRetry.visibility = View.VISIBLE
        loading.stopLoading()
        loading.visibility = View.GONE
    }
}
