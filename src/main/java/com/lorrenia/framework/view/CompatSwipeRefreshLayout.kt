/*
 * SwipeRefreshLayout that only starts intercepting a move after the finger has travelled downward
 * past touchSlop from where it went down. This makes small or upward drags stay with the child
 * views.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.lorrenia.quasato.framework.R

class CompatSwipeRefreshLayout : SwipeRefreshLayout {
    var touchSlop: Int = 0
    private var downY: Float = 0.toFloat()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CompatSwipeRefreshLayout, 0, 0)
        // The styleable slop attribute overrides the platform's scaled touch slop, which is the
        // default.
        touchSlop = a.getDimensionPixelSize(R.styleable.CompatSwipeRefreshLayout_slop, ViewConfiguration.get(context).scaledTouchSlop)
        a.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                super.onInterceptTouchEvent(ev)
            }
            // Example: with touchSlop 24, a move 10 pixels below downY is not intercepted. Any
            // upward move is never intercepted here. A move 30 pixels below is handed to
            // SwipeRefreshLayout.
            MotionEvent.ACTION_MOVE -> if (ev.y - downY < touchSlop)
                false
            else
                super.onInterceptTouchEvent(ev)
            else -> super.onInterceptTouchEvent(ev)
        }
    }
}
