/*
 * Combines a SoundWaveView with a draggable seek handle and two time labels to pick a trim window
 * of fixed length within a clip. setTrimRange turns start and end times into fractions for the
 * wave view. Each move of the handle slides the window through consumeDrag, shifts the handle by
 * the pixels actually consumed, derives start and end times from the new fractions and reports
 * them to the OnTrimListener. A pre-draw listener centres the handle on the window once sizes are
 * known, and centres it again after a size change or a new range.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view.trim

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.util.MediaUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.date.TimeFormatter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.setLeftMargin
import com.lorrenia.framework.utils.ext.setRightMargin


class TrimSoundWaveView @JvmOverloads constructor(ctx: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyle: Int = 0)
    : ConstraintLayout(ctx, attrs, defStyle) {

    private var startTime = 0L
    private var endTime = 0L
    private var durationTime = 0L
    /**
     * Reset by setTrimRange and onSizeChanged so the next pre-draw places the handle again.
     */
    private var seekPositioned = false

    val tvCurrentTime: TextView by bindView(R.id.tv_current_time)

    val soundView: SoundWaveView by bindView(R.id.sound_wave)

    val tvTotalTime: TextView by bindView(R.id.tv_total_time)

    val ivSeek: ImageView by bindView(R.id.iv_seek)

    /**
     * onTrimStart fires on touch down and onTrimChanged on every move. onTrimEnd fires on release
     * or cancel, and also after setTrimRange.
     */
    interface OnTrimListener {
        fun onTrimStart()
        fun onTrimChanged(startTime: Long, endTime: Long)
        fun onTrimEnd(startTime: Long, endTime: Long)

    }

    init {
        // Inflation has to come first because initListeners reaches the child views.
        LayoutInflater.from(ctx).inflate(R.layout.capturelib_layout_trim_sound_wave, this, true)
        initListeners()
    }

    fun getStartTime(): Long = startTime

    fun getEndTime(): Long = endTime

    var trimListener: OnTrimListener? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {

        // Runs before every frame. positionSeek returns at once after the first successful
        // placement, and returning true lets the frame draw.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                positionSeek()
                return true
            }

        })

        ivSeek.setOnTouchListener(object : View.OnTouchListener {
            // Updated after every event, including down, so each move's delta is measured from the
            // previous event. Raw coordinates are used because the handle moves under the finger.
            private var lastRawX = 0f;
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        trimListener?.onTrimStart()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        updateTimeLabels()
                        trimListener?.onTrimEnd(startTime, endTime)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val detaX = event.rawX - lastRawX
                        // In RTL the finger delta is negated here. moveByPercent negates the
                        // consumed value back, so translationX still follows the finger.
                        val realDetaX = if (ResourceUtils.isRtl()) -detaX else detaX;
                        val consumeX = soundView.consumeDrag(realDetaX)
                        // The handle moves by the consumed pixels only, so it stops where the
                        // window hits either end.
                        ivSeek.translationX += consumeX
                        updateTimeLabels()
                        trimListener?.onTrimChanged(startTime, endTime)
                    }
                    else -> {
                    }
                }
                lastRawX = event.rawX
                return true
            }

        })
    }

    private fun positionSeek() {
        if (seekPositioned == true) {
            return
        }
        val seekWidth = ivSeek.measuredWidth
        // If layout has not yet given the handle and wave view a size and position, placement
        // waits for a later pre-draw.
        if (seekWidth <= 0 || soundView.left <= 0 || soundView.measuredWidth <= 0) {
            return
        }
        seekPositioned = true
        // Example: soundView.left=40, middle at 150 px, handle 20 px wide gives a margin of
        // 40+150−10 = 180, so the handle is centred on the window.
        val seekMarginStart = soundView.left + soundView.getMiddleWidth() - seekWidth / 2
        if (ResourceUtils.isRtl()) {
            ivSeek.setRightMargin(seekMarginStart)
        } else {
            ivSeek.setLeftMargin(seekMarginStart)
        }

    }

    fun setTrimRange(startTime: Long, endTime: Long, durationTime: Long) {
        // A non-positive duration is ignored, which avoids dividing by zero below.
        if (durationTime <= 0) {
            return
        }
        this.durationTime = durationTime
        // Example: start 2000, end 7000, duration 10000 give fractions 0.2 and 0.7.
        val startPercent = startTime.toFloat() / durationTime;
        val endPercent = endTime.toFloat() / durationTime;
        soundView.setSelectionRange(startPercent, endPercent)
        updateTimeLabels()
        // Lets the next pre-draw re-centre the handle for the new window.
        seekPositioned = false
        trimListener?.onTrimEnd(startTime, endTime)
    }

    private fun updateTimeLabels() {
        // Times are derived back from the fractions and truncated, so they can differ slightly
        // from the values passed to setTrimRange.
        this.startTime = (durationTime * soundView.getStartPercent()).toLong()
        this.endTime = (durationTime * soundView.getEndPercent()).toLong()
        tvCurrentTime.text = TimeFormatter.formatDuration(startTime)
        // The second label shows the whole duration, not the end of the window.
        tvTotalTime.text = TimeFormatter.formatDuration(durationTime)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes pixel positions, so the handle is placed again on the next pre-draw.
        seekPositioned = false
    }

}
