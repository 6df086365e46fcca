/*
 * Plays a gift box's SVGA animation with the gift's icon placed into it. playGift looks the box up
 * in LiveGiftCache and loads the icon as a bitmap. It then parses the box's local SVGA file and
 * starts playback; if the icon fails, the animation plays without it. The view stays invisible
 * except while an animation is shown. Each early exit or failure reports onFinished to the
 * caller's SVGACallback. The icon subscriptions collect in mSubs until dispose.
 */
package com.lorrenia.live.module.gift.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.live.LiveGiftCache
import com.lorrenia.live.R
import com.lorrenia.live.module.gift.svga.SvgaLoader
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GiftBoxPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * May be null; every forward checks it before calling.
     */
    var mCallback: SVGACallback? = null
    var mSvgaView: SVGAImageView
    var mSubs: CompositeDisposable? = null

    init {
        this.visibility = View.INVISIBLE
        View.inflate(context, R.layout.gift_box_play_view, this)
        mSvgaView = findViewById(R.id.svg_view)

        // The player's own callback forwards each event to mCallback, and on finish it also hides
        // this view again.
        mSvgaView.callback = object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {
                mCallback?.onStep(frame, percentage)
            }

            override fun onFinished() {
                mCallback?.onFinished()
                visibility = View.INVISIBLE
            }

            override fun onRepeat() {
                mCallback?.onRepeat()
            }
        }
    }

    fun setCallBack(callBack: SVGACallback) {
        mCallback = callBack
    }

    @SuppressLint("CheckResult")
    fun playGift(boxId: Int, giftIcon: String) {
        val boxInfo = LiveGiftCache.findBoxById(boxId)

        // With no cached box or no local file path nothing plays, and onFinished fires at once.
        if (boxInfo == null || TextUtils.isEmpty(boxInfo.getLocalFilePath())) {
            mCallback?.onFinished()
            return
        }

        // Either outcome reaches renderSvga: the bitmap on success, null on error. A failed icon
        // load therefore only drops the image from the animation.
        val disposable = Observable.create(BitmapLoader(giftIcon))
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe({
                    renderSvga(it, boxInfo.getLocalFilePath())
                }, {
                    renderSvga(null, boxInfo.getLocalFilePath())
                })

        addSubscription(disposable)
    }

    private fun renderSvga(bitmap: Bitmap?, svgaPath: String) {
        SvgaLoader.parseFile(svgaPath, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                try {
                    visibility = View.VISIBLE

                    val dynamicItem = SVGADynamicEntity()
                    if (bitmap != null) {
                        // The bitmap goes into the animation's image slot under this key; without
                        // a bitmap, that slot keeps the file's own image.
                        dynamicItem.setDynamicImage(bitmap, "img_66")
                    }
                    val drawable = SVGADrawable(videoItem, dynamicItem)
                    // clearsAfterStop empties the view when playback stops, so the last frame does
                    // not stay on screen.
                    mSvgaView.clearsAfterStop = true
                    mSvgaView.setImageDrawable(drawable)
                    mSvgaView.startAnimation()

                } catch (e: OutOfMemoryError) {
                    // Running out of memory while building the drawable asks for a GC, then hides
                    // the view and ends the play like any other failure.
                    e.printStackTrace()
                    System.gc()
                    visibility = View.INVISIBLE
                    mCallback?.onFinished()
                } catch (e: Exception) {
                    visibility = View.INVISIBLE
                    mCallback?.onFinished()
                }
            }

            override fun onError() {
                visibility = View.INVISIBLE
                mCallback?.onFinished()
            }
        })
    }

    private fun addSubscription(d: Disposable) {
        // The composite is created on first use. Once dispose has run it stays disposed, and
        // RxJava disposes anything added to it later straight away.
        if (mSubs == null) {
            mSubs = CompositeDisposable()
        }
        mSubs?.add(d)
    }

    fun stopAnimation() {
        if (mSvgaView.isAnimating) {
            // Passing true also clears the frame that was drawn.
            mSvgaView.stopAnimation(true)
        }
    }

    fun dispose() {
        if (mSubs != null && !mSubs!!.isDisposed) {
            mSubs?.dispose()
        }
    }

    private class BitmapLoader(private val giftIcon: String) : ObservableOnSubscribe<Bitmap> {
        override fun subscribe(e: ObservableEmitter<Bitmap>) {
            try {
                // submit().get() blocks the subscribing thread until the load ends. Any load error
                // or a null result reaches the subscriber as onError.
                val bitmap = ImageLoader.with(App.INSTANCE).asBitmap().load(giftIcon).submit().get()
                if (bitmap != null) {
                    e.onNext(bitmap)
                    e.onComplete()
                } else {
                    e.onError(NullPointerException("bitmap is null"))
                }
            } catch (ex: Exception) {
                e.onError(ex)
            }


        }
    }
}
