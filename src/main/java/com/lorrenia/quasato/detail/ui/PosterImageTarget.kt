package com.lorrenia.quasato.detail.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Both overrides show the drawable in imgGroundProp and start the postponed enter transition, but
 * only a() also sets the transition cover.
 */
class PosterImageTarget(imageView: ImageView?,
                        waitForLayout: Boolean,
                        private val fragment: StandVideoFragment,
                        private val changed: Int)
    : com.bumptech.glide.f.a.d(imageView, waitForLayout) {

    override fun a(resource: Drawable, transition: com.bumptech.glide.f.b.d<in Drawable>?) {
        super.a(resource, transition)
        fragment.imgGroundProp.setImageDrawable(resource)
        fragment.setTransitionCover(resource)
        fragment.activity?.supportStartPostponedEnterTransition()
    }

    override fun c(errorDrawable: Drawable?) {
        super.c(errorDrawable)
        // errorDrawable may be null, which leaves imgGroundProp empty.
        fragment.imgGroundProp.setImageDrawable(errorDrawable)
        fragment.activity?.supportStartPostponedEnterTransition()
    }
}
