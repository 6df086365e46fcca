/*
 * Draws a round shutter and turns touches into RecordListener calls. ACTION_DOWN schedules
 * longPressRunnable after the system long-press timeout, and ACTION_UP or ACTION_CANCEL removes
 * it, then reports according to whether it has already run. setMode and updateStatus only store a
 * value and redraw, and onDraw reads both.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.min

/**
 * The shutter of the camera screen. Its mode says how it is used: 0 hold to record, 1 tap to
 * start and tap again to pause, 2 take a photo. Its status is 1 idle or paused, 2 recording,
 * 3 stopped. A quick tap reports onTap then onPress; holding reports onLongPress, and lifting the
 * finger after it onRelease.
 */
class CaptureRecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface RecordListener {
        fun onTap()
        fun onPress()
        fun onLongPress()
        fun onRelease()
    }

    var btnMode: Int = 0
        private set

    var status: Int = 1
        private set

    private var listener: RecordListener? = null
    /**
     * Set only by longPressRunnable and reset on every down, up and cancel, so it tells the up
     * handler whether this gesture became a long press.
     */
    private var longPressed = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private val longPressRunnable = Runnable {
        longPressed = true
        listener?.onLongPress()
    }

    fun setListener(listener: RecordListener?) {
        this.listener = listener
    }

    fun setMode(mode: Int) {
        btnMode = mode
        invalidate()
    }

    fun updateStatus(status: Int) {
        this.status = status
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                longPressed = false
                // Nothing is scheduled when the view is not long-clickable, so every release then
                // counts as a tap.
                if (isLongClickable) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
                }
            }
            MotionEvent.ACTION_UP -> {
                removeCallbacks(longPressRunnable)
                // After a long press only onRelease is called; a short tap gets onTap and then
                // onPress, in that order.
                if (longPressed) {
                    listener?.onRelease()
                } else {
                    listener?.onTap()
                    listener?.onPress()
                }
                longPressed = false
            }
            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(longPressRunnable)
                // A cancel that comes before the timeout reports nothing at all.
                if (longPressed) {
                    listener?.onRelease()
                }
                longPressed = false
            }
        }
        // Returning true for every action while the view is enabled keeps the rest of the gesture
        // coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // A 200 by 160 view gives radius 80 and a ring of 9.6, so the stroke is centred at 75.2
        // and its outer edge meets the shorter side.
        val radius = min(width, height) / 2f
        val ring = radius * 0.12f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ring
        paint.color = Color.WHITE
        canvas.drawCircle(cx, cy, radius - ring / 2, paint)
        paint.style = Paint.Style.FILL
        // Mode 2 is filled white; every other mode is filled red.
        paint.color = if (btnMode == 2) Color.WHITE else Color.rgb(0xFF, 0x3B, 0x5C)
        if (status == 2) {
            // recording: a rounded square, to show that a tap pauses
            val half = radius * 0.35f
            rect.set(cx - half, cy - half, cx + half, cy + half)
            canvas.drawRoundRect(rect, half / 3, half / 3, paint)
        } else {
            // The fill stops two ring widths inside the radius, leaving a gap one ring wide inside
            // the stroke.
            canvas.drawCircle(cx, cy, radius - ring * 2, paint)
        }
    }
}
