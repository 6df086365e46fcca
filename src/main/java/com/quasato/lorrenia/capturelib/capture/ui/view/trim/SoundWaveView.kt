/*
 * Draws a row of rounded bars with random heights as a decorative waveform, then tints a selected
 * band over them, with the band held as fractions of the view width. Bars are built on the first
 * draw after each size change. The selection is painted with SRC_ATOP, so only pixels already
 * covered by bars take the selected colour. Callers set the band with setSelectionRange or
 * setSelectedWidth and slide it with consumeDrag, which keeps the band inside 0..1 and returns the
 * pixels it actually moved. In right-to-left layouts every x position is mirrored about the view
 * width.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view.trim

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import java.util.Random

class SoundWaveView @JvmOverloads constructor(ctx: Context,
                                              attrs: AttributeSet? = null,
                                              defStyle: Int = 0)
    : View(ctx, attrs, defStyle) {

    companion object {
        private val defaultColor = Color.parseColor("#4E5E5F")
        private val selectedColor = Color.parseColor("#FFFFD700")
        /**
         * Minimum and maximum bar heights are fractions of the view height; the margin and width
         * are pixel fallbacks used when no attributes are given.
         */
        private var defaultMinHeight = 0.25f
        private var defaultMaxHeight = 0.75f
        private var defaultMargin = 9
        private var defaultWidth = 18
        /**
         * SRC_ATOP draws the source only where something is already drawn, so the selection colour
         * stays inside the bars.
         */
        val SRC_ATOP_MODE: PorterDuffXfermode by lazy {
            PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }
    }

    private var viewWidth = 0;
    private var viewHeight = 0;
    private var startPercent = 0f; //开始选中percent
    private var selectedWidth = 1f; //选中宽度
    /**
     * The largest start fraction that still keeps start plus width at or below 1. It is recomputed
     * whenever the selected width changes.
     */
    private var maxStartPercent = 0f; //最大的开始percent
    /**
     * Cleared on each size change so that onDraw rebuilds the bars for the new size.
     */
    private var wavesBuilt = false;
    private var waveColor = defaultColor
    private var selectedWaveColor = selectedColor
    private var waveMinHeight = defaultMinHeight
    private var waveMaxHeight = defaultMaxHeight
    private var waveMargin = defaultMargin
    private var waveWidth = defaultWidth
    private val waveRectangleList by lazy { mutableListOf<RectF>() }
    private val paint by lazy { Paint() }


    init {
        if (attrs != null) {
            // If reading throws, any fields not yet read keep their defaults. The typed array is
            // recycled in either case.
            ctx.obtainStyledAttributes(attrs, R.styleable.capturelib_SoundWaveView).run {
                try {
                    waveColor = getColor(R.styleable.capturelib_SoundWaveView_waveDefaultColor, defaultColor)
                    selectedWaveColor = getColor(R.styleable.capturelib_SoundWaveView_waveSelectedColor, selectedColor)
                    waveMinHeight = getFloat(R.styleable.capturelib_SoundWaveView_waveMinHeight, defaultMinHeight)
                    waveMaxHeight = getFloat(R.styleable.capturelib_SoundWaveView_waveMaxHeight, defaultMaxHeight)
                    waveMargin = getDimensionPixelSize(R.styleable.capturelib_SoundWaveView_waveMargin, defaultMargin)
                    waveWidth = getDimensionPixelSize(R.styleable.capturelib_SoundWaveView_waveWidth, defaultWidth)
                } catch (e: Exception) {
                }
                recycle()
            }
        }
        initPaint()
    }

    private fun initPaint() {
        // Gives the view its own layer, so SRC_ATOP composites against the bars alone and not
        // against whatever lies behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        paint.apply {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        wavesBuilt = false
        viewWidth = w
        viewHeight = h
    }

    private fun buildWaveRectangles(w: Int, h: Int) {
        waveRectangleList.clear()
        val viewWidth = w
        val waveMaxHeight = h
        // Example: w=300 with width 18 and margin 9 gives 300/27 = 11 bars. If not even one bar
        // fits, the list stays empty.
        val waveCount = viewWidth / (waveWidth + waveMargin)
        if (waveCount <= 0) {
            return
        }
        // Spreads the leftover space into the gaps. For 300/11 = 27 the margin becomes 9, bars
        // start at 9, 36, …, 279, and the last bar ends at 297.
        val margin = (viewWidth / waveCount) - waveWidth
        val random = Random()
        val maximum = (waveMaxHeight * this.waveMaxHeight).toInt()
        val minimum = (waveMaxHeight * waveMinHeight).toInt()
        for (i in 0 until waveCount) {
            // The height is uniform and inclusive between the two bounds. For h=100 with fractions
            // 0.25 and 0.75, it falls between 25 and 75.
            val waveHeight = minimum + random.nextInt(maximum - minimum + 1)
            val left = i * (waveWidth + margin).toFloat() + margin
            // Centres the bar vertically.
            val top = (waveMaxHeight - waveHeight) / 2f
            // Mirroring swaps the edge order, so in RTL the mirrored right edge is passed as left
            // to keep left < right. Bar 0 then sits at the right side.
            if (ResourceUtils.isRtl()) {
                val rectF = RectF(mirrorIfRtl(left + waveWidth),
                        top,
                        mirrorIfRtl(left),
                        waveHeight + top)
                waveRectangleList.add(rectF)
            } else {
                val rectF = RectF(mirrorIfRtl(left), top, mirrorIfRtl(left + waveWidth), waveHeight + top)
                waveRectangleList.add(rectF)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!wavesBuilt) {
            wavesBuilt = true
            buildWaveRectangles(viewWidth, viewHeight)
        }
        drawWaves(canvas)
        // Drawn after the bars because SRC_ATOP needs them already on the layer.
        drawSelection(canvas)
    }

    private fun drawWaves(canvas: Canvas) {
        paint.xfermode = null
        paint.color = waveColor
        // A radius of half the bar width makes both ends fully round.
        val radius = waveWidth / 2f
        for (rectF in waveRectangleList) {
            LogUtils.debug("${rectF.left}--${rectF.right}--${rectF.top}--${rectF.bottom}")
            canvas.drawRoundRect(rectF, radius, radius, paint)
        }
    }

    private fun drawSelection(canvas: Canvas) {
        paint.xfermode = SRC_ATOP_MODE
        paint.color = selectedWaveColor
        // In RTL both edges are mirrored and swapped, so start stays the smaller x.
        val start = if (ResourceUtils.isRtl()) {
            mirrorIfRtl((startPercent + selectedWidth) * viewWidth)
        } else {
            mirrorIfRtl(startPercent * viewWidth)
        }
        val end = if (ResourceUtils.isRtl()) {
            mirrorIfRtl(startPercent * viewWidth)
        } else {
            mirrorIfRtl((startPercent + selectedWidth) * viewWidth)
        }
        canvas.drawRect(start, 0f, end, viewHeight.toFloat(), paint)
    }

    /**
     * 设置选择范围, @param start 起点百分比, @param end 终点百分比
     */
    fun setSelectionRange(start: Float, end: Float) {
        // The values are stored as given, with no clamping to 0..1.
        startPercent = start
        selectedWidth = end - start
        maxStartPercent = 1f - selectedWidth
        postInvalidate()
    }

    /**
     * 开始的pixel
     */
    fun getStartWidth(): Int = (startPercent * viewWidth).toInt()

    fun getStartPercent(): Float = startPercent

    /**
     * 结束的pixel
     */
    fun getEndWidth(): Int = (getEndPercent() * viewWidth).toInt()

    fun getEndPercent(): Float = startPercent + selectedWidth

    /**
     * 中间的pixel
     */
    fun getMiddleWidth(): Int = (getMiddlePercent() * viewWidth).toInt()

    /**
     * The midpoint of the band. TrimSoundWaveView uses it to centre the seek handle.
     */
    fun getMiddlePercent(): Float = startPercent + selectedWidth / 2

    /**
     * 设置选中区域宽度的百分比
     */
    fun setSelectedWidth(widthPercent: Float) {
        selectedWidth = widthPercent
        maxStartPercent = 1f - widthPercent
        postInvalidate()
    }

    /**
     * 移动x & 返回真正消耗的偏移值
     *
     * @param deltaX 移动的偏移
     */
    fun consumeDrag(deltaX: Float): Float {
        var result = 0f
        // Before layout the width is zero, which would make deltaX / viewWidth divide by zero.
        if (viewWidth <= 0) {
            return result
        }
        // Example: viewWidth=300, start 0.1, width 0.5 (max start 0.5). deltaX=150 asks for 0.5,
        // the clamp allows 0.4, and the method returns 120 px.
        val consumeXPercent = moveByPercent(deltaX / viewWidth)
        result = consumeXPercent * viewWidth
        return result
    }

    /**
     * 移动百分比
     *
     * @param deltaX > 0 向右移动    < 0 向左移动
     * @return 返回真正消耗的百分比
     */
    private fun moveByPercent(deltaX: Float): Float {
        var result = 0f
        // Clamps so the band cannot go below 0 or push its end past 1. The consumed amount is the
        // part of the move that was allowed.
        if (startPercent + deltaX < 0) {
            result = -startPercent
        } else if (startPercent + deltaX > maxStartPercent) {
            result = maxStartPercent - startPercent
        } else {
            result = deltaX
        }
        startPercent += result
        postInvalidate()
        // In RTL the sign is flipped back so the caller's translation follows the on-screen
        // direction. This undoes the negation TrimSoundWaveView applies before calling.
        return if (ResourceUtils.isRtl()) -result else result
    }

    private fun mirrorIfRtl(position: Float): Float {
        if (ResourceUtils.isRtl()) {
            // Maps x to viewWidth − x, so 0 lands on the right edge.
            return viewWidth - position
        }
        return position
    }
}
