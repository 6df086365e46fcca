/*
 * Shows a horizontal sticker strip with a show-all button and two toggle icons, and animates the
 * strip in or out when an icon is tapped. Tapping ivExpand runs animateCollapse, which slides the
 * visible items and the button from the left into place while fading them in, and swaps ivExpand
 * for ivCollapse. Tapping ivCollapse runs animateExpand, the reverse, which ends with the strip
 * hidden. The animating flag keeps a second animation from starting while one runs. The current
 * animator is kept so it can be cancelled on detach or resize. setData wraps the models in spacer
 * items before handing them to the adapter.
 */
package com.lorrenia.quasato.lofter.post.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.adapter.StickerComponent
import com.lorrenia.quasato.lofter.post.adapter2.StickerModels
import com.lorrenia.quasato.lofter.post.adapter2.SpacePlaceAdapter

class CreationSelectView : RelativeLayout {

    private var expandRequested: Boolean = false
    /**
     * Set at the start of each animation and cleared on end or cancel; while true, both animate
     * methods do nothing.
     */
    private var animating: Boolean = false
    /**
     * Holds only the latest animator, which is the one cancelled by onDetachedFromWindow and
     * onSizeChanged.
     */
    private var animator: ValueAnimator? = null
    private val ivExpand by findView<ImageView>(R.id.iv_expand)
    private val ivCollapse by findView<ImageView>(R.id.iv_collapse)
    private val choseRecycler by findView<RecyclerView>(R.id.chose_recycler)
    private val btnAllSticker by findView<ImageView>(R.id.bt_show_all_sticker)

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private val mAdapter by lazy {
        StickerComponent(1)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context:
                Context, attrs: AttributeSet?, intStyDef: Int) : super(context, attrs, intStyDef) {
        LayoutInflater.from(context).inflate(R.layout.layout_creation_choose_view, this, true)
        initView()
    }

    private fun initView() {
        choseRecycler.adapter = mAdapter
        choseRecycler.layoutManager = layoutManager
        ivExpand.setOnClickListener {
            animateCollapse()
            expandRequested = true
        }
        ivCollapse.setOnClickListener {
            animateExpand()
            expandRequested = false
        }
    }

    /**
     * Animates from 0 to 1: ivExpand fades in, and ivCollapse, the visible items and the show-all
     * button fade out while sliding left.
     */
    private fun animateExpand() {
        if (!animating) {
            animating = true
            // The item list is taken once at start, so items scrolled into view during the 250 ms
            // are not animated.
            val animateViewList = getRecyclerViewVisibleChildViews()
            animator = ValueAnimator.ofFloat(0f, 1f)
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    //ignore
                }

                // The recycler is made invisible instead of keeping its children offset, so each
                // item is reset to rest; the next reveal sets their start values again in its
                // onAnimationStart.
                override fun onAnimationEnd(animation: Animator) {
                    btnAllSticker.alpha = 0f
                    btnAllSticker.visibility = View.GONE
                    // Leaves the button parked at the same offset the reveal animation starts
                    // from.
                    btnAllSticker.translationX = -translationFactor * btnAllSticker.left
                    ivCollapse.visibility = View.GONE
                    choseRecycler.visibility = View.INVISIBLE
                    animating = false
                    for (view in animateViewList) {
                        view.translationX = 0f
                        view.alpha = 1f
                    }

                }

                // Animator.cancel also calls onAnimationEnd afterwards, so the end state above is
                // still applied; this only clears the flag.
                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    ivExpand.alpha = 0f
                    ivExpand.visibility = View.VISIBLE
                }
            })
            animator?.addUpdateListener {
                val value = it.animatedValue as Float
                val target = 1 - value
                // Each view moves left in proportion to its own left edge. With translationFactor
                // 0.75 and left = 200, translationX is -75 at value 0.5 and -150 at value 1, so
                // items further right travel further and the strip appears to gather toward the
                // start.
                val recyclerTranslate = -translationFactor * value
                ivExpand.alpha = value
                ivCollapse.alpha = target
                for (view in animateViewList) {
                    view.translationX = recyclerTranslate * view.left
                    view.alpha = target
                }
                btnAllSticker.alpha = target
                btnAllSticker.translationX = recyclerTranslate * btnAllSticker.left
            }
            animator?.duration = 250
            animator?.interpolator = AccelerateDecelerateInterpolator()
            animator?.start()
        }
    }

    /**
     * Animates from 1 to 0, the mirror of animateExpand: items and the button move from -0.75 ×
     * left back to 0 while fading in, and ivExpand fades out.
     */
    private fun animateCollapse() {
        if (!animating) {
            animating = true
            val animateViewList = getRecyclerViewVisibleChildViews()
            animator = ValueAnimator.ofFloat(1f, 0f)
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    ivExpand.visibility = View.GONE
                    animating = false
                    ivCollapse.alpha = 1f
                    btnAllSticker.alpha = 1f
                    btnAllSticker.translationX = 0f
                    for (view in animateViewList) {
                        view.translationX = 0f
                        view.alpha = 1f
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                // Places every view at its value-1 position and alpha 0 before the first frame, so
                // nothing jumps. The recycler is shown only after its children are offset.
                override fun onAnimationStart(animation: Animator) {
                    btnAllSticker.alpha = 0f
                    btnAllSticker.visibility = View.VISIBLE
                    btnAllSticker.translationX = -translationFactor * btnAllSticker.left
                    ivCollapse.visibility = View.VISIBLE
                    ivCollapse.alpha = 0f
                    for (view in animateViewList) {
                        view.translationX = -translationFactor * view.left
                        view.alpha = 0f
                    }
                    choseRecycler.visibility = View.VISIBLE
                }
            })
            animator?.addUpdateListener {
                val value = it.animatedValue as Float
                val target = 1 - value
                val collapseTranslate = -translationFactor * value
                ivExpand.alpha = value
                ivCollapse.alpha = target
                for (view in animateViewList) {
                    view.translationX = collapseTranslate * view.left
                    view.alpha = target
                }
                btnAllSticker.alpha = target
                btnAllSticker.translationX = collapseTranslate * btnAllSticker.left
            }
            animator?.duration = 250
            animator?.interpolator = AccelerateDecelerateInterpolator()
            animator?.start()
        }
    }

    /**
     * Child views are indexed from the first visible adapter position, so child i - first matches
     * position i. With no items both positions are RecyclerView.NO_POSITION (-1), the loop runs
     * once, getChildAt(0) returns null, and the list comes back empty.
     */
    private fun getRecyclerViewVisibleChildViews(): List<View> {
        val first = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        val list = arrayListOf<View>()
        for (i in first..end) {
            choseRecycler.getChildAt(i - first)?.let {
                list.add(it)
            }
        }
        return list
    }

    fun setShowAllClickListener(listener: View.OnClickListener?) {
        btnAllSticker.setOnClickListener(listener)
    }

    fun setItemListener(listener: StickerComponent.StickerListener?) {
        mAdapter.listener = listener
    }

    /**
     * Null leaves the adapter untouched, and an empty list clears it without spacers. Otherwise
     * one spacer is added at each end, so 3 models become 5 items.
     */
    fun setData(list: List<StickerModels.BackgroundModel>?) {
        if (list != null) {
            val data = arrayListOf<Any>()
            if (list.isNotEmpty()) {
                data.add(SpacePlaceAdapter.SpacePlaceModel())//首部
                data.addAll(list)
                data.add(SpacePlaceAdapter.SpacePlaceModel())//尾部
            }
            mAdapter.updateModels(data)
        }
    }

    fun notifyDataChanged() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Cancelling here keeps the listeners from changing views after the layout is detached; the
     * cancel still runs onAnimationEnd.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Item left positions change with the size, so the offsets of a running animation would be
     * wrong. Cancelling snaps the views to that animation's end state.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        animator?.cancel()
        super.onSizeChanged(w, h, oldw, oldh)
    }

    companion object {
        /**
         * Kept in the companion object, so every instance shares this value: each item slides by
         * 75% of its left offset.
         */
        private var translationFactor: Float = 0.75f
    }
}
