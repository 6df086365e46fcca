/*
 * Draws a pill-shaped text chip with a filled background, a border outline and, when checked, a
 * crossed marker near its right edge, with the text on top. onSizeChanged builds every rectangle
 * and the outline path from the size, border width, corner radius and horizontal padding, and
 * onDraw only paints them, so later changes to those fields show only after the next size change.
 * updateColors copies the color fields into the paints; setChecked and the touch handler call it.
 */
package com.lorrenia.framework.view.flow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.support.v7.widget.AppCompatTextView
import android.view.MotionEvent

/**
 * The view passes its context to AppCompatTextView; no other constructor is exposed.
 */
class CheckableTextView(context: Context) : AppCompatTextView(context) {// We hide the super constructors.
    /**
     * Writing this field directly skips the padding and color update that setChecked performs.
     */
    var mIsChecked: Boolean = false
    /**
     * True from ACTION_DOWN until UP, CANCEL or a move outside the view; only updateColors reads
     * it.
     */
    private var pressed: Boolean = false

    private var borderPaint: Paint = Paint()
    private var backgroundPaint: Paint = Paint()
    private var markerPaint: Paint = Paint()

    private var leftCornerRect: RectF = RectF()
    private var rightCornerRect: RectF = RectF()
    private var centerHorizontalRect: RectF = RectF()
    private var centerVerticalRect: RectF = RectF()

    private var checkMarkRect: RectF = RectF()
    private var touchRect: Rect = Rect()

    private var outlinePath: Path = Path()

    var mHorizontalPadding: Int = 0

    var mVerticalPadding: Int = 0

    var mBorderColor: Int = 0

    var mBackgroundColor: Int = 0

    var mTextColor: Int = 0

    var mPressedBackgroundColor: Int = 0

    var mBorderStrokeWidth: Float = 0.toFloat()

    var mCornerRadius: Int = 0

    var mCheckedMarkerColor: Int = 0

    /** Sets whether this text view is checked. */
    fun setChecked(checked: Boolean) {
        this.mIsChecked = checked
        // When checked, the right padding grows by height / 2.5 + 3 to make room for the marker,
        // e.g. padding 10 and height 60 give 10 + 24 + 3 = 37; before layout height is 0, so
        // onSizeChanged reapplies it.
        setPadding(mHorizontalPadding, mVerticalPadding, if (mIsChecked) (mHorizontalPadding + height / 2.5f + 3).toInt() else mHorizontalPadding, mVerticalPadding)
        updateColors()
    }

    override fun getDefaultEditable(): Boolean = false

    /**
     * Only refreshes paints and text color, so callers must invalidate; the pressed color is
     * applied after the normal background color so that it overrides it.
     */
    fun updateColors() {
        borderPaint.color = mBorderColor
        backgroundPaint.color = mBackgroundColor
        markerPaint.color = mCheckedMarkerColor

        setTextColor(mTextColor)

        if (pressed) {
            backgroundPaint.color = mPressedBackgroundColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Draw background objects.
        canvas.drawArc(leftCornerRect, -180f, 90f, true, backgroundPaint)
        // Angles start at 3 o'clock and run clockwise: these two quarter pies are the top-left and
        // bottom-left of the left box, the next two the top-right and bottom-right of the right
        // box.
        canvas.drawArc(leftCornerRect, -270f, 90f, true, backgroundPaint)
        canvas.drawArc(rightCornerRect, -90f, 90f, true, backgroundPaint)
        canvas.drawArc(rightCornerRect, 0f, 90f, true, backgroundPaint)
        // Two overlapping rectangles fill the middle, one inset vertically and one inset
        // horizontally.
        canvas.drawRect(centerHorizontalRect, backgroundPaint)
        canvas.drawRect(centerVerticalRect, backgroundPaint)

        // Draw the checked mark
        if (mIsChecked) {
            canvas.save()
            // Rotating 45° about the marker center turns the horizontal and vertical lines into
            // crossing diagonals; save/restore keeps the rotation off the border and text.
            canvas.rotate(45f, checkMarkRect.centerX(), checkMarkRect.centerY())
            canvas.drawLine(checkMarkRect.left, checkMarkRect.centerY(),
                    checkMarkRect.right, checkMarkRect.centerY(), markerPaint)
            canvas.drawLine(checkMarkRect.centerX(), checkMarkRect.top,
                    checkMarkRect.centerX(), checkMarkRect.bottom, markerPaint)
            canvas.restore()
        }

        // Draw the path for the border outline.
        canvas.drawPath(outlinePath, borderPaint)
        // Text is drawn last so it sits above background, marker and border.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets the shape by the stroke width on each side; e.g. w 200, h 60, stroke 2 give left
        // 2, top 2, right 198, bottom 58.
        val left = mBorderStrokeWidth.toInt()
        val top = mBorderStrokeWidth.toInt()
        val right = (left + w - mBorderStrokeWidth * 2).toInt()
        val bottom = (top + h - mBorderStrokeWidth * 2).toInt()

        // With mCornerRadius 100 the example clamps r to 56, so each corner box is a 56×56 square
        // spanning the full inner height.
        val r = Math.min(mCornerRadius, bottom - top)

        // Set the corner rectangles
        leftCornerRect[left.toFloat(), top.toFloat(), (left + r).toFloat()] = (top + r).toFloat()
        rightCornerRect[(right - r).toFloat(), top.toFloat(), right.toFloat()] = (top + r).toFloat()

        // Set the path outline (for the border)
        outlinePath.reset()
        // Corners
        outlinePath.addArc(leftCornerRect, -180f, 90f)
        outlinePath.addArc(leftCornerRect, -270f, 90f)
        outlinePath.addArc(rightCornerRect, -90f, 90f)
        outlinePath.addArc(rightCornerRect, 0f, 90f)
        // Edges
        val inset = (r / 2f).toInt()
        outlinePath.moveTo((left + inset).toFloat(), top.toFloat())
        outlinePath.lineTo((right - inset).toFloat(), top.toFloat())
        outlinePath.moveTo((left + inset).toFloat(), bottom.toFloat())
        outlinePath.lineTo((right - inset).toFloat(), bottom.toFloat())
        outlinePath.moveTo(left.toFloat(), (top + inset).toFloat())
        outlinePath.lineTo(left.toFloat(), (bottom - inset).toFloat())
        outlinePath.moveTo(right.toFloat(), (top + inset).toFloat())
        outlinePath.lineTo(right.toFloat(), (bottom - inset).toFloat())

        // Fill the interior with 2 separate rectangles so we don't fill outside the border.
        centerHorizontalRect[left.toFloat(), (top + inset).toFloat(), right.toFloat()] = (bottom - inset).toFloat()
        centerVerticalRect[(left + inset).toFloat(), top.toFloat(), (right - inset).toFloat()] = bottom.toFloat()

        // The marker box is h / 2.5 square, vertically centered; with padding 10 the example gives
        // 24×24 at x 167–191, y 18–42.
        val markerSize = (h / 2.5f).toInt()
        val checkMarkY = bottom - top
        checkMarkRect[(right - markerSize - mHorizontalPadding + 3).toFloat(), (checkMarkY / 2 + top - markerSize / 2).toFloat(),                             // Top
                (right - mHorizontalPadding + 3).toFloat()] = (bottom - checkMarkY / 2 + markerSize / 2).toFloat()                                 // Bottom
        // Uses the inner height here, e.g. 10 + 56 / 2.5 + 3 = 35.
        if (mIsChecked) setPadding(mHorizontalPadding, mVerticalPadding, (mHorizontalPadding + checkMarkY / 2.5f + 3).toInt(), mVerticalPadding)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stores the visible bounds so ACTION_MOVE can tell when the finger leaves.
                this.getDrawingRect(touchRect)
                pressed = true
                updateColors()
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressed = false
                updateColors()
                invalidate()
            }
            // Leaving the bounds drops the highlight; moving back in does not restore it until the
            // next ACTION_DOWN.
            MotionEvent.ACTION_MOVE -> if (!touchRect.contains(event.x.toInt(), event.y.toInt())) {
                pressed = false
                updateColors()
                invalidate()
            }
        }

        // The result comes from TextView's handling; touching never changes the checked state.
        return super.onTouchEvent(event)
    }

    companion object
}
