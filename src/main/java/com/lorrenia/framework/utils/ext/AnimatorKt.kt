/*
 * Wraps up to four optional lambdas in one Animator.AnimatorListener and registers it only when at
 * least one lambda is given.
 */
package com.lorrenia.framework.utils.ext

import android.animation.Animator

/**
 * 添加动画的回调
 *
 * @param onStart 动画开始执行时被调用 可能为空
 * @param onEnd 动画执行完毕会被调用 可能为空
 * @param onCancel 动画取消时被调用 可能为空
 * @param onRepeat 重复执行时被调用 可能为空
 */
fun Animator.addAnimatorListeners(onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null, onRepeat: ((Animator) -> Unit)? = null, onCancel: ((Animator) -> Unit)? = null) {
    // With every callback null, nothing is attached, so the animator gets no empty listener.
    if (onStart != null || onEnd != null || onRepeat != null || onCancel != null) {
        // Positional callers pass onRepeat third and onCancel fourth, following the signature
        // rather than the KDoc order.
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
                onRepeat?.invoke(animator)
            }

            // Android's Animator also calls onAnimationEnd after a cancel, so onEnd runs for
            // cancelled animations as well.
            override fun onAnimationEnd(animator: Animator) {
                onEnd?.invoke(animator)
            }

            override fun onAnimationCancel(animator: Animator) {
                onCancel?.invoke(animator)
            }

            override fun onAnimationStart(animator: Animator) {
                onStart?.invoke(animator)
            }

        })
    }
}
