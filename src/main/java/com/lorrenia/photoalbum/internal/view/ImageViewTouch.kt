package com.lorrenia.photoalbum.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * A picture the user can zoom (pinch, double tap) and pan. A single tap reaches the
 * [SingleTapListener]; the [SwipeListener] hears when the user starts and stops dragging the
 * picture.
 */
open class ImageViewTouch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageViewTouchBase(context, attrs, defStyleAttr) {

    interface SingleTapListener {
        fun onSingleTap()
    }

    interface SwipeListener {
        fun onSwipe(isSwiping: Boolean)
    }

    private var singleTapListener: SingleTapListener? = null
    private var swipeListener: SwipeListener? = null
    private var swiping = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            singleTapListener?.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Double tap zooms in to twice the fitted size, and back out.
            zoomTo(if (scale > minScale) minScale else Math.min(maxScale, minScale * 2f), e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scale <= minScale) return false
            setSwiping(true)
            panBy(-distanceX, -distanceY)
            return true
        }
    })

    fun setSingleTapListener(listener: SingleTapListener?) {
        singleTapListener = listener
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    private fun setSwiping(value: Boolean) {
        if (swiping != value) {
            swiping = value
            swipeListener?.onSwipe(value)
        }
    }

    /** Whether the picture is zoomed in and can still move that way (so a pager must not page). */
    fun canScroll(direction: Int): Boolean {
        if (scale <= minScale) return false
        val rect = displayRect() ?: return false
        return if (direction > 0) rect.right > width + 1 else rect.left < -1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            setSwiping(false)
        }
        return true
    }
}
