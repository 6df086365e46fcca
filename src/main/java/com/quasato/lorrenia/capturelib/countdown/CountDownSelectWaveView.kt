/*
 * Shows an audio waveform strip on which the user drags a seek handle to choose how long a
 * countdown recording runs, and shows start, current and total time labels. bindAudio must run
 * first: it clamps the audio duration to the record limit, sizes the already-used area from the
 * last play point and asks the wave view to draw. Once the wave is drawn, it is captured into the
 * cover view's background and playback of the chosen span starts. Touch events move the handle,
 * which updates selectedDuration through positionToTime. On release, the listener receives the new
 * start and end times and an animator sweeps the played region across the cover.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.findView
import kotlin.math.floor

class CountDownSelectWaveView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : ConstraintLayout(ctx, attrs, defStyle) {

    private val countDownWaveView by findView<CountDownWaveView>(R.id.count_down_wave)
    private val countDownCoverWaveView by findView<CountDownCoverWaveView>(R.id.count_down_wave_cover)
    private val tvStartTime by findView<TextView>(R.id.tv_start_time)
    private val tvCurrentTime by findView<TextView>(R.id.tv_current_time)
    private val tvEndTime by findView<TextView>(R.id.tv_total_time)
    private val ivSeek by findView<ImageView>(R.id.iv_seek)

    // 选择时间
    private val vSelect by findView<View>(R.id.view_select)

    /**
     * Receives the chosen span in ms, with both ends shifted by audioStartTime. It is called after
     * the wave is first drawn and after each touch release, but only in play mode 101.
     */
    interface SeekListener {
        fun onSeek(startTime: Long, endTime: Long)
    }

    private var seekListener: SeekListener? = null
    fun getSeekListener(): SeekListener? = seekListener
    fun setSeekListener(value: SeekListener?) {
        seekListener = value
    }

    // 上次播放结束点
    private var lastPlayTime: Long = 0L
    // 目前选择的截取时长
    private var selectedDuration: Long = 0L

    // 录音最长时间
    private var recordMaxTime: Long = 0L
    // 音频总时长
    private var audioDuration: Long = 0L
    /**
     * Offset added to both the start and end times reported to the listener.
     */
    private var audioStartTime: Long = 0L

    /**
     * Read once at construction. The handle limits and the drawable width all come from this
     * value, not from this view's own width.
     */
    private val screenWidth = ScreenUtils.getScreenWidth()

    // 101-背景音播放 102-没有音频
    private var playMode = 102

    /**
     * Padding on each side of the wave area; getShowWidth subtracts it twice.
     */
    private val startAndEndMargin by lazy { DensityUtils.dpToPx(14f) }

    /**
     * Snap zone: a position within this many px of the end counts as the full duration.
     */
    private val seekBarWith by lazy { DensityUtils.dpToPx(5f) }

    /**
     * The running play-sweep animator. Each updateMusicPlay cancels it and replaces it.
     */
    private var animator: ValueAnimator? = null

    init {
        LayoutInflater.from(ctx).inflate(R.layout.capturelib_view_count_down_wave, this, true)
        initListeners()
    }

    fun bindAudio(file: String?, lastPlayTime: Long, userRecordMaxTimeMs: Long, audioDuration: Long, audioStartTime: Long) {
        this.lastPlayTime = lastPlayTime // 上次播放结束点
        // 音频时长无效或超过录制最大时长时，按录制最大时长计算
        this.audioDuration = if (1 > audioDuration || userRecordMaxTimeMs - 1 < audioDuration) userRecordMaxTimeMs else audioDuration
        // The used area's width is the last play point's share of the clamped duration. For
        // example, showWidth 1000px, lastPlayTime 3000 and audioDuration 15000 give 200px. This
        // width also pushes getMinSeekX to the right.
        val width = (getShowWidth() * (lastPlayTime / this.audioDuration.toFloat())).toInt()
        vSelect.layoutParams.width = width

        vSelect.visibility = View.VISIBLE
        // Until the handle moves, the chosen span runs to the full clamped duration.
        selectedDuration = this.audioDuration

        recordMaxTime = userRecordMaxTimeMs
        this.audioStartTime = audioStartTime
        // 更新 当前播放时间
        updateCurrentTimeText()
        // 更新 开始时间
        tvStartTime.text = formatTime(0)
        // 更新 结束时间
        tvEndTime.text = formatTime(this.audioDuration)
        // Mode 101 needs a non-empty path. onWaveDrawn can still drop it to 102 if no sound file
        // was loaded.
        playMode = if (file?.isNotEmpty() == true) 101 else 102
        // 加载音频文件，绘制波形图
        countDownWaveView.loadAudioFile(file, audioDuration, this.audioDuration, audioStartTime)
        // 更新 播放图
        countDownCoverWaveView.setAudioInfo(
                width.toFloat(),  // 已选择区域宽度
                audioDuration,  // 音频原始时长
                this.audioDuration,  // 可选择的最大时长
                playMode == 102)

        // tvStartTime is measured on its first pre-draw after binding, and that width replaces the
        // 30dp default textPadding used by updateTextAlpha. The listener removes itself, so it
        // runs once per bind.
        tvStartTime.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                tvStartTime.viewTreeObserver.removeOnPreDrawListener(this)
                textPadding = tvStartTime.measuredWidth
                return true
            }
        })
    }

    fun getAnimator(): ValueAnimator? = animator
    fun setAnimator(value: ValueAnimator?) {
        animator = value
    }

    fun getLastPlayTime(): Long = lastPlayTime

    fun getSelectedDuration(): Long = selectedDuration
    // 获取结束时间
    fun getEndTime(): Long {
        // The end is the selected duration shifted by audioStartTime; it does not depend on the
        // cover's start marker.
        return (selectedDuration + audioStartTime)
    }

    /**
     * The start comes from the cover's start x, mapped back to a time.
     */
    private fun getStartTime(): Long {
        val time = positionToTime(countDownCoverWaveView.getStartXPosition())
        return time + audioStartTime
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // 波形图绘制完成后作为背景显示
        countDownWaveView.drawWaveSuccessListener = (object : CountDownWaveView.DrawWaveSuccessListener {
            // Runs once, because the listener unregisters itself. The drawn wave is then captured
            // as a bitmap and moved into the cover's background, so only the cover is shown
            // afterwards.
            override fun onWaveDrawn() {
                countDownWaveView.drawWaveSuccessListener = null
                val bitmap = BitmapUtils.getBitmapFromView(countDownWaveView) // 波形图
                countDownWaveView.visibility = View.GONE
                countDownCoverWaveView.background = BitmapDrawable(bitmap)
                // With no sound file, the mode falls back to 102, so playMusic below does nothing.
                if (countDownWaveView.getmSoundFile() == null) {
                    playMode = 102
                }
                // 可播放的音频
                playMusic()
            }

        })
        // Every event is consumed. lastX keeps the previous event's rawX, so MOVE applies only the
        // finger's delta.
        setOnTouchListener(object : OnTouchListener {
            private var lastX = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                event.run {
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            // DOWN jumps the handle to the finger; moveSeekBar clamps it.
                            moveSeekBar(rawX)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // Stores the release position in the cover's coordinates, using the
                            // same margin and offset shift as moveSeekBar.
                            if (isPlayMode()) {
                                countDownCoverWaveView.touchUpSeekBarPos =
                                        ivSeek.x - getMargin() + getSeekOffset()
                            }
                            playMusic()
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Past either limit, the handle pins to that limit. Inside them, it
                            // moves by the delta since the last event instead of jumping to the
                            // finger, so the grab offset is kept.
                            val moveX = when {
                                rawX < getMinSeekX() -> getMinSeekX()
                                rawX > getMaxSeekX() -> getMaxSeekX()
                                else -> ivSeek.x + (rawX - lastX)
                            }

                            moveSeekBar(moveX)
                        }
                    }
                }
                lastX = event.rawX
                return true
            }
        })
    }

    /**
     * Clamps x between the min and max handle positions, then places the handle. The cover's touch
     * marker gets x minus the margin plus the 1dp offset, while the time lookup uses a 2dp shift
     * instead.
     */
    private fun moveSeekBar(x: Float) {
        var x = x
        if (x < getMinSeekX()) {
            x = getMinSeekX()
        }
        if (x > getMaxSeekX()) {
            x = getMaxSeekX()
        }
        updateTextAlpha(x)
        ivSeek.x = x
        countDownCoverWaveView.setTouchX(x - getMargin() + getSeekOffset())
        updateSelectedTime(x - getMargin() + DensityUtils.dpToPx(2f))
    }

    /**
     * Plays only in mode 101: it notifies the listener and restarts the sweep.
     */
    private fun playMusic() {
        if (isPlayMode()) {
            val start = getStartTime()
            LogUtils2.e(TAG, "playMusic-------开始时间=" + start + "--------endTime=" + getEndTime())
            seekListener?.onSeek(start, getEndTime())
            updateMusicPlay()
        }
    }

    /**
     * The duration equals getEndTime minus getStartTime, so the sweep lasts as long as the chosen
     * span plays. endPosition is the pixel distance from the cover start to the handle, with the
     * operands swapped in RTL. The old animator is cancelled and stripped of its listeners first,
     * so only the new sweep writes playedX.
     */
    private fun updateMusicPlay() {
        val start = getStartTime()
        val duration = audioStartTime + selectedDuration - start
        val seekPos = ivSeek.x - getMargin() + getSeekOffset()
        val endPosition = if (ResourceUtils.isRtl()) {
            countDownCoverWaveView.getStartXPosition() - seekPos
        } else {
            seekPos - countDownCoverWaveView.getStartXPosition()
        }
        countDownCoverWaveView.playedX = 0f
        animator?.removeAllUpdateListeners()
        animator?.cancel()

        LogUtils2.e(TAG, "updateMusicPlay-------seekPos=" + seekPos + "--------endPosition=" + endPosition + "---duration=" + duration)
        // Animates from 0 to endPosition and passes each frame's value to updatePlayedX.
        animator = ObjectAnimator.ofFloat(0f, endPosition)
        animator?.duration = duration
        animator?.addUpdateListener { animation ->
            val curValue = animation.animatedValue as Float
            countDownCoverWaveView.updatePlayedX(curValue)
        }
        animator?.start()
    }

    /**
     * Maps a pixel offset in the wave area to ms in proportion to audioDuration. For example, with
     * showWidth 1000 and audioDuration 15000, 500px gives 7500. Positions within seekBarWith of
     * the end snap to audioDuration.
     */
    private fun positionToTime(position: Float): Long {
        return when {
            // RTL mirrors the offset first and also snaps the far end to 0.
            ResourceUtils.isRtl() -> {
                var position = position
                val showWidth = getShowWidth()
                position = showWidth - position
                when {
                    position >= showWidth - seekBarWith -> audioDuration
                    position <= seekBarWith -> 0L
                    else -> (position / showWidth * audioDuration).toLong()
                }
            }
            position >= getShowWidth() - seekBarWith -> audioDuration
            else -> (position / getShowWidth() * audioDuration).toLong()
        }
    }

    /**
     * Clamps the result to between lastPlayTime and audioDuration. The lastPlayTime check runs
     * last, so it wins if lastPlayTime exceeds audioDuration.
     */
    private fun updateSelectedTime(curX: Float) {
        // 根据秒点的位置计算
        selectedDuration = positionToTime(curX)
        var time = selectedDuration

        // 大于总长度，按照总长度
        if (time > audioDuration) {
            time = audioDuration
            selectedDuration = time
        }
        // 小于已选择的长度，按照已选择的长度
        if (time < lastPlayTime) {
            time = lastPlayTime
            selectedDuration = time
        }
        updateCurrentTimeText()
    }

    /**
     * Truncates to tenths of a second: 15230 / 100 = 152, and 152 / 10.0 = 15.2.
     */
    private fun formatTime(time: Long): String {
        // 精确到0.1秒
        val time = (time / 100 / 10.0).toString()
        return ResourceUtils.getString(R.string.capturelib_count_down_second, time)
    }

    private fun updateCurrentTimeText() {
        // Same truncation as formatTime, done with floor on a Double; for example, 7599 gives 7.5.
        val time = floor((selectedDuration + 0.0) / 100) / 10
        tvCurrentTime.text = ResourceUtils.getString(R.string.capturelib_count_down_second, "$time")
    }

    // ---------------------------- 参数长度设置 ----------------------------------

    private fun getShowWidth(): Float {
        // The drawable width is the screen width minus the margin on both sides.
        return screenWidth - getMargin() * 2f
    }

    companion object {
        private const val TAG = "CountDownSelectWaveView"
    }

    private fun getMargin(): Int {
        return startAndEndMargin
    }

    private fun getMinSeekX(): Float {
        // The handle cannot go left of the used area plus 200 ms worth of pixels; for example,
        // 1000px over 15000 ms adds about 13.3px.
        return getMargin() - getSeekOffset() + vSelect.layoutParams.width + (getShowWidth() / audioDuration * 200)
    }

    private fun getMaxSeekX(): Float {
        // The right limit sits 3dp plus the seek offset inside the right margin.
        return screenWidth - getMargin() - getSeekOffset() - DensityUtils.dpToPx(3f)
    }

    /**
     * A 1dp shift between the handle's x and the point it marks.
     */
    private fun getSeekOffset(): Float {
        return DensityUtils.dpToPx(1f).toFloat()
    }

    private fun isPlayMode(): Boolean {
        return playMode == 101
    }

    // ---------------------------- 文字时间 根据位置渐变 ----------------------------------
    private var textPadding = DensityUtils.dpToPx(30f)
    /**
     * Moves the current-time label with the handle and fades the start and end labels as the
     * handle nears them.
     */
    private fun updateTextAlpha(touchX: Float) {
        val showWidth = getShowWidth()
        // The label shifts left by up to textPadding as the handle nears the right limit, which
        // keeps it on screen.
        var showPercent = touchX / getMaxSeekX()
        if (showPercent > 1) {
            showPercent = 1f
        }
        // 当前时间文字位置跟随拉动
        tvCurrentTime.x = touchX - textPadding * showPercent
        // x is measured inside the wave area and mirrored in RTL. Both fade zones are 2 ×
        // textPadding wide.
        var x = touchX - getMargin()
        var startAlphaX = textPadding * 2
        if (ResourceUtils.isRtl()) {
            x = showWidth - x
            startAlphaX = textPadding * 2
        }
        val endAlphaX = showWidth - textPadding * 2

        // Alpha drops linearly from 0.6 to 0 across the zone. For example, with textPadding 60 and
        // showWidth 1000, endAlphaX is 880, and x 940 gives (1 - 0.5) * 0.6 = 0.3.
        if (x > endAlphaX) {
            // 结束时间开始渐变消失
            var alpha = (x - endAlphaX) / (textPadding * 2)
            alpha = (1 - alpha) * 0.6f
            if (alpha < 0) {
                alpha = 0f
            }
            tvEndTime.alpha = alpha
            tvStartTime.alpha = 0.6f
        } else if (x < startAlphaX) {
            // 开始时间开始渐变消失
            var alpha = (startAlphaX - x) / startAlphaX
            // The start side mirrors this: x 60 with startAlphaX 120 gives 0.3.
            alpha = (1 - alpha) * 0.6f
            if (alpha < 0) {
                alpha = 0f
            }
            tvStartTime.alpha = alpha
            tvEndTime.alpha = 0.6f
        } else {
            // Outside both zones, both labels rest at 0.6.
            tvEndTime.alpha = 0.6f
            tvStartTime.alpha = 0.6f
        }
    }
}
