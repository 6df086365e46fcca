/*
 * Draws two full-height tinted rectangles, a highlighted band and a dimmed band, over this view's
 * own hardware layer, mirrored when the layout is right-to-left. Callers supply state through
 * setAudioInfo, setTouchX, touchUpSeekBarPos and updatePlayedX. setTouchX and updatePlayedX then
 * request a redraw. The highlighted band runs from getStartXPosition, shifted by playedX, to the
 * touch position, and the dimmed band runs from whichever of those lies further along to the far
 * edge. segmentWidth is recalculated only in onSizeChanged, so setAudioInfo must come before
 * layout for it to count.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils

class CountDownCoverWaveView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {
    companion object {
        /**
         * Both colors are read once, when the companion is first used, and every instance shares
         * them.
         */
        private var selectDarkColor = ResourceUtils.getColor(R.color.capturelib_count_down_select_dark)
        private var noSelectColor = ResourceUtils.getColor(R.color.capturelib_count_down_right_no_select)
        /**
         * One lazily created SRC_IN mode object is shared by every instance and every draw.
         */
        val SRC_IN_MODE by lazy { PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }
    }

    init {
        this.isFocusable = false
        setupPaint()
    }

    var playedX = 0f
    private lateinit var wavePaint: Paint
    private var playedWidth: Float = 0f
    private var segmentWidth = 0f
    private var audioSecond: Long = 0
    private var audioDuration: Long = 0
    /**
     * -1 means no touch, and every check tests for a value greater than -1f.
     */
    private var touchX: Float = -1f
    var touchUpSeekBarPos: Float = -1f
    private var noBgm = false

    private fun setupPaint() {
        // A hardware layer gives SRC_IN a layer of this view's own pixels to composite against, so
        // the fill shows only where that layer already has content.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        wavePaint = Paint()
        wavePaint.isAntiAlias = true
    }

    fun setAudioInfo(playedWidth: Float, audioDuration: Long, audioSecond: Long, noBgm: Boolean) {
        this.playedWidth = playedWidth
        this.audioSecond = audioSecond
        this.audioDuration = audioDuration
        this.noBgm = noBgm
    }

    fun setTouchX(x: Float) {
        this.touchX = x
        postInvalidate()
    }

    /**
     * 左侧高亮部分起始x坐标
     */
    fun getStartXPosition(): Float {
        // With noBgm the live touch position is used. Otherwise the position saved by the caller
        // in touchUpSeekBarPos is used.
        val startX = if (noBgm) touchX else touchUpSeekBarPos
        val endPosition = if (ResourceUtils.isRtl()) {
            if (startX > -1f) {
                var left = startX + segmentWidth
                // In RTL the start moves one segment to the right of the touch, capped at
                // measuredWidth - playedWidth.
                if (left > measuredWidth - playedWidth) {
                    left = measuredWidth - playedWidth
                }
                left
            } else {
                measuredWidth.toFloat()
            }
        } else {
            if (startX > -1f) {
                var left = startX - segmentWidth
                // In LTR the start sits one segment to the left of the touch, with playedWidth as
                // its minimum. For example, touch 500 and segmentWidth 300 give 200, which a
                // playedWidth of 250 raises to 250.
                if (!(left > playedWidth)) {
                    left = playedWidth
                }
                left
            } else {
                playedWidth
            }
        }
        LogUtils2.error("CountDownCoverWaveView", "getStartXPosition=$endPosition")
        return endPosition
    }

    /**
     * 位于seekbar近Y轴线左右侧的x坐标
     */
    private fun getSeekBarXPosition(): Float {
        return if (ResourceUtils.isRtl()) {
            // With no touch the band reaches the edge where it ends: 0 in RTL, the full width in
            // LTR.
            if (touchX > -1f) {
                touchX
            } else {
                0f
            }
        } else {
            if (touchX > -1f) {
                touchX
            } else {
                measuredWidth.toFloat()
            }
        }
    }

    fun updatePlayedX(playedWidth: Float) {
        this.playedX = playedWidth
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSegmentWidth()
    }


    /**
     * 高亮部分宽度
     */
    private fun updateSegmentWidth() {
        // For example, audioSecond 15000 gives 0.2, so a 1000 px wide view gets a segmentWidth of
        // 200.
        val second = 3000f / audioSecond.toFloat()
        segmentWidth = second * measuredWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val startTime = System.currentTimeMillis()
        // The left band is drawn before the right band. Each sets its own color and mode on the
        // shared paint.
        drawLeftOverlay(canvas)
        drawRightOverlay(canvas)
        LogUtils2.error("CountDownCoverWaveView", "结束时间是=${System.currentTimeMillis() - startTime}")
    }

    /**
     * 画出右侧遮罩
     */
    private fun drawRightOverlay(canvas: Canvas) {
        val thisStart = getSeekBarXPosition()
        wavePaint.xfermode = SRC_IN_MODE
        wavePaint.color = noSelectColor

        val rtl = ResourceUtils.isRtl()
        val rectLeft = if (rtl) {
            0f
        } else {
            // For example, start 250 and playedX 100 give 350, and a touch at 500 makes the dimmed
            // band run from 500 to the width.
            val animatorEnd = getStartXPosition() + playedX
            if (thisStart < animatorEnd) {
                animatorEnd
            } else {
                thisStart
            }
        }
        val rectRight = if (rtl) {
            // This is the mirror of the LTR case, taking the lesser of the touch and start -
            // playedX as the right edge.
            val animatorEnd = getStartXPosition() - playedX
            if (thisStart > animatorEnd) {
                animatorEnd
            } else {
                thisStart
            }
        } else {
            measuredWidth.toFloat()
        }
        canvas.drawRect(rectLeft, 0f, rectRight, measuredHeight.toFloat(), wavePaint)
    }

    /**
     * 画出左侧遮罩
     */
    private fun drawLeftOverlay(canvas: Canvas) {
        wavePaint.xfermode = SRC_IN_MODE
        wavePaint.color = selectDarkColor

        val rtl = ResourceUtils.isRtl()
        val rectLeft: Float; val rectRight: Float
        if (rtl) {
            rectLeft = getSeekBarXPosition()
            rectRight = getStartXPosition() - playedX
        } else {
            rectLeft = getStartXPosition() + playedX
            rectRight = getSeekBarXPosition()
        }
        canvas.drawRect(rectLeft, 0f, rectRight, measuredHeight.toFloat(), wavePaint)
    }
}
