/*
 * Plays a slide animation on an inflated image while the view is attached to a window and visible,
 * and cancels it otherwise. Attach, detach and visibility callbacks each update one of two flags
 * and then call updateAnimation, which uses both flags to decide whether to restart or cancel the
 * animation loaded from resources.
 */
package com.lorrenia.quasato.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

class PrepareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private val imgSlider by findView<ImageView>(R.id.img_slider)

    /**
     * Starts false while visible starts true, so the animation first runs once the view is
     * attached.
     */
    private var attachedToWindow = false
    private var visible = true

    /**
     * Loaded on first use of animator, which happens in init when the animation is handed to
     * imgSlider.
     */
    private val animatorDelegate = lazy { AnimationUtils.loadAnimation(context, R.anim.effect_detail_prepare_slide) }
    private val animator: Animation by animatorDelegate

    init {
        inflate(context, R.layout.layout_detail_widget_prepare, this)
        imgSlider.animation = animator
        updateAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
        updateAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only VISIBLE counts; INVISIBLE or GONE on this view or an ancestor (changedView) cancels
        // the animation.
        visible = (visibility == View.VISIBLE)
        updateAnimation()
    }

    // Runs the slide animation only while attached and visible
    private fun updateAnimation() {
        // Until inflate adds the layout there are no children, so calls arriving before that
        // return without touching the animation.
        if (childCount == 0) return
        if (attachedToWindow && visible) {
            // A running animation is left alone, so repeated calls such as attach followed by a
            // visibility change do not restart it; reset rewinds an ended one before start.
            if (!animator.hasStarted() || animator.hasEnded()) {
                animator.reset()
                animator.start()
            }
        } else {
            animator.cancel()
        }
    }
}
