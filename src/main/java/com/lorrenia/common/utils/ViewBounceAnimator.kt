/*
 * Plays a bounce on a view by running a scaleX and a scaleY animator together with the same
 * keyframes and duration.
 */
package com.lorrenia.common.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * 用于做视图Animator Bounce 动画
 *
 *
 */
object ViewBounceAnimator {

    /**
     * Each axis scales 1.0 → 0.8 → 1.0 over a fixed 300 ms.
     */
    fun animateBounce(mView: View, listener: Animator.AnimatorListener) {
        val animatorSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(mView, "scaleX", 1.0f,
                0.8f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(mView, "scaleY", 1.0f,
                0.8f, 1.0f)
        scaleX.duration = 300
        scaleY.duration = 300
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
        animatorSet.addListener(listener)
    }

    /**
     * array holds the scale keyframes used by both axes. By default it is the same 1.0 → 0.8 → 1.0
     * shape, and duration is set on each animator.
     */
    fun animateBounce(mView: View, duration: Long, listener: Animator.AnimatorListener, array: FloatArray = floatArrayOf(1.0f, 0.8f, 1.0f)) {
        val animatorSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(mView, "scaleX", *array)
        val scaleY = ObjectAnimator.ofFloat(mView, "scaleY", *array)
        scaleX.duration = duration
        scaleY.duration = duration
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
        animatorSet.addListener(listener)
    }


}
