/*
 * Builds the three-phase flight of a 240px gift image. createStartAnimation moves it from a source
 * point to translation (screenWidth/2 − 120, screenHeight/2 − 120) while scaling from 0.6 to 2.0.
 * createScaleAnimation pulses it around 2.0, and createEndAnimation shrinks it to 0.5 while moving
 * it to a target point. Each phase starts at the scale and translation the previous one ends with,
 * so played in that order they form one continuous path. The other helpers create the hidden image
 * view and place a text or lucky-box view relative to the image's current position.
 */
package com.lorrenia.live.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.module.gift.download.CubicBezierInterpolator
import com.lorrenia.live.module.gift.view.GiftBoxPlayView
import com.lorrenia.live.module.gift.view.GiftTextView

object GiftAnimator {
    /**
     * Only the first point of fromPosition is used, shifted by half the frame so that the image's
     * centre, not its corner, starts on that point.
     */
    @JvmStatic
    fun createStartAnimation(ivObjAnim: ImageView, fromPosition: ArrayList<Point>?): AnimatorSet {
        val startAnimatorSet = AnimatorSet()
        // A duration set on the AnimatorSet applies 1000 ms to every child animator, replacing
        // their own durations.
        startAnimatorSet.duration = 1000
        // When this check fails, the caller gets an AnimatorSet with no children, so nothing
        // moves.
        if (!fromPosition?.isEmpty().isTrue()) {
            val startAns = arrayListOf<Animator>()

            val fromX = fromPosition?.get(0)?.x ?: 0
            val fromY = fromPosition?.get(0)?.y ?: 0
            val frameDrawableW = 240

            val scareXAnim = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_X, 0.6f, 2.0f)
            val scareYAnim = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_Y, 0.6f, 2.0f)
            // Example with fromX 100 on a 1080px screen: RTL runs translationX from 220 − 1080 =
            // −860 to −540 + 120 = −420, while LTR runs from −20 to 420. Each RTL value is the LTR
            // value minus the screen width plus the full frame width.
            val animator = if (ResourceUtils.isRtl()) {
                ObjectAnimator.ofFloat(
                    ivObjAnim,
                    View.TRANSLATION_X,
                    (fromX + frameDrawableW / 2).toFloat() - DeviceUtils.getScreenWidth(),
                    -DeviceUtils.getScreenWidth() / 2 + frameDrawableW / 2.toFloat()
                )

            } else {
                ObjectAnimator.ofFloat(
                    ivObjAnim,
                    View.TRANSLATION_X,
                    (fromX - frameDrawableW / 2).toFloat(),
                    DeviceUtils.getScreenWidth() / 2f - frameDrawableW / 2
                )
            }
            val transYAnim = ObjectAnimator.ofFloat(
                ivObjAnim,
                View.TRANSLATION_Y,
                (fromY - frameDrawableW / 2).toFloat(),
                DeviceUtils.getScreenHeight() / 2f - frameDrawableW / 2
            )
            applyInterpolators(animator, transYAnim, scareXAnim, scareYAnim)
            startAns.add(scareXAnim)
            startAns.add(scareYAnim)
            startAns.add(animator)
            startAns.add(transYAnim)
            startAnimatorSet.playTogether(startAns)
        }
        return startAnimatorSet
    }

    @JvmStatic
    fun createScaleAnimation(ivObjAnim: ImageView?): AnimatorSet {
        val scaleAnimatorSet = AnimatorSet()
        val scaleAns = arrayListOf<Animator>()
        scaleAnimatorSet.duration = 1000
        // Keyframes 2.0 → 2.2 → 1.8 → 2.0 are spread over 1000 ms and start and end at the scale
        // the start animation leaves. No Bezier interpolator is applied here.
        val scareXAnim = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_X, 2.0f, 2.2f, 1.8f, 2.0f)
        val scareYAnim = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_Y, 2.0f, 2.2f, 1.8f, 2.0f)
        scaleAns.add(scareXAnim)
        scaleAns.add(scareYAnim)
        scaleAnimatorSet.playTogether(scaleAns)
        return scaleAnimatorSet
    }

    /**
     * Start values repeat the end of createStartAnimation (scale 2.0, translation of half the
     * screen minus 120), so the image leaves from where it was parked.
     */
    @JvmStatic
    fun createEndAnimation(ivObjAnim: ImageView?, toPosition: Point): AnimatorSet {
        val endAnimatorSet = AnimatorSet()
        endAnimatorSet.duration = 1000
        endAnimatorSet.playTogether(buildEndAnimators(ivObjAnim, toPosition))
        return endAnimatorSet
    }

    // 120 is half of the 240px animation frame
    @JvmStatic
    private fun buildEndAnimators(ivObjAnim: ImageView?, toPosition: Point): ArrayList<Animator> {
        val endAns = arrayListOf<Animator>()
        val scareXAnim = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_X, 2.0f, 0.5f)
        val scareYAnim = ObjectAnimator.ofFloat(ivObjAnim, View.SCALE_Y, 2.0f, 0.5f)
        // The frame's centre lands on toPosition. With a 1080px screen and toPosition.x 300, LTR
        // runs from 420 to 180 and RTL from −420 to −1080 + 300 + 120 = −660.
        val animator = if (ResourceUtils.isRtl()) {
            ObjectAnimator.ofFloat(
                ivObjAnim,
                View.TRANSLATION_X,
                -DeviceUtils.getScreenWidth() / 2f + 120,
                (-DeviceUtils.getScreenWidth() + toPosition.x + 120).toFloat()
            )

        } else {
            ObjectAnimator.ofFloat(
                ivObjAnim,
                View.TRANSLATION_X,
                DeviceUtils.getScreenWidth() / 2f - 120,
                (toPosition.x - 120).toFloat()
            )
        }
        val transYAnim = ObjectAnimator.ofFloat(
            ivObjAnim,
            View.TRANSLATION_Y,
            DeviceUtils.getScreenHeight() / 2f - 120,
            (toPosition.y - 120).toFloat()
        )
        applyInterpolators(animator, transYAnim, scareXAnim, scareYAnim)
        endAns.add(scareXAnim)
        endAns.add(scareYAnim)
        endAns.add(animator)
        endAns.add(transYAnim)
        return endAns
    }

    private fun applyInterpolators(vararg animators: ObjectAnimator) {
        for (anm in animators) {
            // Each animator gets its own interpolator built with the same four arguments, so every
            // movement shares one easing curve.
            anm.interpolator = CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f)
        }
    }

    /**
     * Reads the image's x, y and measured size at call time, so the image should already be
     * positioned. Adds a 35dp GiftTextView to rootView next to the image and binds the model.
     */
    fun showGiftText(
        context: Context,
        rootView: ViewGroup,
        giftPlayModel: GiftPlayModel?,
        ivObjAnim: ImageView?
    ) {
        val giftTextAnimView = GiftTextView(context)
        val lp = RelativeLayout.LayoutParams(DensityUtils.dp2px(35f), DensityUtils.dp2px(35f))
        // Because ?: binds tighter than <, this tests (y ?: -1) < 0. A null image therefore takes
        // this branch too and then uses 0 for x and y.
        if (ivObjAnim?.y?.toInt() ?: -1 < 0) {
            giftTextAnimView.adjustLayout()
            val startMargin =  if (ResourceUtils.isRtl()) {
                // The RTL start margin counts from the right edge, so the text's right edge meets
                // the image's left edge. This mirrors LTR, where the text starts at the image's
                // right edge.
                ScreenUtils.getScreenWidth()-( ivObjAnim?.x?.toInt() ?: 0 )
            }else{
                 (ivObjAnim?.x?.toInt() ?: 0) + (ivObjAnim?.measuredWidth ?: 0)
            }
            lp.setMarginStart(startMargin)
            // Vertically centres the text on the image: the image's top plus half its height,
            // minus half the text size.
            lp.topMargin =  (ivObjAnim?.y?.toInt() ?: 0) + (ivObjAnim?.measuredHeight ?: 0) / 2 - lp.width / 2
        } else {
            // Centres the text on the frame centre x + 120. With x 300 and a 100px-wide lp, LTR
            // gets a margin of 370 and RTL gets screenWidth − 470, so in both cases the text spans
            // 370 to 470.
            val startMargin =  if (ResourceUtils.isRtl()) {
                -(120+(ivObjAnim?.x?.toInt() ?: 0) + (lp.width/2)) + ScreenUtils.getScreenWidth()
            }else{
                (ivObjAnim?.x?.toInt() ?: 0) + 120 - (lp.width/2)
            }
            lp.setMarginStart(startMargin)
            lp.topMargin = (ivObjAnim?.y?.toInt() ?: 0) + lp.height / 2
        }


        giftTextAnimView.layoutParams = lp
        rootView.addView(giftTextAnimView)

        giftTextAnimView.bindGift(giftPlayModel)
    }

    fun showGiftBox(
        context: Context,
        rootView: ViewGroup,
        giftPlayModel: GiftPlayModel?,
        ivObjAnim: ImageView?
    ) {
        val giftBoxPlayView = GiftBoxPlayView(context)
        val lp: RelativeLayout.LayoutParams
        // Uses the same null-aware test as showGiftText. An image above the top edge gets a 45dp
        // box centred on y + 120; otherwise a 90dp box is aligned with the image's top.
        if (ivObjAnim?.y?.toInt() ?: -1 < 0) {
            lp = RelativeLayout.LayoutParams(DensityUtils.dp2px(45f), DensityUtils.dp2px(45f))
            lp.topMargin = (ivObjAnim?.y?.toInt() ?: 0) + 120 - lp.height / 2
        } else {
            lp = RelativeLayout.LayoutParams(DensityUtils.dp2px(90f), DensityUtils.dp2px(90f))
            lp.topMargin = ivObjAnim?.y?.toInt() ?: 0
        }
        // Uses the same centring on x + 120 as showGiftText. It is computed after lp is chosen
        // because it depends on lp.width.
        val startMargin =  if (ResourceUtils.isRtl()) {
            -(120+(ivObjAnim?.x?.toInt() ?: 0) + (lp.width/2)) + ScreenUtils.getScreenWidth()
        }else{
            (ivObjAnim?.x?.toInt() ?: 0) + 120 - (lp.width/2)
        }
        lp.setMarginStart(startMargin)
        giftBoxPlayView.layoutParams = lp
        rootView.addView(giftBoxPlayView)

        // If the model, its box info or its gift is missing, these fall back to defaults and
        // playGift still runs.
        val boxId = giftPlayModel?.luckyBoxInfo?.boxId ?: 0
        val icon = giftPlayModel?.gift?.icon ?: ""
        giftBoxPlayView.playGift(boxId, icon)
    }


    /**
     * The 240x240 size matches the half-frame offsets of 120 used by the animations. The view
     * starts GONE, so it takes no space and is not drawn until a caller shows it.
     */
    fun createImageView(context: Context, rootView: ViewGroup): ImageView {
        val imageView = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(240, 240)
        imageView.layoutParams = layoutParams
        imageView.visibility = View.GONE
        rootView.addView(imageView)
        return imageView
    }
}
