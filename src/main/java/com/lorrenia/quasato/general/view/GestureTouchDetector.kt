/*
 * Feeds a view's touch events into an Android GestureDetector and forwards each detector callback
 * to a GestureEventListener. When the listener returns false for a scroll or fling, the motion is
 * classified into LEFT, RIGHT, UP or DOWN and sent to the directional callbacks instead. A copy of
 * the down event is kept so onTouchEnd receives it together with the final UP or CANCEL event.
 * Scroll direction is fixed once per touch and cleared when the touch ends.
 */
package com.lorrenia.quasato.general.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 *
 * 将触摸事件, 转换为方向事件回传给下层 listener
 *
 */
class GestureTouchDetector(private val context: Context, private val listener: GestureEventListener, isLongpressEnabled: Boolean = false) : GestureDetector.OnDoubleTapListener,
    GestureDetector.OnGestureListener, View.OnTouchListener {

    private val detector: GestureDetector
    /**
     * Holds a copy made in onDown, and the previous copy is recycled before being replaced,
     * because the event passed to the callback belongs to the caller.
     */
    private lateinit var downEvent: MotionEvent

    private var scrollDirection: Int = UNSET

    init {
        detector = GestureDetector(context, this)
        detector.setIsLongpressEnabled(isLongpressEnabled)
        detector.setOnDoubleTapListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val eventConsumed = detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Runs after the detector has handled the same event, so onTouchEnd comes after
                // onSingleTapUp or onFling for that UP; the direction reset lets the next touch
                // decide afresh.
                listener.onTouchEnd(downEvent, event)
                scrollDirection = UNSET
            }
        }
        return eventConsumed
    }

    override fun onDown(e: MotionEvent): Boolean {
        if (::downEvent.isInitialized) downEvent.recycle()
        downEvent = MotionEvent.obtain(e)
        return listener.onDown(e)
    }

    override fun onShowPress(e: MotionEvent) {
        listener.onShowPress(e)
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // The listener's own onScroll has priority; only when it returns false is the directional
        // path taken, and its result becomes the return value.
        return listener.onScroll(e1, e2, distanceX, distanceY) || run {
            // 一次触摸过程中只判定一次滑动方向
            val direction = if (scrollDirection != UNSET) {
                scrollDirection
            } else {
                // Raw screen coordinates of the down and current events are compared; horizontal
                // wins only when strictly larger, so dx=30, dy=-10 gives LEFT and a tie such as
                // dx=10, dy=-10 falls to DOWN.
                val dx = e2.rawX - e1.rawX
                val dy = e2.rawY - e1.rawY
                when {
                    Math.abs(dx) > Math.abs(dy) && dx > 0 -> LEFT
                    Math.abs(dx) > Math.abs(dy) -> RIGHT
                    dy > 0 -> UP
                    else -> DOWN
                }
            }
            scrollDirection = direction
            listener.onDirectionalScroll(direction, e1, e2, distanceX, distanceY)
        }
    }

    override fun onLongPress(e: MotionEvent) {
        listener.onLongPress(e)
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return listener.onFling(e1, e2, velocityX, velocityY) || run {
            // Unlike scroll, the fling direction is computed anew on every fling from the
            // velocities, so velocityX=-800, velocityY=200 gives RIGHT.
            val direction = when {
                Math.abs(velocityX) > Math.abs(velocityY) && Math.signum(velocityX) > 0 -> LEFT
                Math.abs(velocityX) > Math.abs(velocityY) -> RIGHT
                Math.signum(velocityY) > 0 -> UP
                else -> DOWN
            }
            listener.onDirectionalFling(direction, e1, e2, velocityX, velocityY)
        }

    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return listener.onDoubleTap(e)
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return listener.onDoubleTapEvent(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return listener.onSingleTapConfirmed(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return listener.onSingleTapUp(e)
    }

    /**
     * Every method except onSingleTapUp has a default; onDown defaults to true, so by default the
     * down event is reported as consumed.
     */
    interface GestureEventListener : GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        override fun onDoubleTap(e: MotionEvent): Boolean = false
        override fun onDoubleTapEvent(e: MotionEvent): Boolean = false
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = false
        override fun onShowPress(e: MotionEvent) {}
        override fun onLongPress(e: MotionEvent) {}
        override fun onDown(e: MotionEvent): Boolean = true
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
        override fun onSingleTapUp(e: MotionEvent): Boolean
        fun onTouchEnd(downEvent: MotionEvent, e: MotionEvent) {}
        fun onDirectionalFling(direction: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
        fun onDirectionalScroll(direction: Int, e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
    }

    /**
     * The directions are distinct powers of two, and UNSET marks that no scroll direction has been
     * decided for the current touch.
     */
    companion object {
        const val UNSET = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val UP = 4
        const val DOWN = 8
    }
}
