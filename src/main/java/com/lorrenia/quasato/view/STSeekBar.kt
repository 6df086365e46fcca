/*
 * SeekBar with an extra white marker at indicatorProgress, drawn over the standard bar with the
 * thumb painted again on top. updateThumbRect turns indicatorProgress, max and the measured size
 * into the marker's rectangle, and it runs whenever any of them changes. Touches reach the normal
 * SeekBar handling only when the gesture began on the thumb. Other touches are consumed and
 * ignored, and the parent is told not to intercept from the first down.
 */
package com.lorrenia.quasato.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

@SuppressLint("AppCompatCustomView")
class STSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SeekBar(context, attrs, defStyleAttr) {

    /**
     * Value on the same scale as max; each assignment moves the marker at once.
     */
    var indicatorProgress = 0
        set(indicatorProgress) {
            field = indicatorProgress
            updateThumbRect()
        }

    private var progressPaint = Paint()
    // made on first use: ProgressBar's constructor (setMax) already reaches the code that sets it, before this
    // class's own fields exist
    private var thumbRectOrNull: Rect? = null
    private val thumbRect: Rect
        get() = thumbRectOrNull ?: Rect().also { thumbRectOrNull = it }

    private var isTouchingThumb = false

    init {
        progressPaint.color = Color.WHITE
        progressDrawable = resources.getDrawable(R.drawable.player_seekbar)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateThumbRect()
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Marker first, thumb second, so the thumb covers the marker where they meet.
        drawProgress(canvas)
        drawThumb(canvas)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Disabled bars and bars without a thumb keep the plain SeekBar behaviour.
        if (!isEnabled || thumb == null) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
                // Decided once per gesture; later moves and the up event reuse this result.
                isTouchingThumb = isTouchOnThumb(event)
            }
        }
        if (isTouchingThumb) {
            super.onTouchEvent(event)
        }
        // Returning true consumes every event, including those not passed to super.
        return true
    }

    override fun setMax(max: Int) {
        super.setMax(max)
        updateThumbRect()
    }

    private fun updateThumbRect() {
        val centerX: Int
        if (ResourceUtils.isRtl()) {
            // Horizontal centre within the padded track, mirrored for right-to-left layouts. E.g.
            // indicatorProgress 25, max 100 and a 280 px track give 70 px from the start edge, or
            // 210 px in RTL.
            centerX = Math.round((1 - indicatorProgress.toFloat() / max) * (measuredWidth - paddingStart - paddingEnd))
        } else {
            centerX = Math.round(indicatorProgress.toFloat() / max * (measuredWidth - paddingStart - paddingEnd))
        }
        val drawableW = resources.getDimensionPixelOffset(R.dimen.margin_normal_2)
        val left = paddingStart + centerX - drawableW / 2
        val right = left + drawableW

        if (thumb != null) {
            // The marker is a square margin_normal_2 wide, centred vertically; without a thumb it
            // spans the full height.
            val top = (measuredHeight - drawableW) / 2
            val bottom = top + drawableW
            thumbRect.set(left, top, right, bottom)
        } else {
            thumbRect.set(left, 0, right, height)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        // At 0 no marker is drawn.
        if (indicatorProgress > 0) {
            canvas.drawRect(thumbRect, progressPaint)
        }
    }

    private fun drawThumb(canvas: Canvas) {
        if (thumb != null) {
            val thumbSaveCount = canvas.save()
            // Moves the canvas so the thumb's bounds, which are relative to the padded track, land
            // in view coordinates.
            canvas.translate((paddingLeft - thumbOffset).toFloat(), paddingTop.toFloat())
            thumb.draw(canvas)
            canvas.restoreToCount(thumbSaveCount)
        }
    }

    private fun isTouchOnThumb(event: MotionEvent): Boolean {
        val thumb = thumb ?: return false
        val rect = Rect(thumb.bounds)
        // Uses the same horizontal and vertical shift as drawThumb.
        rect.offset(paddingLeft - thumbOffset, paddingTop)
        return rect.contains(event.x.toInt(), event.y.toInt())
    }
}
