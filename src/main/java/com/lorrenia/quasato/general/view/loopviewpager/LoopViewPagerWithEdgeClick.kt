/*
 * Lets a tap on a neighbouring page's edge, visible beside the centred page, switch the looping
 * pager to that page. A release near the recorded touch-down counts as a tap, and its screen x
 * picks previous page, next page or normal handling.
 */
package com.lorrenia.quasato.general.view.loopviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.lorrenia.framework.utils.ScreenUtils

class LoopViewPagerWithEdgeClick @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LoopViewPager(context, attrs) {

    private var downX = 0f
    private var downY = 0f
    private val touchSlop = 10.0f

    private val screenWidth: Int by lazy(ScreenUtils::getScreenWidth)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Without a page margin or a left margin no neighbour shows, so every event passes
        // straight through.
        return if (pageMargin == 0 && (((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                ?: 0) == 0)
        ) {
            super.dispatchTouchEvent(ev)
        } else {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                downX = ev.x
                downY = ev.y
            }
            if (ev.action == MotionEvent.ACTION_UP) {
                val upX = ev.x
                val upY = ev.y
                if (Math.abs(upX - downX) > touchSlop || Math.abs(upY - downY) > touchSlop) {
                    return super.dispatchTouchEvent(ev)
                }
                val childLeftMargin =
                    ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
                val childScreenWidth = screenWidth - childLeftMargin * 2
                val currentX = ev.rawX
                // This bound reduces to margin minus pageMargin. With a 1080 px screen, margin 60
                // and pageMargin 20, a tap left of x 40 goes back and a tap right of 1040 goes
                // forward, and the release is consumed.
                if (currentX < screenWidth - childLeftMargin - childScreenWidth - pageMargin) {
                    currentItem = currentItem - 1
                    return true
                } else if (currentX > screenWidth - childLeftMargin + pageMargin) {
                    currentItem = currentItem + 1
                    return true
                }
            }
            super.dispatchTouchEvent(ev)
        }
    }
}
