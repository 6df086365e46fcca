/*
 * Pulses an ImageView by scaling it to 1.3x and back, and swaps its share icon when the pulse
 * starts and ends. A WeakHashMap tracks the running animator per view, so starting a new pulse
 * cancels the previous one on the same view.
 */
package com.lorrenia.quasato.trend.decor

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.widget.ImageView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.WhatsAppChecker
import java.util.WeakHashMap

/**
 * Weak keys let views be collected without clearing their entries by hand.
 */
private val pulseAnimators = WeakHashMap<ImageView, Animator>()

/**
 * 使用属性动画让Whatsapp出现的扩大缩小动画
 */
@JvmName("pulseWhatsAppIcon")
fun ImageView.pulseWhatsAppIcon() {
    clearAnimation()
    // The old entry is removed before cancelling, so the old animator's end callback cannot drop
    // the new entry.
    pulseAnimators.remove(this)?.cancel()
    val animXScale = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f)
    val animYScale = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f)
    val anim = ObjectAnimator.ofPropertyValuesHolder(this, animXScale, animYScale)
    anim.run {
        repeatMode = ValueAnimator.REVERSE
        // One run plus five reversed repeats gives six 1000 ms passes, about 6 s. Because the pass
        // count is even, the view ends at scale 1.0.
        repeatCount = 5
        duration = 1000

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The entry is removed only while it still maps to this animator, so a newer
                // animator stored for the same view survives.
                if (pulseAnimators[this@pulseWhatsAppIcon] === animation) pulseAnimators.remove(this@pulseWhatsAppIcon)
                // At the end the icon reverts to the regular WhatsApp icon, or to the common one
                // when WhatsApp is not installed.
                setImageResource(if (WhatsAppChecker.isInstalled()) R.drawable.icon_feed_share_whatsapp else R.drawable.icon_feed_share_common)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                setImageResource(if (WhatsAppChecker.isInstalled()) R.drawable.icon_feed_share_whatsapp_green else R.drawable.icon_feed_share_common)
            }
        })
    }
    pulseAnimators[this] = anim
    anim.start()
}
