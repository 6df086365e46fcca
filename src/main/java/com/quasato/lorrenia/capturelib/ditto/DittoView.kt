/*
 * Renders one pager page of a ditto video: a cover image, an aspect-ratio box around a
 * TextureView, a loading spinner, a pause icon and count labels. bind fills the page from a
 * DittoBean. play hands the page's media to the shared PlayerManager. The SurfaceTexture callbacks
 * attach or release the player surface, acting for playback only when playingIndex equals
 * indexInPage. Player status changes become handler messages 500, 501 and 502, which switch the
 * spinner and pause icon. The paused flag and playbackPosition carry the user's pause state and
 * resume point between play calls.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.player.MediaEntity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerManager
import java.text.DecimalFormat

class DittoView constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    Handler.Callback,
    TextureView.SurfaceTextureListener,
    MediaPlayer2.StatusListener {
    /**
     * Page position set by bind; compared with playingIndex to decide whether this view drives the
     * shared player.
     */
    private var indexInPage = 0
    private var playItem: MediaEntity? = null
    var surface: Surface? = null
    private var paused: Boolean = false
    /**
     * Millisecond position that play seeks to. It is saved on status 23 and zeroed on status 21
     * and -1, and by resetState with its default argument.
     */
    private var playbackPosition: Long = 0
    private val ttrVideo  by findView<TextureView>(R.id.ttr_video)
    private val ivCover     by findView<ImageView>(R.id.iv_cover)
    private val lytInner    by findView<AspectRatioFrameLayout>(R.id.lyt_inner)
    private val ivPause    by findView<ImageView>(R.id.iv_play)
    private val progressBarLoading  by findView<ProgressBar>(R.id.rpb_progress)
    private val tvDittoNum      by findView<TextView>(R.id.tv_ditto_num)
    private val tvTopNum    by findView<TextView>(R.id.tv_top_num)

    /**
     * Marks this page as playing before anything else, so surface callbacks see isCurrent as true.
     * If the user had paused, it only pauses the player and drops the listener. Otherwise it
     * starts playItem looped, seeks to playbackPosition, resumes, listens for status and attaches
     * any surface that already exists.
     */
    fun play(playPosition:Int) {
        playingIndex =playPosition
        LogUtils2.warn("jdoe","startPlay---indexInPage=$indexInPage"+"--------surface="+surface)

        if (paused) {
            pause()
        } else {
            playItem?.run { PlayerManager.play(this, true) }
            PlayerManager.setLoop(true)
            PlayerManager.seekToMs(playbackPosition)
            if (paused) {
                PlayerManager.pause()
            } else {
                PlayerManager.resume()
            }
            PlayerManager.addStatusListener(this)
            surface?.run { PlayerManager.setSurface(this) }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_ditto, this, true)

            ttrVideo.isOpaque = false
        // Stores whether the player was running at the moment of the tap as the paused flag, then
        // flips playback. A tap on a playing page therefore also makes the next play call stay
        // paused.
        setOnClickListener {
            paused = PlayerManager.isPlaying
            togglePlayback(!PlayerManager.isPlaying)
        }

    }

     /**
      * Does not touch the player; it only keeps the page index and the converted media entity for
      * a later play call.
      */
     fun bind(bean: DittoBean, indexInPage: Int) {
       this.indexInPage =indexInPage
        playItem = bean.toPlayerSource()

        bean.video?.run {
            ImageLoader.with(ivCover)
                .load(coverUrl)
                .placeholder(R.color.capturelib_ditto_error_color)
                .error(R.color.capturelib_ditto_error_color)
                .transform(CenterCrop())
                .into(ivCover)

            // A missing width or height becomes 0, which gives 0, NaN or infinity, and the next
            // check rejects all of these; for example, 720/1280 gives 0.5625, which is applied.
            val aspectRatio = (_width?.toFloat()?:0f) / (_height?.toFloat()?:0f)
            if (aspectRatio > 0 && aspectRatio.isFinite()) {
                lytInner.setAspectRatio(aspectRatio)
            }
        }

        tvDittoNum.text = formatDittoNum(bean.count)
        if (!bean.subscript.isNullOrEmpty()) {
            tvTopNum.visibility = View.VISIBLE
            tvTopNum.text = bean.subscript
        } else {
            tvTopNum.visibility = View.GONE
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is set on attach, so surface callbacks only reach this view once it is in a
        // window.
        ttrVideo.surfaceTextureListener = this
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        LogUtils2.warn("sf", "onSurfaceTextureUpdated-------------indexInPage=$indexInPage"+"--=")
        // Once frames arrive, the playing page hides its cover; any other page falls back to its
        // cover and pause icon and clears the user's pause state.
        if(isCurrent()){
            if (ivCover.visibility != View.GONE) {
                ivCover.visibility = View.GONE
            }
        }else{
            resetState()
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        LogUtils2.warn("sf", "onSurfaceTextureDestroyed-------------indexInPage=$indexInPage"+"--=")
        // Detaches the Surface built in onSurfaceTextureAvailable from the player before releasing
        // it; returning true lets the TextureView release the SurfaceTexture itself.
        if(this.surface!=null){
            PlayerManager.clearSurface(this.surface!!)
            this.surface!!.release()
        }
        this.surface = null
        // Forgets that this page plays. Passing false keeps paused and playbackPosition, so a
        // later play can restore them.
        playingIndex = -1
        resetState(false)
        PlayerManager.removeStatusListener(this)
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val mSurface = Surface(surface)
        LogUtils2.warn("sf",
            "onSurfaceTextureAvailable---$indexInPage"+"--=-------this@DittoView="+this@DittoView)
        // The surface is always stored so that a later play can attach it; it goes to the player
        // at once only for the current page.
        this.surface = mSurface
        if (isCurrent()) {
            ivCover.visibility = View.VISIBLE
            PlayerManager.setSurface(mSurface)
        }
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        val unique = mp.currentMedia?.unique
        // Events for other media just show the cover; only events for this page's item change the
        // spinner and pause icon.
        if(unique != playItem?.unique){
            ivCover.visibility = View.VISIBLE
        }else{
            LogUtils2.warn("jdoe", "onStateChanged------status=$status"+"-------indexInPage="+indexInPage+"--=")
            when (status) {
                11 -> {
                    handler.sendEmptyMessage(500)
                }

                12 -> {
                    handler.sendEmptyMessage(500)
                }

                21 -> {
                    playbackPosition = 0
                    handler.sendEmptyMessage(502)
                }

                23 -> {
                    playbackPosition = PlayerManager.position
                    handler.sendEmptyMessage(501)
                }

                -1 -> {
                    playbackPosition = 0
                    handler.sendEmptyMessage(501)
                }

                else -> {
                }
            }
        }

    }

    /**
     * Runs on the looper of the thread that built the view, so player callbacks reach the views
     * through it; every message is reported as handled.
     */
    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            //播放暂停
            501 -> {
                progressBarLoading.visibility = View.GONE
                ivPause.visibility = View.VISIBLE
            }

            //播放loading
            500 -> {
                progressBarLoading.visibility = View.VISIBLE
                ivPause.visibility = View.GONE
            }

            //播放结束
            502 -> {
                progressBarLoading.visibility = View.GONE
                ivPause.visibility = View.GONE
            }
        }
        return true
    }

    /**
     * The default true also clears the user's pause flag and resume position;
     * onSurfaceTextureDestroyed passes false to keep them.
     */
    fun resetState(cleanUserParse:Boolean= true) {
        progressBarLoading.visibility = View.GONE
        ivPause.visibility = View.VISIBLE
        ivCover.visibility = View.VISIBLE
        if(cleanUserParse){
            paused = false
            playbackPosition = 0
        }
    }

     fun stop() {
        pause()
        resetState()
    }

    /**
     * Each view has its own copy. -1 means this view is not playing; play sets it and surface
     * destruction clears it.
     */
    private var playingIndex = -1

    private val handler = Handler(this)

    /**
     * Also unregisters this view, so no spinner or icon updates follow until play registers it
     * again.
     */
    fun pause() {
        PlayerManager.pause()
        PlayerManager.removeStatusListener(this)
    }

    private fun formatDittoNum(num: Long): String {
        // A zero or negative count passes an empty string into the format resource.
        val countString = if (num > 0) {
            formatCount(num.toDouble())
        } else {
            ""
        }
        return ResourceUtils.getString(R.string.capturelib_ditto_num, countString)
    }

    private fun togglePlayback(play: Boolean) {
        if (play) {
            PlayerManager.resume()
        } else {
            PlayerManager.pause()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending status messages so no view updates run after detach.
        handler.removeCallbacksAndMessages(null)
    }

    private fun isCurrent() : Boolean{
        return playingIndex ==indexInPage
    }

    private fun formatCount(count: Double): String {
        // Above 1e9 the count shows as G, from 1e6 as M and from 1e3 as K, each with one decimal;
        // for example, 1530 gives 1.5K and 999 gives 999.
        return if (count > 1e9.toInt()) {
            val format = DecimalFormat(".0")
            format.format(count / 1e9) + "G"
        } else if (count >= 1e6.toInt()) {
            val format = DecimalFormat(".0")
            format.format(count / 1e6) + "M"
        } else if (count >= 1e3.toInt()) {
            val format = DecimalFormat(".0")
            format.format(count / 1e3) + "K"
        } else {
            count.toInt().toString()
        }
    }

    companion object
}
