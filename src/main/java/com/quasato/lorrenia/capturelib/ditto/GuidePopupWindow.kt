/*
 * Covers the whole screen with a transparent, focusable popup that bobs a tip up and down, then
 * dismisses itself and calls onShowGuideEnd. Everything, including the animator start, happens in
 * the constructor, so the timing begins at construction rather than in showAt. Dismissing the
 * popup stops both the Lottie view and the animator.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.setRightMargin
import com.lorrenia.framework.view.BasePopupWindow

class GuidePopupWindow(context: Context, val onShowGuideEnd: () -> Unit): BasePopupWindow(context) {


    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.capturelib_popwindow_ditto, null)
        val tvTip: TextView = contentView.findViewById(R.id.tv_tip_capturelib_popupwindow_ditto_guide)!!
        val lavBottom: LottieAnimationView = contentView.findViewById(R.id.lav_bottom)!!

        setContentView(contentView)

        // The tip is kept 146dp left of screen center, clamped at zero. At 1080 px and density 3
        // that is 540 − 360 − 78 = 102 px.
        val rightMargin = ScreenUtils.getScreenWidth() / 2f - DensityUtils.dpToPx(120f) - DensityUtils.dpToPx(26f)
        tvTip.setRightMargin(if (rightMargin < 0) 0 else rightMargin.toInt())
        setWidth(ScreenUtils.getScreenWidth())
        setHeight(ScreenUtils.getScreenHeight())
        setBackgroundDrawable(ColorDrawable(0))
        setFocusable(true)
        setOutsideTouchable(false)

        // There are seven 400 ms passes, because repeatCount 6 adds six reversals, for about 2800
        // ms in all. The last pass runs down, so the tip ends 10dp lower.
        val animator = ObjectAnimator.ofFloat(tvTip, View.TRANSLATION_Y, 0f, DensityUtils.dpToPx(10f).toFloat())
        with(animator) {
            setDuration(400)
            setInterpolator(AccelerateDecelerateInterpolator())
            repeatCount = 6
            repeatMode = ValueAnimator.REVERSE
            // onAnimationEnd also runs after cancel(). An early dismiss therefore cancels the
            // animator, which still calls dismiss and onShowGuideEnd here.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    dismiss()
                    onShowGuideEnd()
                }
            })
            start()
        }

        setOnDismissListener {
            lavBottom.cancelAnimation()
            animator.cancel()
        }
    }

    /**
     * With no gravity and offset 0,0, the full-screen size set in init covers the whole window.
     */
    fun showAt(anchor: View) {
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
    }
}
