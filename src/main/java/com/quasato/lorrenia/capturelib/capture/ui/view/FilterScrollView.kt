/*
 * Shows filters as pages of a looping pager and briefly flashes the selected filter's name over
 * it. setFilters must run before selections are reported, because onPageSelected does nothing
 * while the list is null or empty. Each selection maps the pager position onto the list, notifies
 * the listener and calls showName, which fades the label in over 300 ms, waits 700 ms, then fades
 * it out over 300 ms. currentName is shared between selection and the animation callbacks so a
 * cancelled fade-out can restart the label for a newer name.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.adapter.LoopPagerAdapter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager

/**
 * 滤镜选择的滚动View
 */
class FilterScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnFilterSelectListener {
        fun onFilterSelected(index: Int, filter: String?)
    }

    private val vpFilters: LoopViewPager by bindView(R.id.vp_filters_capturelib_view_filter_scroll)

    private val tvName: TextView by bindView(R.id.tv_name_capturelib_view_filter_scroll)

    private var filters: List<String>? = null
    /**
     * Name of the latest selected filter, read by the fade-out cancel callback to see whether a
     * newer selection arrived.
     */
    private var currentName: String? = null

    private var adapter: LoopPagerAdapter? = null
    private val hideRunnable: Runnable = Runnable { tvName.visibility = View.INVISIBLE }
    /**
     * Bound to the Looper of the thread that creates the view; it carries the delayed fade-out.
     */
    private val handler = Handler()

    init {
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_filter_scroll, this, true)
    }

    fun setFilters(filters: List<String>) {
        this.filters = filters
        // Sets how many pages on each side of the current one the pager keeps attached, here the
        // filter count.
        vpFilters.offscreenPageLimit = filters.size
        adapter = LoopPagerAdapter(context, filters)
        vpFilters.adapter = adapter
    }

    /**
     * Each call adds a new page listener; listeners from earlier calls stay registered.
     */
    fun setFilterSelectListener(filterSelectListener: OnFilterSelectListener) {
        vpFilters.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (!CollectionUtils.isEmpty(filters)) {
                    // The looping pager's position can exceed the list size, so it is reduced
                    // modulo the size; e.g. with 5 filters position 7 gives index 2. The listener
                    // still gets the raw position.
                    currentName = filters?.let { it[position % it.size] }
                    filterSelectListener.onFilterSelected(position, currentName)
                    showName(currentName)
                }
            }
        })
    }

    private fun showName(name: String?) {
        // Stops any label animation and drops queued handler messages with what 0 before the label
        // starts over.
        tvName.clearAnimation()
        handler.removeMessages(0)
        tvName.text = name
        tvName.visibility = View.VISIBLE
        // Fade-in takes 300 ms; its end posts a 700 ms delay before a 300 ms fade-out, so an
        // uninterrupted flash lasts about 1300 ms.
        tvName.animate().alpha(1f).setDuration(300)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        handler.postDelayed(Runnable {
                            tvName.animate().alpha(0f).setDuration(300)
                                    .setListener(object : Animator.AnimatorListener {
                                        override fun onAnimationRepeat(animation: Animator) {}

                                        override fun onAnimationEnd(animation: Animator) {
                                            tvName.visibility = View.INVISIBLE
                                        }

                                        // name is the value this call started with; if a newer
                                        // selection changed currentName meanwhile, the label is
                                        // restarted with that newer name.
                                        override fun onAnimationCancel(animation: Animator) {
                                            LogUtils.debug("onAnimationCancel(to0f):" + tvName.text)
                                            if (currentName != name) {
                                                showName(currentName)
                                            }
                                        }

                                        override fun onAnimationStart(animation: Animator) {}
                                    }).start()
                        }, 700)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        LogUtils.debug("onAnimationCancel(to1.0f):" + tvName.text)
                    }

                    override fun onAnimationStart(animation: Animator) {}
                })
                .start()
    }

    /**
     * The listener is removed before cancel so the cancel does not reach the fade callbacks, and
     * queued messages are dropped so no delayed fade-out runs after detach.
     */
    override fun onDetachedFromWindow() {
        tvName.clearAnimation()
        tvName.animate().setListener(null).cancel()
        handler.removeMessages(0)
        super.onDetachedFromWindow()
    }

    /**
     * index is a raw pager position, the same kind reported to onFilterSelected.
     */
    fun setCurrentItem(index: Int) {
        vpFilters.currentItem = index
    }

    fun getCurrentItem(): Int {
        return vpFilters.currentItem
    }
}
