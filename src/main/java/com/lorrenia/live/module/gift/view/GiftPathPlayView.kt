/*
 * Plays gift animations that fly a gift image from a sender position to one or more target
 * positions, one gift at a time. enqueueGift adds the gift to a concurrent queue, with the current
 * user's own gifts placed first, and starts playback if nothing is animating. playNextGift polls
 * until it finds a gift that the listener accepts and that has path data. Each animation is an
 * AnimatorSet of start, scale and end steps. When it ends, gift text or a lucky-box view is shown,
 * and after a fixed delay the views are cleared, animating is reset and the next gift plays. The
 * animating flag serializes playback, and PathGiftPlayListener gates and observes each gift.
 */
package com.lorrenia.live.module.gift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.live.R
import com.lorrenia.live.animation.GiftAnimator
import com.lorrenia.live.animation.ImageLoader
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.quasato.user.UserManager2
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 礼物快速连送动画控件
 */

class GiftPathPlayView(context: Context) : RelativeLayout(context) {

    private var tag: String? = null

    /**
     * True from the start of a gift's animation until its delayed cleanup, a cancel or reset;
     * while it is true, enqueueGift only queues.
     */
    private var animating: Boolean = false

    fun getTAG(): String? {
        return tag
    }

    private fun getLayoutResId(): Int {
        return R.layout.layout_gift_path_play_view
    }

    /**
     * Pending gifts in play order; the head is played next.
     */
    private val mPathGiftQueue: ConcurrentLinkedQueue<GiftPlayModel> by lazy {
        ConcurrentLinkedQueue<GiftPlayModel>()
    }

    /**
     * Decides through isAvailable and isReadyToPlay whether a polled gift plays, and is told when
     * it starts and ends. Once reset sets it to null, the isReadyToPlay check fails for every
     * gift, so polled gifts are dropped and nothing plays.
     */
    public var pathGiftPlayListener: PathGiftPlayListener? = null

    /**
     * 启动播放下一个礼物对象
     */
    fun enqueueGift(model: GiftPlayModel?) {
        // A null model only starts playback of gifts already queued.
        model?.let {
            addToQueue(model)
        }
        if (!animating) {
            playNextGift()
        }
    }

    /**
     * 播放下一个礼物
     */
    private fun playNextGift() {
        LogUtils2.debug(tag, "playNextGift:" + mPathGiftQueue.isEmpty())
        if (mPathGiftQueue.isEmpty()) {
            return
        }
        // A polled gift that fails either check is dropped, and the next queued gift is tried.
        val giftModel = mPathGiftQueue.poll()
        giftModel?.run {
            if (this.isAllSeatGuests || pathGiftPlayListener?.isAvailable(this) == true) {
                if (pathGiftPlayListener?.isReadyToPlay(this) == true && this.pathAnimBean != null) {
                    animating = true
                    startPathAnimation(this, GiftAnimator.createImageView(context, this@GiftPathPlayView))
                }
            }
        }
        // Each call polls one element, so this recursion ends once a gift starts or the queue is
        // empty, and its depth is at most the queue length.
        if (!animating) {
            playNextGift()
        }
    }

    /**
     * 向快速连送队列添加新元素并移除旧元素
     */
    private fun addToQueue(model: GiftPlayModel) {
        // The current user's gift goes to the front: the queue is copied, cleared and refilled
        // with the new gift first. Example: queue [A, B] plus own gift C becomes [C, A, B]. A
        // later own gift therefore goes ahead of an earlier one.
        if (TextUtils.equals(UserManager2.getCurrentUserId(), model.fromUser.userID)) {
            val tempGifts = ArrayList(mPathGiftQueue)
            mPathGiftQueue.clear()
            mPathGiftQueue.offer(model)
            mPathGiftQueue.addAll(tempGifts)
        } else {
            // Other users' gifts drop the oldest other user's entry once size exceeds 30; the
            // current user's gifts are kept.
            if (mPathGiftQueue.size > PLAY_QUEUE_SIZE) {
                mPathGiftQueue.firstOrNull { !TextUtils.equals(UserManager2.getCurrentUserId(), it.fromUser.userID) }
                        ?.let { mPathGiftQueue.remove(it) }
            }
            mPathGiftQueue.offer(model)
        }
    }


    /**
     * A running AnimatorSet and already posted delayed callbacks are not cancelled here, so a
     * pending cleanup still calls playNextGift later.
     */
    fun reset() {
        clearQueue()
        pathGiftPlayListener = null
        animating = false
    }

    fun clearQueue() = mPathGiftQueue.clear()

    /**
     * 启动动画 ( 支持全麦送 | 支持点对点 )
     *
     * @param giftPlayModel 动画相关参数对象
     * @param ivObjAnim 动画图像视图
     */
    private fun startPathAnimation(giftPlayModel: GiftPlayModel?, ivObjAnim: ImageView?) {
        if (ivObjAnim != null && giftPlayModel != null && giftPlayModel.pathAnimBean != null) {
            val fromPosition = giftPlayModel.pathAnimBean.fromPosition
            ivObjAnim.visibility = View.VISIBLE
            // A lucky-box gift with a non-empty boxIcon shows the box icon; every other gift shows
            // its own icon.
            if (giftPlayModel.isFromLuckyBox && !TextUtils.isEmpty(giftPlayModel.boxIcon)) {
                ImageLoader.loadBitmap(ivObjAnim, giftPlayModel.boxIcon)
            } else {
                ImageLoader.loadBitmap(ivObjAnim, giftPlayModel.gift.icon)
            }
            val allAnimatorSet = AnimatorSet()       // 全部动画集合
            // 设置起点动画
            val scaleAnimSet = GiftAnimator.createScaleAnimation(ivObjAnim)
            // The start animation runs from fromPosition and is followed by the scale set;
            // buildPathAnimations then attaches the end steps after scaleAnimSet, giving start,
            // then scale, then end.
            allAnimatorSet.play(GiftAnimator.createStartAnimation(ivObjAnim, fromPosition)).before(scaleAnimSet)
            // 设置终点动画
            buildPathAnimations(giftPlayModel, ivObjAnim, allAnimatorSet, scaleAnimSet)
            // When the whole set ends, this listener shows the result, cleans up and moves on to
            // the next gift.
            allAnimatorSet.addListener(PathAnimatorListener(giftPlayModel, ivObjAnim))
            allAnimatorSet.start()
        }
    }

    /**
     * 设置终点动画
     */
    private fun buildPathAnimations(giftPlayModel: GiftPlayModel?, ivObjAnim: ImageView, allAnimatorSet: AnimatorSet, scaleAnimSet: AnimatorSet) {
        // A single target animates the flying image itself. Several targets get separate end
        // images, and so does an empty or missing toPosition, which adds an empty end set.
        if (hasSingleTarget(giftPlayModel)) {
            // 单个目标
            giftPlayModel?.run {
                pathAnimBean?.toPosition?.forEach { point ->
                    allAnimatorSet.play(scaleAnimSet).before(GiftAnimator.createEndAnimation(ivObjAnim, point))
                }
            }
        } else {
            // 多个目标
            buildEndAnimations(giftPlayModel, ivObjAnim, scaleAnimSet, allAnimatorSet)
        }
    }

    /**
     * Creates one copy image per target, tagged END_IMAGE_TAG so finishAnimation can find them,
     * and all copies end together. Each copy is made visible, and the flying image hidden, 2080 ms
     * after this setup; that is a fixed delay, separate from the animators' durations.
     */
    private fun buildEndAnimations(giftPlayModel: GiftPlayModel?, ivObjAnim: ImageView?, scaleAnimSet: AnimatorSet, allAnimatorSet: AnimatorSet) {
        val endAnimatorSet = AnimatorSet()
        val endAnimatorList: ArrayList<Animator> = arrayListOf()
        giftPlayModel?.run {
            pathAnimBean?.toPosition?.forEach {
                val endImg: ImageView = GiftAnimator.createImageView(context, this@GiftPathPlayView)
                endImg.tag = END_IMAGE_TAG
                ImageLoader.loadBitmap(endImg, giftPlayModel.gift.icon)
                endAnimatorList.add(GiftAnimator.createEndAnimation(endImg, it))
                postDelayed({
                    endImg.visibility = View.VISIBLE
                    ivObjAnim?.run {
                        ivObjAnim.visibility = View.GONE
                    }
                }, 2080)
            }
        }
        endAnimatorSet.playTogether(endAnimatorList)
        allAnimatorSet.play(scaleAnimSet).before(endAnimatorSet)
    }

    private fun hasSingleTarget(giftPlayModel: GiftPlayModel?):Boolean{
        return (giftPlayModel?.pathAnimBean?.toPosition?.size == 1)
    }

    /**
     * Returns the head without removing it, or null on an empty queue, because Kotlin's first()
     * throws when the collection is empty.
     */
    private fun getOldElementFromQueue(): GiftPlayModel? {
        var oldElement: GiftPlayModel? = null
        try {
            oldElement = mPathGiftQueue.first()
        } catch (e: Exception) {
        }

        return oldElement
    }

    /**
     * Bound to one gift and its flying image.
     */
    private inner class PathAnimatorListener(val giftPlayModel: GiftPlayModel?, val animImage: ImageView?) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            pathGiftPlayListener?.onPathGiftStart(giftPlayModel)
        }

        override fun onAnimationEnd(animation: Animator) {
            pathGiftPlayListener?.onPathGiftEnd(giftPlayModel)
            // Lucky-box gifts end with the box view and a 4000 ms cleanup; all other gifts show
            // gift text and clean up after 2000 ms.
            if (giftPlayModel?.isFromLuckyBox.isTrue())
                finishEndAnimation()
            else
                finishAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {
            animating = false
        }

        override fun onAnimationRepeat(animation: Animator) {

        }

        private fun finishAnimation() {
            // For all-seat gifts, the text goes on every visible child ImageView whose tag is the
            // Int END_IMAGE_TAG; for other gifts, it goes on the single flying image.
            if (giftPlayModel?.isAllSeatGuests.isTrue()) {
                val viewCount = childCount
                for (i in 0 until viewCount) {
                    if (getChildAt(i) is ImageView) {
                        val imageView: ImageView = getChildAt(i) as ImageView
                        if (imageView.visibility == View.VISIBLE) {
                            val tag = imageView.tag
                            if ((tag is Int) && (END_IMAGE_TAG == tag)) {
                                GiftAnimator.showGiftText(context, this@GiftPathPlayView, giftPlayModel, imageView)
                            }
                        }
                    }
                }
            } else {
                //显示礼物数量
                GiftAnimator.showGiftText(context, this@GiftPathPlayView, giftPlayModel, animImage)
            }
            // After 2000 ms the flying image is cleared, the path data is reset, every child of
            // this layout is removed and the next gift is played.
            postDelayed({
                animImage?.run {
                    background = null
                    setImageDrawable(null)
                    visibility = View.GONE
                }
                giftPlayModel?.pathAnimBean?.resetStartAndEndAnim()
                animating = false
                removeAllViews()
                playNextGift()
            }, 2000)
        }

        /**
         * GiftAnimator shows the box view and the flying image is hidden at once; the cleanup, the
         * same steps as in finishAnimation, runs after 4000 ms.
         */
        private fun finishEndAnimation() {
            //移除起始图像
            GiftAnimator.showGiftBox(context, this@GiftPathPlayView, giftPlayModel, animImage)
            animImage?.run {
                visibility = View.GONE
            }
            //重置
            postDelayed({
                animImage?.run {
                    background = null
                    setImageDrawable(null)
                    visibility = View.GONE
                }
                giftPlayModel?.pathAnimBean?.resetStartAndEndAnim()
                animating = false
                removeAllViews()
                playNextGift()
            }, 4000)
        }
    }


    /**
     * isAvailable is not consulted for all-seat gifts, while every gift must pass isReadyToPlay.
     */
    interface PathGiftPlayListener {
        fun onPathGiftStart(giftPlayModel: GiftPlayModel?)

        fun onPathGiftEnd(giftPlayModel: GiftPlayModel?)

        fun isAvailable(giftPlayModel: GiftPlayModel?): Boolean

        fun isReadyToPlay(giftPlayModel: GiftPlayModel?): Boolean
    }

    companion object {
        /**
         * addToQueue trims other users' gifts only when the queue size exceeds this value.
         */
        private const val PLAY_QUEUE_SIZE = 30
        /**
         * Int tag set on end images; finishAnimation matches it only when the view's tag is an
         * Int.
         */
        private const val END_IMAGE_TAG = 100
    }
}
