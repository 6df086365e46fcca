/*
 * Builds a transition set that keeps one given view out of the bounds, transform, clip and image
 * changes and gives it its own alpha animation instead. The view-taking constructor stores the
 * view, excludes it from the four change transitions and adds the inner alpha transition targeted
 * at it. The no-arg constructor adds no children and leaves the view unset. The inner transition
 * matches views by id against the stored view when it captures and creates, and its animator's
 * listener writes alpha straight onto that stored view.
 */
package com.lorrenia.quasato.detail.ui.transition

import android.animation.Animator
import android.animation.IntEvaluator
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

class FadeInTransitionSet : TransitionSet {

    companion object {
        /**
         * Key under which both capture methods store a value, so the target view has entries in
         * the start and end maps; createAnimator does not read these values.
         */
        private var alphaKey = "jal:dummy_alpha_value"
        /**
         * Divided by 1000 in the update listener, so 990 means a fraction of 0.99.
         */
        private var alphaThreshold = 990
    }

    constructor() : super()

    constructor(excludeView: View) : this() {
        this.excludeView = excludeView
        val changeBounds = ChangeBounds()
        // Excluding the view from each change transition leaves the alpha transition as the only
        // child that animates it.
        changeBounds.excludeTarget(excludeView, true)
        val changeTransform = ChangeTransform()
        changeTransform.excludeTarget(excludeView, true)
        val changeClipBounds = ChangeClipBounds()
        changeClipBounds.excludeTarget(excludeView, true)
        val changeImageTransform = ChangeImageTransform()
        changeImageTransform.excludeTarget(excludeView, true)

        val alphaTransition = FadeInAlphaTransition()
        alphaTransition.addTarget(excludeView)
        addTransition(alphaTransition)

        addTransition(changeBounds)
        addTransition(changeTransform)
        addTransition(changeClipBounds)
        addTransition(changeImageTransform)

    }

    /**
     * Set only by the view-taking constructor and read by every method of the inner transition, so
     * that constructor must be used before the transition runs.
     */
    private lateinit var excludeView: View;

    inner class FadeInAlphaTransition : Transition() {

        override fun captureStartValues(transitionValues: TransitionValues?) {
            if (transitionValues != null) {
                val view = transitionValues.view
                val id = excludeView.id
                // Matching is by id, so any other view that shares the stored view's id also
                // matches here.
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
                // The 0..255 range does not drive alpha: the listener reads only animatedFraction
                // and uses the animated value just as a null check.
                val animator: ValueAnimator = ValueAnimator.ofObject(IntEvaluator(), 0, 255)
                // Only a set duration is applied, because an unset Transition duration is -1 and
                // ValueAnimator.setDuration rejects negative values.
                if (duration >= 0) animator.duration = duration
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val value = animation.animatedValue
                        if (value != null) {
                            // The view stays at alpha 0 for the first 99% of the run, then takes
                            // the fraction itself: at fraction 0.995 alpha is 0.995, reaching 1 at
                            // the end.
                            if (animation.animatedFraction > alphaThreshold / 1000f) {
                                excludeView.alpha = animation.animatedFraction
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
}
