/*
 * A Glide drawable target for the stand-video poster. It mirrors the image into the fragment's
 * imgGroundProp and lets the activity's postponed enter transition start whether the load succeeds
 * or fails.
 */
package com.lorrenia.quasato.detail.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Both overrides show the drawable in imgGroundProp and start the postponed enter transition, but
 * only onResourceReady() also sets the transition cover.
 */
class PosterImageTarget(imageView: ImageView?,
                        waitForLayout: Boolean,
                        private val fragment: StandVideoFragment,
                        private val changed: Int)
    : com.bumptech.glide.request.target.DrawableImageViewTarget(imageView, waitForLayout) {

    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
        // The superclass call fills the wrapped ImageView first. The same drawable then goes to
        // the fragment's second view and its transition cover.
        super.onResourceReady(resource, transition)
        fragment.imgGroundProp.setImageDrawable(resource)
        fragment.setTransitionCover(resource)
        // This is a safe call on activity, so if the fragment is detached the postponed transition
        // is simply not started here.
        fragment.activity?.supportStartPostponedEnterTransition()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // errorDrawable may be null, and in that case imgGroundProp is cleared.
        fragment.imgGroundProp.setImageDrawable(errorDrawable)
        fragment.activity?.supportStartPostponedEnterTransition()
    }
}
