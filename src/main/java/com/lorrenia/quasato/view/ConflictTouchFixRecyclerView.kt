/*
 * Lets this RecyclerView skip intercepting touch moves that run mainly along an axis its layout
 * manager cannot scroll, so nested horizontal lists or pagers inside it get those gestures.
 * onInterceptTouchEvent records where the tracked pointer went down. On later moves it checks that
 * travel against touchSlop before deferring to RecyclerView's own interception. touchSlop follows
 * setScrollingTouchSlop, so the threshold matches the one RecyclerView was told to use.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.support.v4.view.ViewConfigurationCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * 复写onInterceptTouchEvent，解决滑动冲突
 *
 *
 * - RecyclerView嵌套RecyclerView或者嵌套viewpager，横向滑动没有优先响应或失效
 */
class ConflictTouchFixRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Pointer whose movement is measured. Each ACTION_DOWN and ACTION_POINTER_DOWN replaces it, so
     * the newest finger is the one tracked.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var touchSlop = 0

    private var downX: Int = 0
    private var downY: Int = 0

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
    }


    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        // Only the two known slop constants change touchSlop; any other value keeps the previous
        // threshold.
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> {
                touchSlop = vc.scaledTouchSlop
            }
            TOUCH_SLOP_PAGING -> {
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc)
            }
        }
    }


    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {

        val action = MotionEventCompat.getActionMasked(e)
        val actionIndex = MotionEventCompat.getActionIndex(e)
        var canTouchTrue = false
        when (action) {
            MotionEvent.ACTION_DOWN -> {

                activePointerId = MotionEventCompat.getPointerId(e, 0)

                // Adding 0.5 before truncating rounds to the nearest pixel for non-negative
                // coordinates, e.g. 12.6 becomes 13.
                downX = (e.x + 0.5f).toInt()
                downY = (e.y + 0.5f).toInt()
                canTouchTrue = super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {

                activePointerId = MotionEventCompat.getPointerId(e, actionIndex)
                downX = (MotionEventCompat.getX(e, actionIndex) + 0.5f).toInt()
                downY = (MotionEventCompat.getY(e, actionIndex) + 0.5f).toInt()
                canTouchTrue = super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = MotionEventCompat.findPointerIndex(e, activePointerId)
                // When the tracked pointer is not in this event the index is -1, so canTouchTrue
                // stays false and super is not called.
                if (index >= 0) {
                    val x = (MotionEventCompat.getX(e, index) + 0.5f).toInt()
                    val y = (MotionEventCompat.getY(e, index) + 0.5f).toInt()
                    // Once RecyclerView is already dragging, the slop test is skipped and its own
                    // decision stands.
                    if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        val dx = x - downX
                        val dy = y - downY

                        // Needs a layout manager to be set; the !! throws if there is none.
                        val canScrollHorizontally = layoutManager!!.canScrollHorizontally()
                        val canScrollVertically = layoutManager!!.canScrollVertically()
                        // A horizontal claim needs travel past the slop, and that travel must
                        // either dominate the vertical travel or the list must scroll both ways.
                        // E.g. a horizontal-only list with dx = 20, dy = 30 and a slop of 8 does
                        // not intercept, so the gesture stays with the children.
                        if ((canScrollHorizontally && Math.abs(dx) > touchSlop
                                && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically))) {
                            canTouchTrue = true
                        }

                        if ((canScrollVertically && Math.abs(dy) > touchSlop
                                && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally))) {
                            canTouchTrue = true
                        }

                        // Even after a claim passes, RecyclerView has the final say, and it also
                        // needs these move events to start its own drag.
                        canTouchTrue = if (canTouchTrue) super.onInterceptTouchEvent(e) else false
                    } else {
                        canTouchTrue = super.onInterceptTouchEvent(e)
                    }
                }
            }
            else -> {
                canTouchTrue = super.onInterceptTouchEvent(e)
            }
        }
        return canTouchTrue
    }

    companion object
}
