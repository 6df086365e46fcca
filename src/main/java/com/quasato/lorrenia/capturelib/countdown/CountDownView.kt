/*
 * Shows a three-two-one countdown as one image that shrinks away and pops back with the next digit
 * each second, then hides itself and reports the end. An RxJava one-second interval drives the
 * ticks: each tick starts the shrink set, the shrink set's end starts the grow set, and the grow
 * set's start picks the digit from a counter shared with the timer. Making the view GONE or
 * INVISIBLE, or detaching it, stops the timer.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CountDownView(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {
    init {
        LayoutInflater.from(ctx).inflate(R.layout.capturelib_view_count_down, this)
    }

    /**
     * Gets onTimeEnd after the last tick and onHidden when the view is made INVISIBLE; it may stay
     * null.
     */
    var timeEndListener: TimeEndListener? = null

    private val ivCountDown by lazy {
        findViewById<ImageView>(R.id.iv_countdown)
    }

    private val setOut: AnimatorSet by lazy {
        AnimatorSet()
    }
    private val setIn: AnimatorSet by lazy {
        AnimatorSet()
    }
    /**
     * Holds the interval subscription; clearDisposables drops it so that the next addDisposable
     * creates a new one.
     */
    private var compositeDisposable: CompositeDisposable? = null

    fun startCountDown() {

        visibility = View.VISIBLE
        // Resets any earlier run. Listeners are removed because every call adds them again below,
        // and old ones would pile up holding an old counter.
        clearDisposables()
        // setOut is cancelled before setIn because cancelling a running setOut fires its end
        // listener, which starts setIn; the next line then stops that.
        setOut.cancel()
        setIn.cancel()
        setOut.removeAllListeners()
        setIn.removeAllListeners()
        // Shared counter: 3 is shown at once, and ticks at one, two and three seconds lower it to
        // 2, 1 and 0.
        var timeSecond = 3

        val ivOutScaleX = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_X, 1.0f, 0.0f)
        val ivOutScaleY = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_Y, 1.0f, 0.0f)
        ivOutScaleX.duration = 200
        ivOutScaleY.duration = 200
        // The sets keep the child animators from the first call only; later calls build new ones
        // that are not added, and the kept ones animate the same image view.
        if (setOut.childAnimations.isEmpty()) setOut.playTogether(ivOutScaleY, ivOutScaleX)
        setOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setIn.start()
            }
        })

        val ivInScaleX = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_X, 0.0f, 1.0f)
        val ivInScaleY = ObjectAnimator.ofFloat(ivCountDown, View.SCALE_Y, 0.0f, 1.0f)
        ivInScaleX.duration = 350
        ivInScaleY.duration = 350
        ivInScaleX.interpolator = OvershootInterpolator()
        ivInScaleY.interpolator = OvershootInterpolator()
        if (setIn.childAnimations.isEmpty()) setIn.playTogether(ivInScaleY, ivInScaleX)

        setIn.addListener(object : AnimatorListenerAdapter() {
            // Runs as the grow set starts, so the digit changes while the image is at scale zero.
            override fun onAnimationStart(animation: Animator) {

                when (timeSecond) {
                    1 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_1)
                    2 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_2)
                    3 -> ivCountDown.setImageResource(R.drawable.image_shoot_countdown_3)
                }


            }
        })
        setIn.start()

        val countDownTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each tick runs on the main thread. At zero, going GONE disposes this timer
                    // through onVisibilityChanged; otherwise the shrink-then-grow cycle shows the
                    // new digit.
                    --timeSecond
                    if (timeSecond == 0) {
                        //倒计时结束
                        visibility = View.GONE
                        timeEndListener?.onTimeEnd()
                    } else {
                        setOut.start()
                    }

                }) {}
        addDisposable(countDownTimer)

    }

    private fun clearDisposables() {
        // Disposes only a live container and then drops it. A disposed CompositeDisposable would
        // dispose anything added to it at once.
        if (compositeDisposable?.isDisposed == false) {
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    private fun addDisposable(d: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(d)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils2.error("CountDownView", "onDetachedFromWindow-----")
        clearDisposables()
        setOut.cancel()
        setIn.cancel()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // GONE stops the timer. INVISIBLE stops the animations and tells the listener, then sets
        // the view GONE, so the GONE branch also stops the timer. changedView may be an ancestor
        // rather than this view.
        when (visibility) {
            GONE -> {
                clearDisposables()
            }
            View.INVISIBLE -> {
                setOut.cancel()
                setIn.cancel()
                timeEndListener?.onHidden()
                this@CountDownView.visibility = GONE
            }
        }
    }

    interface TimeEndListener {

        fun onTimeEnd()
        fun onHidden()

    }


}
