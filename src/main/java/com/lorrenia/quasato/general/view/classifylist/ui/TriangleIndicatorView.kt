/*
 * Draws a triangle pointing up under one of spanCount equal-width columns and slides it between
 * columns with a ValueAnimator. setIndex saves the previous index and calls updateIndicator, which
 * stores the old and new column bounds in startPoint and endPoint and starts the animator. On each
 * frame PointEvaluator interpolates those bounds, and onAnimationUpdate centres the triangle in
 * the interpolated column inside indicatorRect and invalidates. onDraw turns indicatorRect into a
 * path, and in right-to-left layouts column indices are mirrored.
 */
package com.lorrenia.quasato.general.view.classifylist.ui

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

/**
 * 绘制三角形指示器
 */
class TriangleIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {

    var currentPIndex = 0                                            // 当前父分类索引
    /**
     * At construction the view has not been laid out, so height is 0 and both sizes start at 0.
     * onDraw recomputes them from the measured height on every draw.
     */
    private var indicatorHeight = 1.0F * height                 // 三角指示器y轴方向宽度
    private var indicatorWidth = indicatorHeight * 1.7F         // 三角指示器x轴方向宽度
    var indicatorColor = ResourceUtils.getColor(R.color.app_bg) // 三角指示器颜色

    private val startPoint = IndicatorPoint()
    private val endPoint = IndicatorPoint()
    private val indicatorRect = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * Lets the first onDraw place indicatorRect directly through updateRect. After that, only the
     * animator moves it.
     */
    private var needsRectUpdate = true
    var spanCount = 4

    private var lastPIndex = -1
    private var animator: ValueAnimator? = null


    init {
        setWillNotDraw(false)
        setClipChildren(false)
        setClipToPadding(false)
        animator = ValueAnimator.ofObject(PointEvaluator(), startPoint, endPoint)
        animator?.addUpdateListener(this)
    }


    /**
     * 切换时更新指示器
     */
    fun setIndex(index: Int) {
        // An index outside 0 until spanCount is ignored and leaves all state unchanged.
        if (index >= 0 && index < spanCount) {
            lastPIndex = currentPIndex
            currentPIndex = index
            updateIndicator()
        }
    }

    /**
     * 更新坐标
     */
    private fun updateIndicator() {
        val realCurrentPIndex: Int = if (isRtl()) {
            spanCount - 1 - currentPIndex
        } else {
            currentPIndex
        }
        // Example: with width 400 and spanCount 4, averageWidth is 100, and index 2 gives endPoint
        // 200..300 in left-to-right layouts, or 100..200 when mirrored.
        val averageWidth: Int = width / spanCount
        endPoint.left = (averageWidth * realCurrentPIndex).toFloat()
        endPoint.right = endPoint.left + averageWidth

        val realLastPIndex: Int = if (isRtl()) {
            spanCount - 1 - lastPIndex
        } else {
            lastPIndex
        }
        startPoint.left = (averageWidth * realLastPIndex).toFloat()
        startPoint.right = startPoint.left + averageWidth
        // When the column has not changed, for example when setIndex is called with the current
        // index, it only redraws instead of animating.
        if (startPoint.left == endPoint.left && startPoint.right == endPoint.right) {
            invalidate()
        } else {
            animator?.setObjectValues(startPoint, endPoint)
            animator?.duration = 250
            animator?.start()
        }
    }

    /**
     * 更新指示器坐标
     */
    private fun updateRect() {
        val index: Int = if (isRtl()) {
            spanCount - 1 - currentPIndex
        } else {
            currentPIndex
        }
        // Example: with width 400, spanCount 4 and height 20, indicatorWidth is 34, so the left
        // edge is 100*index + 33 and the right edge is 34 further.
        indicatorRect.left = ((width / spanCount * index + (width / spanCount - indicatorWidth) / 2).toInt())
        indicatorRect.right = (indicatorRect.left + indicatorWidth).toInt()

    }

    /**
     * 估值器
     */
    inner class PointEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
            return interpolate(fraction, startValue as IndicatorPoint, endValue as IndicatorPoint)
        }

        fun interpolate(fraction: Float, startValue: IndicatorPoint, endValue: IndicatorPoint): IndicatorPoint {
            val left = startValue.left + (endValue.left - startValue.left) * fraction
            val right = startValue.right + (endValue.right - startValue.right) * fraction
            // A fresh point is returned each frame, so startPoint and endPoint are never altered
            // mid-animation.
            val point = IndicatorPoint()
            point.left = left
            point.right = right
            return point
        }
    }

    /**
     * point
     */
    inner class IndicatorPoint {
        var left: Float = 0f
        var right: Float = 0f
    }

    /**
     * 动画更新监听
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        animation?.let {
            val point = it.animatedValue as IndicatorPoint
            // point.left is a column's left edge; adding half the column's spare width centres the
            // triangle, the same offset that updateRect uses.
            indicatorRect.left = ((point.left + (width / spanCount - indicatorWidth) / 2).toInt())
            indicatorRect.right = (indicatorRect.left + indicatorWidth).toInt()
        }
        invalidate()
    }

    /**
     * 绘制
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Guards the division by spanCount inside updateRect.
        if (spanCount > 0) {
            indicatorHeight = 1.0F * height
            indicatorWidth = indicatorHeight * 1.7F

            if (needsRectUpdate) {
                needsRectUpdate = false
                updateRect()
            }

            if (indicatorHeight > 0) {
                // 设置颜色
                paint.color = indicatorColor
                // 复位 path
                path.reset()
                // 移动指定点
                path.moveTo((paddingLeft + indicatorRect.left).toFloat(), height.toFloat())
                // 绘制画笔到目标点
                path.lineTo((paddingLeft + indicatorRect.left / 2 + indicatorRect.right / 2).toFloat(), height - indicatorHeight)
                // 绘制画笔到目标点,这样就组成了闭合三角形
                path.lineTo((paddingLeft + indicatorRect.right).toFloat(), height.toFloat())
                path.close()
                canvas?.drawPath(path, paint)
            }
        }
    }

    /**
     * 判断是否从右到左由系统语言决定
     */
    private fun isRtl(): Boolean {
        // Before API 17 layoutDirection is not available, so those versions are always treated as
        // left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && layoutDirection == View.LAYOUT_DIRECTION_RTL
    }


}
