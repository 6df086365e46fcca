/*
 * Shows a privilege level-up dialog. On show the privilege image is loaded but hidden, and a
 * Lottie animation starts 300 ms later; when it ends, the image appears and a sunshine image
 * starts spinning. Chained setters only store values, mapping null to empty strings, and show
 * applies them. The close and action taps both dismiss, and the action first opens actionUrl.
 * dismiss disposes the timer and cancels Lottie, then clears the spin after the base dismiss.
 */
package com.lorrenia.quasato.user.level

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.LinkMethodUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.startSpinning
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 用户特权升级弹窗
 */
class PrivilegeLevelUpDialog(context: Context) : AppCompatDialog(context) {

    private var imgUrl: String = ""
    private var tip: String = ""
    private var actionText: String = ""
    private var actionUrl: String = ""
    /**
     * Pending delay before Lottie starts, disposed on dismiss.
     */
    private var timerDisposable: Disposable? = null

    val mIvPrivilege: CircleImageView by bindView(R.id.iv_privilege)
    val mTvTips: TextView by bindView(R.id.tv_level_up_tips)
    val tvClose: ImageView by bindView(R.id.iv_close)
    val tvAction: QuasaToButton by bindView(R.id.tv_action)
    val lottieView: LottieAnimationView by bindView(R.id.animation_view)
    val mIvSunshine: ImageView by bindView(R.id.view_sunshine)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_layout_privilege_level_up_dialog)
        tvClose.setOnClickListener {
            dismiss()
        }
        mTvTips.movementMethod = LinkMethodUtils.getInstance()
        tvAction.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                UrlRouter.openUrl(context, actionUrl)
                dismiss()
            }
        })

        lottieView.apply {
            setAnimation("lottie/user_level_up/anim.json")
            imageAssetsFolder = "lottie/user_level_up/images"
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // The image hidden in show is revealed only once Lottie finishes, and the spin is
                // posted to the view's queue.
                override fun onAnimationEnd(animation: Animator) {
                    mIvPrivilege.visibility = View.VISIBLE
                    lottieView.post {
                        showTimedSunshine()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
    }

    fun setImgUrl(imgUrl: String?): PrivilegeLevelUpDialog {
        this.imgUrl = imgUrl ?: ""
        return this
    }

    fun setTip(tip: String?): PrivilegeLevelUpDialog {
        this.tip = tip ?: ""
        return this
    }

    fun setActionText(actionText: String?): PrivilegeLevelUpDialog {
        this.actionText = actionText ?: ""
        return this
    }

    fun setActionUrl(actionUrl: String?): PrivilegeLevelUpDialog {
        this.actionUrl = actionUrl ?: ""
        return this
    }

    override fun show() {
        super.show()
        // The load starts on every show, with the same placeholder for loading and error and no
        // transition animation.
        ImageLoader.with(context)
                .load(imgUrl)
                .dontAnimate()
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .into(mIvPrivilege)

        // Hidden until the Lottie end callback, so the image appears after the animation instead
        // of during it.
        mIvPrivilege.visibility = View.GONE
        mTvTips.text = tip
        tvAction.text = actionText
        // Stored so dismiss can keep Lottie from starting after the dialog closes.
        timerDisposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxUtils.ioMainTransformer())
                .subscribe {
                    playAnimation()
                }
    }

    private fun playAnimation() {
        lottieView.playAnimation()
    }

    private fun cancelAnimation() {
        lottieView.cancelAnimation()
    }

    override fun dismiss() {
        timerDisposable?.dispose()
        cancelAnimation()
        super.dismiss()
        // The spin is cleared after the base dismiss, whereas the timer and Lottie are stopped
        // before it.
        clearSunshineAnimation()
    }

    private fun showTimedSunshine() {
        mIvSunshine.startSpinning(8000)
    }

    private fun clearSunshineAnimation() {
        mIvSunshine.clearAnimation()
    }
}
