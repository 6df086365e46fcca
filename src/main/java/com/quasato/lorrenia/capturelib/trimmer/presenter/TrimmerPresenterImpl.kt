/*
 * Drives trim playback and the thumbnail strip for one captured video. initPlayer creates the
 * player and registers this presenter for size and render callbacks. A size callback fixes the
 * duration, tells the view the video is ready and starts loading thumbnails on a computation
 * thread. Slider seeks go through seekToPercent, which drops small or overlapping requests until a
 * rendered frame reports the new position.
 */
package com.quasato.lorrenia.capturelib.trimmer.presenter

import android.graphics.Bitmap
import android.view.TextureView
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.quasato.lorrenia.capturelib.trimmer.MainHandler
import com.quasato.lorrenia.capturelib.trimmer.ThumbnailCallback
import com.quasato.lorrenia.capturelib.trimmer.contract.TrimmerPresenter
import com.quasato.lorrenia.capturelib.util.TrimVideoUtils
import com.lorrenia.framework.log.interfaces.LogParamsInterface as LogParams
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.video.player.ExoVideoPlayer
import com.lorrenia.quasato.video.player.VideoPlayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.math.abs

/**
 * Desc: 视频裁剪模块
 */
class TrimmerPresenterImpl(logParams: LogParams) : TrimmerPresenter(logParams), VideoPlayer.VideoSizeListener, VideoPlayer.RenderListener {

    private var captureInfo: CaptureInfo? = null
    private var initialStickers: List<StickerModel>? = null
    /**
     * Stays 0 until a size callback arrives, so seekToPercent and calcSeekTime yield 0 before
     * then.
     */
    private var duration: Long = 0
    private var thumbCount: Int = 0
    private var initPosition: Int = 0
    private var lastPosition: Long = 0
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var thumbWidth = ResourceUtils.dpToPxInt(46)
    private var player: VideoPlayer? = null
    private val stickers = ArrayList<StickerModel>()
    /**
     * Set while a seek is pending and cleared only in onRenderedFirstFrame.
     */
    private var seeking: Boolean = false
    private var seekPosition: Long = 0L

    override fun setCaptureData(captureInfo: CaptureInfo?, stickerModels: List<StickerModel>?, initPosition: Int) {
        this.captureInfo = captureInfo
        this.initialStickers = stickerModels
        this.initPosition = initPosition
    }

    override fun seekToPercent(percent: Float) {
        // Example: duration 10000 and percent 0.5 give 5000; with seekPosition at 4950, the 50 ms
        // gap is below 100 and no seek is issued. A percent above 1 is capped at duration.
        val seekTime = minOf((percent * duration).toLong(), duration)
        //调用seek会先做相关操作，再回调onRenderedFirstFrame
        if (abs(seekTime - seekPosition) >= 100 && !seeking) {
            seeking = true
            player?.seekTo(seekTime)
            seekPosition = seekTime
        }
    }

    override fun onRenderedFirstFrame(vp: VideoPlayer?) {
        // An unchanged position only clears the pending seek; a null player matches neither branch
        // and leaves seeking set.
        if (lastPosition == vp?.currentPosition) {
            seeking = false
        } else if (vp != null) {
            lastPosition = vp.currentPosition
            getView()?.onPositionChanged(lastPosition)
            //seekTo完回调
            seeking = false
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        // Seek targets are capped at this value, 200 ms before the player's end; a null player
        // gives -200.
        duration = (player?.duration ?: 0L) - 200
        getView()?.onVideoReady(width, height, initialStickers)
        loadThumbnails()
    }


    // 加载缩略图
    private fun loadThumbnails() {
        // The value from getThumbWidth is used as the thumbnail count. Errors anywhere in this
        // chain go to IgnoreErrorConsumer and are dropped.
        addDisposable(io.reactivex.Observable.fromCallable { TrimVideoUtils.getThumbWidth(getVideoPath(), thumbWidth) }.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { thumbs ->
                    thumbCount = thumbs
                    // Example: a 1080 px screen and 20 thumbs give 54, and a duration of 9800 then
                    // gives an interval near 181.5 ms. A count of 0 makes this Infinity and the
                    // interval 0.
                    val thumbAllowShowNumber = 1.0f * ScreenUtils.getScreenWidth() / thumbCount
                    //每个缩率图代表的时长 毫秒
                    val interval = (duration / thumbAllowShowNumber)
                    TrimVideoUtils.extractThumbnails(getVideoPath(), interval, object : ThumbnailCallback<ArrayList<Bitmap>, Int> {
                        override fun onThumbnailsExtracted(bitmapList: ArrayList<Bitmap>, interval: Int) {
                            // The bitmaps are posted through MainHandler with no delay instead of
                            // being handed to the view inside the extraction callback.
                            MainHandler.postDelayed("", Runnable {
                                view?.onThumbnailsLoaded(bitmapList)
                            }, 0L)
                        }
                    }, thumbWidth)
                    // Sent once extractThumbnails returns, together with the stored initial slider
                    // position.
                    view?.onThumbsUpdated(thumbs, initPosition)
                }, IgnoreErrorConsumer ))
    }

    // Errors while loading thumbnails are ignored
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    override fun play() {
        player?.play()
    }

    override fun bindVideoView(videoView: TextureView) {
        // Does nothing before initPlayer has created a player.
        player?.clearSurface()
        player?.setTextureView(videoView)
    }

    override fun getVideoPath(): String? {
        return captureInfo?.videoInfo?.draftPath
    }

    override fun getThumbCount(): Int {
        return thumbCount
    }

    override fun getThumbWidth(): Int {
        return thumbWidth
    }

    override fun initPlayer(videoView: TextureView) {
        createPlayer(videoView)
    }

    private fun createPlayer(videoView: TextureView) {
        // A repeated call releases the previous player before replacing it.
        player?.release()
        player = ExoVideoPlayer(true)
        // Listeners are registered before prepare so the size and render callbacks reach this
        // presenter.
        player?.setVideoSizeListener(this)
        player?.setRenderListener(this)
        player?.setRepeatMode(0)
        player?.setTextureView(videoView)
        player?.prepare(getVideoPath())
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        // The player is released and dropped together with the view, so initPlayer is needed again
        // after the view reattaches.
        player?.release()
        player = null
    }

    override fun addSticker(stickerModel: StickerModel) {
        stickers.add(stickerModel)
    }

    override fun clearStickers() {
        stickers.clear()
    }

    /**
     * Returns the internal list itself, so callers see and can change the same stickers.
     */
    override fun getSelectedStickers(): ArrayList<StickerModel> {
        return stickers
    }

    override fun getVideoHeight(): Int {
        return videoHeight
    }

    override fun getVideoWidth(): Int {
        return videoWidth
    }

    override fun calcSeekTime(initPosition: Int, maxPosition: Int): Long {
        // Example: initPosition 30 of maxPosition 100 with a duration of 10000 gives 3000;
        // positions past the maximum are capped at duration.
        return minOf(((initPosition * 1.0f / maxPosition) * duration).toLong(), duration)
    }

    companion object
}
