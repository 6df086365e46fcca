/*
 * Keeps the like state in heartState and the running pop in animator. Every setter funnels into
 * setState, which swaps the red or gray icon, cancels any earlier pop and resets the scale before
 * maybe starting a new one; as a LikeStateHandler, it animates only changes marked as made by the
 * user.
 */
package com.lorrenia.quasato.view.animView

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.lorrenia.quasato.R

/**
 * 点赞的心形按钮: shows the liked or not-liked heart; a change made by the user pops with a short scale animation.
 */
class HeartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr), HeartLikeHandler.LikeStateHandler {

    enum class HeartState { LIKE, UNLIKE }

    var heartState: HeartState = HeartState.UNLIKE
        private set

    private var animator: AnimatorSet? = null

    init {
        setImageResource(R.drawable.icon_trend_like_small_gray)
    }

    fun setState(state: HeartState, animation: Boolean) {
        heartState = state
        setImageResource(if (state == HeartState.LIKE) R.drawable.icon_trend_like_small_red else R.drawable.icon_trend_like_small_gray)
        animator?.cancel()
        // Resetting scale after cancel keeps a pop stopped midway from leaving the heart enlarged.
        scaleX = 1f
        scaleY = 1f
        // Only a like pops; an unlike just swaps the icon, even when animation is requested.
        if (animation && state == HeartState.LIKE) {
            animator = AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(this@HeartView, "scaleX", 1f, 1.3f, 1f),
                        ObjectAnimator.ofFloat(this@HeartView, "scaleY", 1f, 1.3f, 1f))
                // 300 ms covers the whole 1 to 1.3 to 1 curve.
                duration = 300
                start()
            }
        }
    }

    fun setHeartState(state: HeartState, animation: Boolean) = setState(state, animation)

    fun setLikeState(state: HeartState, animation: Boolean) = setState(state, animation)

    fun setLikeStatus(state: HeartState, animation: Boolean) = setState(state, animation)

    override fun updateStatus(state: HeartState, isByUser: Boolean) = setState(state, isByUser)

    override fun isLiked(): Boolean = heartState == HeartState.LIKE
}
