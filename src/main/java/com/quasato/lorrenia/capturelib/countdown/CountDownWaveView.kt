/*
 * Draws a recording countdown sound wave as a row of rounded vertical bars. The bars come from a
 * slice of a parsed audio file, or from a fixed zigzag pattern when there is no file.
 * loadAudioFile parses the file on a worker thread and computes normalized bar heights there, then
 * posts to the main thread to enable drawing. The first onDraw after that scales the heights to
 * the measured size and caches the bar rectangles; later draws paint the cached rectangles and
 * notify the listener.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.audio.SoundFile
import java.io.File
import java.io.IOException
import java.util.Random

/**
 * 倒计时声波View
 * 依赖SoundFile
 */
class CountDownWaveView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {

    private val random: Random by lazy {
        Random()
    }
    /**
     * Bar rectangles built by buildWaveRects and painted again by each draw.
     */
    private val waveRectangleList: MutableList<RectF> by lazy {
        ArrayList<RectF>()
    }


    /**
     * 声波音频二进制文件结构体
     */
    private var soundFile: SoundFile? = null

    // Members used for drawing, and by other threads that modify them
    private lateinit var wavePaint: Paint
    /**
     * Number of audio frames in the selected slice; histogram holds one more entry than this.
     */
    private var frameCount: Int = 0

    private var audioDuration = 0L//用户录音总时长
    private var audioStartTime = 0L//用户录制开始时间
    private var audioSecond = 0L//音乐需要的总时长

    /**
     * 直方图数据
     */
    private var histogram: DoubleArray? = null


    private var loadThread: Thread? = null
    /**
     * 是否绘制波形图
     */
    private var shouldDraw: Boolean = false


    /**
     * the width of line
     */
    private var strokeWidth = DensityUtils.dp2px(1f)


    /**
     * 控制是否初始化声波数据
     */
    private var histogramReady: Boolean = false

    /**
     * Set once the audio histogram has been scaled to pixels. preInitHistogram multiplies the
     * values in place, so this flag keeps it from scaling them twice; histogramReady plays the
     * same role for the placeholder.
     */
    private var histogramInitialized = false

    /**
     * Posts from the worker thread back to the UI thread, where shouldDraw is set and invalidate
     * is called.
     */
    private val mainHandler: Handler


    var drawWaveSuccessListener: DrawWaveSuccessListener? = null

    /**
     * 获取音频文件soundFile
     */
    fun getmSoundFile(): SoundFile? {
        // Stays null until the worker thread finishes parsing, and remains null if parsing failed.
        return soundFile
    }


    init {
        this.mainHandler = Handler(context.mainLooper)
        isFocusable = false
        initPaint()
    }


    /**
     * 初始化画笔
     */
    private fun initPaint() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        wavePaint = Paint()
        wavePaint.isAntiAlias = true
    }

    /**
     * 从外部加载音频文件
     */
    fun loadAudioFile(file: String?, audioDuration: Long, audioSecond: Long, audioStartTime: Long) {

        // An empty path enables drawing at once; with no soundFile, onDraw then builds the
        // placeholder pattern. A path that is not a regular file does nothing.
        if (file.isNullOrEmpty()) {
            shouldDraw = true
            return
        }
        this@CountDownWaveView.audioStartTime = audioStartTime
        this@CountDownWaveView.audioSecond = audioSecond
        this@CountDownWaveView.audioDuration = audioDuration
        val fileInfo = File(file)
        if (fileInfo.isFile) {
            // Parsing and computeHistogram both run on this thread; only the flag change and
            // invalidate go through mainHandler.
            loadThread = Thread {
                var ts = 0L

                try {
                    ts = System.currentTimeMillis()
                    soundFile = SoundFile.create(
                            file
                    ) { true }


                } catch (e: IOException) {
                    e.printStackTrace()
                }


                LogUtils2.error("CountDownWaveView", "解析音乐波形时间=" + (System.currentTimeMillis() - ts))

                if (soundFile != null) {
                    refreshWave()
                } else {
                    mainHandler.post {
                        shouldDraw = true
                        invalidate()
                    }
                }
            }
            loadThread?.start()

        }

    }

    /**
     * 刷新波形图，实现波形的绘制
     */
    private fun refreshWave() {
        if (soundFile != null) {
            computeHistogram(soundFile!!)
            mainHandler.post {
                shouldDraw = true
                invalidate()
            }
        }
    }


    /**
     * 计算直方图
     */
    private fun computeHistogram(sf: SoundFile) {
        // Selects the recorded part of the song. For example, with audioDuration 200000,
        // audioSecond 15000, audioStartTime 60000 and 8000 frames, percent is 0.075, numFrames is
        // 600 and startPos is 2400, so frames 2400 to 2999 are copied.
        val startMillis = System.currentTimeMillis()
        //选择音频片段与总的时长的百分比
        val percent = audioSecond.toFloat() / audioDuration.toFloat()
        //录制时长对应完整歌曲时长的总帧数
        val numFrames = (sf.numFrames * percent).toInt()


        val frameGainsSize = sf.frameGains.size
        //录音开始是frameGains数组的占比
        val startPos = (audioStartTime.toFloat() / audioDuration.toFloat()) * frameGainsSize

        // 在已经加载的音乐文件中，取出对应录音倒计时声波的帧率
        val frameGains = IntArray(numFrames)
        for (i in 0 until numFrames) {

            var j = startPos + i
            // Frames past the end of frameGains stay zero.
            if (j < frameGainsSize) {
                frameGains[i] = sf.frameGains[j.toInt()]
            }
        }
        LogUtils2.error("CountDownWaveView", "sf.numFrames=" + sf.numFrames + "------sf.frameGains=" + sf.frameGains.size + "----------numFrames=" + numFrames + "-----frameGains=" + frameGains.size)


        var smoothedGains = DoubleArray(numFrames)
        // Each gain is averaged with its two neighbours; the first and last frames average only
        // two values.
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0].toDouble()
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0].toDouble()
            smoothedGains[1] = frameGains[1].toDouble()
        } else if (numFrames > 2) {
            smoothedGains[0] = (frameGains[0] + frameGains[1]) / 2.0
            for (i in 1 until numFrames - 1) {
                smoothedGains[i] = (frameGains[i - 1] + frameGains[i] + frameGains[i + 1]) / 3.0
            }
            smoothedGains[numFrames - 1] = (frameGains[numFrames - 2] + frameGains[numFrames - 1]) / 2.0
        }

        // Starting at 1.0 keeps maxGain positive for the division below.
        var maxGain = 1.0
        for (i in 0 until numFrames) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i]
            }
        }
        val ScaleBASE = 256 * 256 - 1
        // Gains above 65535 are scaled so the largest maps to 65535 and fits the 65536 buckets of
        // gainHist; otherwise gains stay unscaled.
        val scaleFactor = if (maxGain > ScaleBASE * 1.0f) {
            ScaleBASE / maxGain
        } else {
            1.0
        }

        maxGain = 0.0
        val gainHist = IntArray(256 * 256)
        var gain: Int
        for (i in 0 until numFrames) {
            gain = (smoothedGains[i] * scaleFactor).toInt()
            if (gain < 0) {
                gain = 0
            }
            if (gain > ScaleBASE) {
                gain = ScaleBASE
            }
            if (gain > maxGain) {
                maxGain = gain.toDouble()
            }
            gainHist[gain]++
        }

        // minGain walks up the buckets until the quietest 5% of frames are passed (30 of 600).
        // maxGain then walks down past the loudest 1% (6 of 600) and never drops below 2. Under 20
        // frames the threshold is 0, so minGain stays 0.
        var minGain = 0.0
        var sum = 0
        while (minGain < ScaleBASE && sum < numFrames / 20) {
            sum += gainHist[minGain.toInt()]
            minGain++
        }

        sum = 0
        while (maxGain > 2 && sum < numFrames / 100) {
            sum += gainHist[maxGain.toInt()]
            maxGain--
        }

        // 确定整个录音时长中，最低的音量，和最大的音量值。进行数据预处理
        val heights = DoubleArray(numFrames)
        val range = maxGain - minGain
        for (i in 0 until numFrames) {
            // Normalizes to the trimmed range. Values under 0.1 get a random height from 0.1 to
            // 0.4, and values over 1 are capped. Squaring leaves heights from 0.01 to 1 and
            // stresses loud frames.
            var value = ((smoothedGains[i] * scaleFactor - minGain) / range)
            if (value < 0.1) {
                value = nextRandomHeight()
            }
            if (value > 1) {
                value = 1.0
            }
            heights[i] = value * value
        }

        frameCount = numFrames
        // The extra last entry repeats the final frame.
        histogram = DoubleArray(frameCount + 1)
        histogram?.let {
            for (i in 0 until frameCount) {
                it[i] = heights[i]
            }
            it[frameCount] = it[frameCount - 1]
        }
        LogUtils2.error("CountDownWaveView", "calcHistogramValue时间="+(System.currentTimeMillis()-startMillis))

    }

    private fun preInitHistogram() {
        val startMillis = System.currentTimeMillis()
        // Turns heights into half-bar lengths in whole pixels. For a 200 px tall view, maxValue is
        // 95, so a height of 1.0 gives a 190 px bar centered vertically.
        val maxValue = (measuredHeight * 0.48 - 1).toInt()
        histogram?.let {
            for (i in 0 until frameCount) {
                it[i] = it[i] * maxValue
                it[i] = it[i].toInt().toDouble()
            }
            it[frameCount] = it[frameCount - 1]
        }

        buildWaveRects()
        histogramInitialized = true
        LogUtils2.error("CountDownWaveView", "preInitHistogram时间="+(System.currentTimeMillis()-startMillis))

    }

    private fun nextRandomHeight(): Double {
        return 0.1 + random.nextDouble() * 0.3
    }


    /**
     * 绘制微曲线
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //是否绘制波形
        if (shouldDraw) {

            // Rectangles are built on the first enabled draw because the measured size is known
            // here. The placeholder is used when no sound file was parsed; otherwise the audio
            // histogram is scaled.
            if (soundFile == null) {
                if (!histogramReady) {
                    initHistogram()
                }

            } else {
                if (!histogramInitialized) {
                    preInitHistogram()
                }
            }

            val startMillis = System.currentTimeMillis()
            //绘制直方图 声波
            drawWave(canvas)
            // Called on every draw while drawing is enabled, not only the first.
            drawWaveSuccessListener?.onWaveDrawn()
            LogUtils2.error("majia", "结束时间是=" + (System.currentTimeMillis() - startMillis))
        }
    }


    /**
     * 绘制声波
     */
    private fun drawWave(canvas: Canvas) {
        wavePaint.xfermode = null //清除Xfermode

        wavePaint.color = selectedColor
        // A corner radius of half the bar width rounds the bar ends.
        val radius = strokeWidth / 2f
        for (rectangle in waveRectangleList) {
            canvas.drawRoundRect(rectangle, radius, radius, wavePaint)
        }
    }


    /**
     * 先初始化控件的矩阵
     */
    private fun buildWaveRects() {
        histogram?.let {

            val size = it.size
            //控件一共绘制的直线条数
            val startOffset = measuredWidth / (strokeWidth * 2f)
            val offsetIndex = size / startOffset

            var x: Float
            var y: Float
            var maxValue: Double

            for (i in 0 until startOffset.toInt()) {

                val mPosition = i * offsetIndex

                if (it.size > mPosition) {
                    maxValue = it[(i * offsetIndex).toInt()]
                    x = i.toFloat() * (strokeWidth + strokeWidth)
                    // Each bar reaches maxValue above and below the vertical center.
                    y = (controllerCenterHeight - maxValue).toFloat()
                    // mirrorX flips both edges in right-to-left layouts, so they are passed in
                    // swapped order to keep left smaller than right.
                    if (ResourceUtils.isRtl()) {
                        waveRectangleList.add(RectF(mirrorX(x + strokeWidth), y, mirrorX(x), (controllerCenterHeight + maxValue).toFloat()))
                    } else {
                        waveRectangleList.add(RectF(mirrorX(x), y, mirrorX(x + strokeWidth), (controllerCenterHeight + maxValue).toFloat()))
                    }
                }

            }
        }

    }


    private val controllerCenterHeight: Double
        get() = measuredHeight / 2.0


    private fun initHistogram() {
        val maxValue = (measuredHeight * 0.48 - 1).toInt()
        val startOffset = measuredWidth / (strokeWidth * 2)

        histogram = DoubleArray(startOffset.toInt())
        for (i in histogram!!.indices) {
            // Placeholder heights form a zigzag with a period of ten. Five bars rise through 0.2,
            // 0.38, 0.56, 0.74 and 0.92 of maxValue, then the same five values fall.
            histogram!![i] = when ((i / 5) % 2) {
                0 -> (0.2 + 0.18 * (i % 5)) * maxValue
                else -> (0.2 + 0.18 * (4 - i % 5)) * maxValue
            }
        }
        buildWaveRects()
        histogramReady = true
    }

    private fun mirrorX(position: Float): Float {
        // Reflects x across the measured width in right-to-left layouts.
        return if (ResourceUtils.isRtl()) (measuredWidth - position) else position
    }

    interface DrawWaveSuccessListener {
        fun onWaveDrawn()
    }

    /**
     * selectedColor is resolved once when the class is first used and shared by every instance.
     */
    companion object {
        /**
         * 选中后的声波颜色
         */
        private var selectedColor: Int = ResourceUtils.getColor(R.color.capturelib_count_down_select_light)
    }
}
