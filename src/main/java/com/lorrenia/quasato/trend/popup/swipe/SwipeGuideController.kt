/*
 * Plays the swipe guide: it lays an overlay over a parent view and scrolls a RecyclerView to show
 * the user how to swipe. The caller sets enabled and visible first, then calls startAnimation.
 * That call adds the overlay and drives one ValueAnimator twice. Each run scrolls the list and
 * slides and fades the tip, and after each run the list scrolls back. The overlay is removed and
 * GuideStateManager is told the guide is hidden after the second run, on a tap, on detach or on
 * dismiss.
 */
package com.lorrenia.quasato.trend.popup.swipe

import android.animation.Animator
import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.sing.guide.GuideStateManager

class SwipeGuideController {
    private var swipeView: SwipeGuideView? = null

    var enabled = false
    private var animator: ValueAnimator? = null


    fun getAnimator() = animator

    fun getSwipeView() = swipeView

    fun startAnimation(recyclerView: RecyclerView, parent: ViewGroup?): ValueAnimator? {
        // Returns null and changes nothing unless both flags were set and a parent exists. Once it
        // passes this check, the guide is marked as shown before the animation runs.
        if (!enabled || !visible || parent == null) return null
        AppPreferences.trendSwipeGuideShowed = true
        val context = parent.context
        swipeView = SwipeGuideView(context)
        parent.addView(swipeView, ViewGroup.LayoutParams(-1, -1))
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.startDelay = 1500
        animator?.duration = 1200
        animator?.interpolator = AccelerateDecelerateInterpolator()
        // This holds the total distance already scrolled in the current run. Each frame scrolls
        // only the difference: if the last frame was at value 0.4 and this one is at 0.5, the step
        // is 0.1 × scrollDistance.
        var scrolledDistance = 0f
        animator?.addUpdateListener {
            val value = it.animatedValue as Float
            val scrollByY = scrollDistance * value - scrolledDistance
            recyclerView.scrollBy(0, scrollByY.toInt())
            swipeView?.llTips?.run {
                translationY = -(value * translationDistance)
            }
            // The tip stays opaque up to value 0.7 and then fades in a straight line. At value
            // 0.85, (0.85 − 1) / −0.3 = 0.5, and at value 1 the alpha is 0.
            if (value <= 0.7f) {
                swipeView?.llTips?.alpha = 1f
            } else {
                swipeView?.llTips?.alpha = (value - 1) / -0.3f
            }
            scrolledDistance = scrollDistance * value
        }

        // This counts the runs. After the first run ends, the list scrolls back 500 ms later and
        // the animator restarts with a 2000 ms delay. The second run ends in cleanup.
        var playCout = 1
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (playCout < 2) {
                    val backDistance = scrolledDistance.toInt()
                    recyclerView.postDelayed({
                        recyclerView.smoothScrollBy(0, -backDistance, DecelerateInterpolator())
                    }, 500)
                    scrolledDistance = 0f
                    animator?.startDelay = 2000
                    animator?.start()
                    playCout++
                } else {
                    recyclerView.postDelayed({
                        recyclerView.smoothScrollBy(0, -scrolledDistance.toInt(), DecelerateInterpolator())
                        parent.removeView(swipeView)
                        GuideStateManager.getInstance().onGuideHide()
                    }, 500)
                }
            }

            // Android calls onAnimationEnd after a cancel. Setting the count to 2 here makes that
            // end callback clean up instead of replaying.
            override fun onAnimationCancel(animation: Animator?) {
                playCout = 2
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        // When the parent leaves the window, the update listeners are removed and the animator is
        // cancelled. Through the cancel path this removes the overlay.
        parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {
                animator?.removeAllUpdateListeners()
                animator?.cancel()
            }

            override fun onViewAttachedToWindow(v: View?) {
            }
        })
        swipeView?.setOnClickListener {
            animator?.removeAllUpdateListeners()
            animator?.cancel()
            parent.removeView(swipeView)
            GuideStateManager.getInstance().onGuideHide()
        }
        animator?.start()
        return animator
    }


    /**
     * Removes only the update listeners, so any running animator stops scrolling the list, then
     * removes the overlay if one was added and reports the guide hidden.
     */
    fun dismiss(parent: ViewGroup) {
        animator?.removeAllUpdateListeners()
        parent.clearAnimation()
        if (swipeView != null) parent.removeView(swipeView)
        GuideStateManager.getInstance().onGuideHide()
    }

    companion object {
        /**
         * Both the scroll distance and the tip's upward travel are 300 dp, converted to pixels
         * once when the class loads.
         */
        val scrollDistance = ResourceUtils.dpToPxInt(300)
        val translationDistance = ResourceUtils.dpToPxInt(300)

    }


    private var visible = false

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
