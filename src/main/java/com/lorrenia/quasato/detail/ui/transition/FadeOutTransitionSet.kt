/*
 * Builds a transition set that fades one given view out within the first tenth of the run while
 * holding its bounds animation at the start value, alongside the usual transform, clip and image
 * changes. The view-taking constructor stores the view and excludes it from the transform and
 * image transitions only. It also adds the inner alpha transition and a bounds transition that
 * gives that view's animator an interpolator fixed at zero. The alpha and bounds inner classes
 * both read the stored view and match targets by id, and the alpha listener writes alpha directly
 * onto it.
 */
package com.lorrenia.quasato.detail.ui.transition

import android.animation.Animator
import android.animation.IntEvaluator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.Transition
import android.transition.TransitionSet
import android.transition.TransitionValues
import android.view.View
import android.view.ViewGroup

class FadeOutTransitionSet : TransitionSet {

    companion object {
        private var alphaKey = "jal:dummy_alpha_value"
        private var alphaThreshold = 990
    }

    constructor() : super()

    constructor(excludeView: View) : this() {
        this.excludeView = excludeView
        // Unlike the fade-in set, bounds and clip changes still include the view; BoundsTransition
        // pins that view's bounds animator at its start instead.
        val changeBounds = BoundsTransition()
        val changeTransform = ChangeTransform()
        changeTransform.excludeTarget(excludeView, true)
        val changeClipBounds = ChangeClipBounds()
        val changeImageTransform = ChangeImageTransform()
        changeImageTransform.excludeTarget(excludeView, true)

        val alphaTransition = FadeOutAlphaTransition()
        alphaTransition.addTarget(excludeView)
        addTransition(alphaTransition)

        addTransition(changeBounds)
        addTransition(changeTransform)
        addTransition(changeClipBounds)
        addTransition(changeImageTransform)
    }

    /**
     * Set only by the view-taking constructor and read by the alpha and bounds inner classes, so
     * they depend on that constructor having run.
     */
    private lateinit var excludeView: View;

    inner class FadeOutAlphaTransition : Transition() {

        override fun captureStartValues(transitionValues: TransitionValues?) {
            if (transitionValues != null) {
                val view = transitionValues.view
                val id = excludeView.id
                if (view != null && id == view.id) {
                    val values = transitionValues.values
                    values[alphaKey] = 127
                }
            }
        }

        override fun captureEndValues(transitionValues: TransitionValues?) {
            if (transitionValues != null) {
                val view = transitionValues.view
                val id = excludeView.id
                if (view != null && id == view.id) {
                    val values = transitionValues.values
                    values[alphaKey] = 0xff
                }
            }
        }

        override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
            val tview = endValues?.view
            if (tview != null && excludeView.id == tview.id) {
                // As in the fade-in set, only animatedFraction drives alpha; the 0..255 values go
                // unread apart from the null check.
                val animator: ValueAnimator = ValueAnimator.ofObject(IntEvaluator(), 0, 255)
                animator.duration = duration
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val value = animation.animatedValue
                        if (value != null) {
                            // Alpha falls linearly over the first tenth of the run: fraction 0
                            // gives 0.6, 0.05 gives 0.35, and just under 0.1 gives about 0.1,
                            // after which it is held at 0.
                            if (animation.animatedFraction < 0.1f) {
                                excludeView.alpha = (0.6f - 5 * animation.animatedFraction)
                            } else {
                                excludeView.alpha = 0f
                            }
                        }
                    }
                })
                return animator
            }

            return null
        }
    }

    /**
     * Returns 0 for every input, so an animator using it evaluates its start value for the whole
     * run.
     */
    inner class ZeroInterpolator : TimeInterpolator {
        override fun getInterpolation(input: Float): Float {
            return 0f
        }
    }

    inner class BoundsTransition : ChangeBounds() {
        override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
            // Returns null when either side has no captured values, without asking ChangeBounds.
            if (startValues != null && endValues != null) {
                val tview = endValues.view
                val animator = super.createAnimator(sceneRoot, startValues, endValues)
                // Only the stored view's bounds animator is pinned; other views keep ChangeBounds'
                // normal interpolation.
                if (tview != null && tview.id == excludeView.id && animator != null) {
                    animator.interpolator = ZeroInterpolator()
                }
                return animator
            }
            return null
        }
    }
}
