/*
 * A guide overlay that darkens the screen and cuts a hole around an anchor view. computeDstRect
 * maps the anchor's screen bounds into this layout's coordinates, scales them by ratio, and sets
 * dstRect. Shape 0 gives an oval, shape 1 a rounded rectangle around one filter tab, and shape 2 a
 * circle. drawLayer then fills maskColor into an offscreen layer and draws dstRect with paintHole.
 * For shape 1, the tab's centre, width and height are kept in fields and reused on later calls.
 */
package com.lorrenia.recorder.recorderlib.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorrenia.common.view.GuideLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R

import kotlin.math.hypot

/**
 * 美颜
 */
class BeautyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GuideLayout(context, attrs, defStyle) {
    /**
     * The tab's unconstrained measured width. The full width sets the hole's left edge, and a
     * quarter of it widens the right edge.
     */
    var mFaceWidth = 0
    var liftRect = RectF()
    /**
     * Corner radius in dp for the shape 1 hole, converted by dpToPx at draw time.
     */
    var targetRecR = 4
    var mLiftCenterX = 0 // 美型按钮中心x坐标
    /**
     * The tab's height before it is re-measured. A quarter of it is the hole's half-height.
     */
    var mMeasuredHeight = 0

    var remove: View? = null
        set(value) {
            // stores the new value and removes that view from the layout
            field = value
            removeView(value)
            invalidate()
        }

    private fun dpToPx(dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        // The 0.5 is kept in the Float result, so 6 dp at density 3 gives 18.5 px.
        return dp * scale + 0.5f
    }

    override fun computeDstRect() {
        anchor?.let { anchorView ->
            val location = IntArray(2)
            // 获取在整个屏幕内的绝对坐标
            anchorView.getLocationOnScreen(location)
            val localRect = RectF(location[0].toFloat(), location[1].toFloat(),
                    (location[0] + anchorView.width).toFloat(), (location[1] + anchorView.height).toFloat())
            getLocationOnScreen(location)
            // Subtracting this layout's screen position gives local coordinates. For example, an
            // anchor at (100, 500) in a layout at (0, 80) starts at (100, 420).
            localRect.offset(-location[0].toFloat(), -location[1].toFloat())
            val w = localRect.width() * ratio
            val h = localRect.height() * ratio
            when (shape) {
                // The oval extends w / sizeDivisor and h / sizeDivisor on either side of the
                // anchor's centre.
                0 -> dstRect.set(localRect.centerX() - w / GuideLayout.sizeDivisor, localRect.centerY() - h / GuideLayout.sizeDivisor,
                        localRect.centerX() + w / GuideLayout.sizeDivisor, localRect.centerY() + h / GuideLayout.sizeDivisor)
                1 -> {
                    // Only a ViewPager anchor is scanned. Every child is cast to TextView, so the
                    // children must be TextViews.
                    if (anchor is ViewPager) {
                        for (i in 0 until (anchor as ViewGroup).childCount) {
                            val tempTextView = (anchor as ViewGroup).getChildAt(i) as TextView
                            val mFilterTypes = ResourceUtils.getStringArray(R.array.recorderlib_record_camera_filters)
                            // Matches the tab whose text equals the second entry of the filter
                            // name array.
                            if (tempTextView.text == mFilterTypes[1]) {
                                val textLocation = IntArray(2)
                                tempTextView.getLocationOnScreen(textLocation)
                                liftRect = RectF(textLocation[0].toFloat(), textLocation[1].toFloat(),
                                        (textLocation[0] + tempTextView.width).toFloat(), (textLocation[1] + tempTextView.height).toFloat())
                                getLocationOnScreen(textLocation)
                                liftRect.offset(-textLocation[0].toFloat(), -textLocation[1].toFloat())
                                // Geometry is taken only when the tab's centre is right of this
                                // layout's left edge.
                                if (liftRect.centerX() > 0) {
                                    mMeasuredHeight = tempTextView.measuredHeight

                                    // Mode 0 is UNSPECIFIED, so measuredWidth becomes the tab's
                                    // natural width.
                                    tempTextView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                                    mFaceWidth = tempTextView.measuredWidth
                                    mLiftCenterX = liftRect.centerX().toInt()
                                }
                            }
                            // mLiftCenterX is never reset, so once it is set, later calls stop
                            // after checking the first child.
                            if (mLiftCenterX > 0) break
                        }
                    }
                    // With centre x 300, width 80, height 40 and density 3, the hole runs from 220
                    // to 338.5 (300 + 20 + 18.5) horizontally and spans centreY ± 10 vertically.
                    dstRect.set(mLiftCenterX - mFaceWidth.toFloat(), localRect.centerY() - mMeasuredHeight / 4,
                            mLiftCenterX.toFloat() + mFaceWidth / 4 + dpToPx(6F), localRect.centerY() + mMeasuredHeight / 4)
                }

                2 -> {
                    // Half the scaled diagonal, so the circle encloses the scaled anchor. For
                    // example, w 60 and h 80 give 50.
                    val radius = hypot(w.toDouble() / 2, h.toDouble() / 2).toFloat()
                    dstRect.set(localRect.centerX() - radius, localRect.centerY() - radius,
                            localRect.centerX() + radius, localRect.centerY() + radius)
                }
            }
        }
    }

    override fun drawLayer(canvas: Canvas) {
        // The mask and hole are drawn into a separate layer, which restoreToCount then composites
        // back onto the canvas.
        val c = canvas.saveLayer(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                null, Canvas.MATRIX_SAVE_FLAG
                or Canvas.CLIP_SAVE_FLAG
                or Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                or Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                or Canvas.CLIP_TO_LAYER_SAVE_FLAG)
        canvas.drawColor(maskColor)
        when (shape) {
            0, 2 -> canvas.drawOval(dstRect, paintHole)
            1 -> canvas.drawRoundRect(dstRect, dpToPx(targetRecR.toFloat()), dpToPx(targetRecR.toFloat()), paintHole)
        }
        canvas.restoreToCount(c)
    }
}
