/*
 * Shows a level-up dialog that plays a Lottie animation, then fades in the level panel while a
 * number view scrolls from 0 up to the new level. Callers configure it with chained setters that
 * only store values; show applies the tip and action text and starts a 300 ms timer that begins
 * Lottie playback. When Lottie ends, fadeIn runs a 300 ms alpha animation on the root and streamer
 * views. Closing, tapping the action (which first opens actionUrl) or any other dismiss stops the
 * timer and both animations.
 */
package com.lorrenia.quasato.user.level

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.MultiScrollNumView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.LinkMethodUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.user.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 用户升级弹窗
 */
class NormalLevelUpDialog(context: Context) : AppCompatDialog(context) {

    /**
     * Nullable setter arguments are stored as empty strings, so show never assigns null text.
     */
    private var tip: String = ""
    private var actionText: String = ""
    private var actionUrl: String = ""
    /**
     * Target of the number scroll; it defaults to 0, so without setLevelNum the scroll runs from 0
     * to 0.
     */
    private var levelNum: Int = 0

    /**
     * Fade animator, replaced on each fadeIn and canceled on dismiss.
     */
    private var animator: ValueAnimator? = null
    /**
     * Pending 300 ms delay before Lottie starts, kept so dismiss can dispose it and stop playback
     * from starting after the dialog closes.
     */
    private var timerDisposable: Disposable? = null
    val tvTips: TextView by bindView(R.id.tv_level_up_tips)
    val tvClose: ImageView by bindView(R.id.iv_close)
    val tvAction: QuasaToButton by bindView(R.id.tv_action)
    val levelNumView: MultiScrollNumView by bindView(R.id.level_num)
    val lottieView: LottieAnimationView by bindView(R.id.animation_view)
    val levelRootView: LinearLayout by bindView(R.id.ll_level_root)
    val ivStreamer: ImageView by bindView(R.id.iv_streamer_background)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_layout_normal_level_up_dialog)
        setupViews()
    }

    private fun setupViews() {
        tvTips.movementMethod = LinkMethodUtils.getInstance()
        tvClose.setOnClickListener {
            dismiss()
        }

        tvAction.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // actionUrl is empty when setActionUrl was never called or got null, and it is
                // passed to the router unchanged.
                UrlRouter.openUrl(context, actionUrl)
                dismiss()
            }
        })

        levelNumView.apply {
            textSize = 40
            scrollVelocity = 25
            // The spread operator passes a single color resource to the vararg setter.
            setTextColors(*intArrayOf(R.color.common_base_color))
            textFont = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        lottieView.apply {
            setAnimation("lottie/user_level_up/anim.json")
            imageAssetsFolder = "lottie/user_level_up/images"
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // fadeIn is posted to the view's message queue instead of running inside the
                    // end callback.
                    lottieView.post {
                        fadeIn()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
    }

    fun setTip(tip: String?): NormalLevelUpDialog {
        this.tip = tip ?: ""
        return this
    }

    fun setActionText(actionText: String?): NormalLevelUpDialog {
        this.actionText = actionText ?: ""
        return this
    }

    fun setLevelNum(levelNum: Int): NormalLevelUpDialog {
        this.levelNum = levelNum
        return this
    }

    fun setActionUrl(actionUrl: String?): NormalLevelUpDialog {
        this.actionUrl = actionUrl ?: ""
        return this
    }

    override fun show() {
        super.show()
        tvTips.text = tip
        tvAction.text = actionText
        // The delay subscription is stored in timerDisposable so that stopAnimations can cancel
        // it.
        timerDisposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxUtils.ioMainTransformer())
                .subscribe {
                    playAnimation()
                }
    }


    private fun fadeIn() {
        // Cancels any earlier fade before replacing it, so two animators never drive the alpha at
        // the same time.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(300).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                }
        animator?.apply {
            addUpdateListener {
                val value = it.animatedValue
                // animatedValue is typed Any, and this check applies only Float values to the
                // alpha.
                if (value is Float) {
                    levelRootView.alpha = value
                    ivStreamer.alpha = value
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Alpha is zeroed before the views become visible, so the fade starts from
                // transparent; the number scroll starts with the fade, from 0 to levelNum.
                override fun onAnimationStart(animation: Animator) {
                    levelRootView.alpha = 0f
                    ivStreamer.alpha = 0f
                    levelRootView.visibility = View.VISIBLE
                    ivStreamer.visibility = View.VISIBLE
                    levelNumView.startScroll(0, levelNum.toLong())
                }
            })
            start()
        }
    }

    override fun dismiss() {
        // Stops the timer and the animations before the base dismiss.
        stopAnimations()
        super.dismiss()
    }


    private fun playAnimation() {
        lottieView.playAnimation()
    }

    private fun stopAnimations() {
        timerDisposable?.dispose()
        lottieView.cancelAnimation()
        animator?.cancel()
    }
}
