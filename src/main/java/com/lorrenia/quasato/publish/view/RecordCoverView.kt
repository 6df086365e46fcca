/*
 * A RelativeLayout that lets the user choose a cover frame from a recorded video. setRecordData
 * looks up the recording's file path and duration through RecordingRepository. With a path, it
 * shows frames with Glide and fills a horizontal strip of thumbnails; without one, it shows the
 * record's stored cover image. Dragging the seek bar turns progress into a time in the video and
 * moves a small preview, and releasing it loads that frame. getCoverPath saves the frame at the
 * chosen time as a JPEG and emits its path, so it depends on coverUri and currentTimeMs having
 * been set by earlier calls.
 */
package com.lorrenia.quasato.publish.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.support.v4.math.MathUtils
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.utils.BitmapUtils
import com.quasato.lorrenia.capturelib.trimmer.MainHandler
import com.quasato.lorrenia.capturelib.trimmer.ThumbnailExtractor
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class RecordCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle) {

    private val mstSeekBar by findView<SeekBar>(R.id.seek_bar)

    private val ivCoverThumb by findView<ImageView>(R.id.iv_cover_thumb)

    val mIvCover by findView<ImageView>(R.id.iv_record_cover)

    val videoThumbListView by findView<RecyclerView>(R.id.video_thumb_listview)

    /**
     * Seek bar resolution: progress runs from 0 to this value and is scaled linearly onto the
     * video duration.
     */
    private val maxProgress = 10000
    private val thumbsPerBatch = 2 //每这么多个截图就添加到adapter中

    private var recordBean: PublishRecordBean? = null

    /**
     * Set only when a video path is found; read by the seek bar release handler and by
     * getCoverPath.
     */
    private var coverUri: Uri?= null

    private var videoDuration: Long = 0L

    private var coverPath: String? = null

    /**
     * Chosen cover time in milliseconds, updated on every seek bar change and reset to 0 when a
     * new video is shown.
     */
    private var currentTimeMs: Long = 0L

    /**
     * The last frames loaded into the large and small views are kept here and passed as
     * placeholders on the next load, so the crossfade starts from the previous frame instead of an
     * empty view.
     */
    private var coverDrawable: Drawable? = null

    private var thumbDrawable: Drawable? = null

    private var thumbAdapter: ThumbAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_record_cover, this, true)
        setupViews()
    }

    private fun setupViews() {
        mstSeekBar.progress = 0
        mstSeekBar.max = maxProgress
        mstSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps progress to milliseconds; for example, progress 5000 of a 20000 ms video
                // gives 5000 * 20000 / 10000 = 10000 ms.
                currentTimeMs = progress * videoDuration / maxProgress
                // Centres the small preview on the thumb position by subtracting 23dp (half its
                // 46dp span), then clamps it between 0 and screen width minus 46dp. On a 1080 px
                // screen at density 3, progress 5000 gives 540 - 69 = 471 px.
                ivCoverThumb.x = MathUtils.clamp(progress * (ScreenUtils.getScreenWidth().toFloat() / maxProgress) - ResourceUtils.dpToPxInt(23), 0F, (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPxInt(46)).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Frames are decoded only when the drag ends, not on every progress change.
                loadCoverBitmaps(coverUri, currentTimeMs)
            }
        })

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        videoThumbListView.layoutManager = layoutManager
        thumbAdapter = ThumbAdapter()
        videoThumbListView.adapter = thumbAdapter
    }

    fun setRecordData(publishRecordBean: PublishRecordBean?) {
        recordBean = publishRecordBean
        // A missing recording id throws here, which reaches onError and falls back to the static
        // cover.
        Observable.fromCallable {
            val recordId = publishRecordBean?.recordingDbId
            if (recordId == null) {
                throw IllegalArgumentException("publish record id is null")
            } else {
                val recordingBean = RecordingRepository.getInstance().findRecordingById(recordId)
                // Emits the resolved path paired with the duration; the duration is null when no
                // recording is found.
                RecordingRepository.getInstance().resolveVideoPath(recordId) to recordingBean?.duration
            }
        }.compose(CacheTransformers.getIoMainTransformer())
                .subscribe(object : Observer<Pair<String?, Long?>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Pair<String?, Long?>) {
                        // A null duration is treated as 0, which makes extractFrames return
                        // without extracting anything.
                        showVideoCover(t.first, t.second ?: 0L)
                        extractVideoThumbs(t.first, t.second ?: 0L)
                    }

                    override fun onError(e: Throwable) {
                        showVideoCover(null, 0L)
                    }

                })
    }

    private fun extractVideoThumbs(videoPath: String?, videoDuration: Long) {
        // Counts how many 38dp-wide thumbnails fit across the screen. With 1080 px and 114 px per
        // thumb, that is about 9.47, and a 19000 ms video then gets one thumb every 2005.6 ms.
        val thumbAllowShowNumber = 1.0f * ScreenUtils.getScreenWidth() / ResourceUtils.dpToPxInt(38)
        val mTimeMsPerThumb = videoDuration / thumbAllowShowNumber
        extractFrames(videoPath, mTimeMsPerThumb, object : ThumbnailCallback<ArrayList<Bitmap>, Int> {
            override fun onResult(data: ArrayList<Bitmap>, interval: Int) {
                // Each batch is handed to MainHandler with no delay before it is added to the
                // adapter, because the callback is invoked from the extraction task.
                MainHandler.postDelayed("", Runnable {
                    thumbAdapter?.addThumbs(data)
                }, 0L)
            }
        }, videoThumbListView.height)
    }

    private fun showVideoCover(videoPath: String?, videoDuration: Long) {
        // An empty or null path hides the seek bar and preview and shows the record's cover image
        // instead.
        if (!videoPath.isNullOrEmpty()) {
            mstSeekBar.visibility = View.VISIBLE
            ivCoverThumb.visibility = View.VISIBLE
            coverUri = Uri.fromFile(File(videoPath))
            this.videoDuration = videoDuration
            currentTimeMs = 0L
            // Resetting progress to 0 fires onProgressChanged, which recomputes currentTimeMs and
            // the preview position for the new duration.
            mstSeekBar.progress = 0
            loadCoverBitmaps(coverUri, currentTimeMs)
        } else {
            coverPath = recordBean?.coverImage
            loadCoverImage(coverPath)
            mstSeekBar.visibility = View.GONE
            ivCoverThumb.visibility = View.GONE
        }
    }

    private fun loadCoverImage(coverPath: String?) {
        ImageLoader.with(this).load(coverPath).placeholder(R.drawable.song_place_holder).into(mIvCover)
    }

    private fun loadCoverBitmaps(fileUri: Uri?, timeInMillis: Long) {
        // Two requests decode the same frame at two sizes: one for the large cover (screen width
        // by 360dp) and one for the 38x46dp preview.
        val simpleTarget = object : SimpleTarget<Drawable>(DeviceUtils.getScreenWidth(), ResourceUtils.dpToPxInt(360)) {

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                coverDrawable = resource
                mIvCover.setImageDrawable(resource)
            }
        }
        val smallSimpleTarget = object : SimpleTarget<Drawable>(ResourceUtils.dpToPxInt(38), ResourceUtils.dpToPxInt(46)) {

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                thumbDrawable = resource
                ivCoverThumb.setImageDrawable(resource)
            }
        }
        // Glide's frame option takes microseconds, hence the multiplication of the millisecond
        // time by 1000.
        ImageLoader.with(context).load(fileUri).placeholder(coverDrawable).transition(DrawableTransitionOptions().crossFade(300)).apply(RequestOptions().frame(1000 * timeInMillis)).into(simpleTarget)
        ImageLoader.with(context).load(fileUri).placeholder(thumbDrawable).transition(DrawableTransitionOptions().crossFade(300)).apply(RequestOptions().frame(1000 * timeInMillis)).into(smallSimpleTarget)
    }

    /**
     * The Glide submit().get() call blocks until the frame is decoded, so subscribers must run
     * this off the main thread. Each failure goes to onError only if the emitter is still live; a
     * disposed emitter receives nothing.
     */
    fun getCoverPath(): Observable<String> {
        return Observable.create { emitter ->
            try {
                val imageFile = PhotoPickerUtil.createImageFile(context)
                val bitmap = ImageLoader.with(context).asBitmap().load(coverUri).frame(currentTimeMs * 1000).submit().get()
                val coverPath = imageFile?.path
                if (!emitter.isDisposed) {
                    if (!coverPath.isNullOrEmpty()) {
                        // The frame is saved as a JPEG at quality 90; a false result becomes an
                        // error rather than an empty path.
                        val saveRst = BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, imageFile)
                        if (saveRst) {
                            emitter.onNext(coverPath)
                            emitter.onComplete()
                        } else {
                            emitter.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    } else {
                        emitter.onError(IllegalStateException("video cover file path is null or empty"))
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * 计算视频画面限定高度下计算出来的宽度
     */
    fun calculateThumbWidth(videoPath: String?, height: Int): Int {
        // Stays 0 if reading the metadata fails, for example on a null path or a missing key hit
        // by the !! operators.
        var thumbWidth = 0
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            val videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toLong()
            val videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toLong()
            val rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
            // With rotation 90 or 270 the stored width and height are swapped for display. The
            // division is done on Longs, so 1080 * 100 / 1920 gives 56 before rounding, not 56.25.
            thumbWidth = if (rotation == 90 || rotation == 270) {
                Math.round((videoHeight * height / videoWidth).toFloat())
            } else {
                Math.round((videoWidth * height / videoHeight).toFloat())
            }
            LogUtils2.warn("rotation:$rotation, videoWidth:$videoWidth, videoHeight:$videoHeight, thumbWidth:$thumbWidth")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                mediaMetadataRetriever.release()
            } catch (e: Throwable) {
                LogUtils.errorWithCause("release mediaMetadataRetriever error", e)
            }
        }
        return thumbWidth
    }

    fun extractFrames(videoPath: String?, intervalMs: Float, callback: ThumbnailCallback<ArrayList<Bitmap>, Int>, height: Int) {
        // A non-positive interval, such as one derived from a zero duration, skips extraction.
        if (intervalMs <= 0f) return
        val thumbnailList = ArrayList<Bitmap>()
        ThumbnailExtractor.extract(object : ThumbnailExtractor.ThumbnailTask("", 0, "") {
            override fun run() {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    LogUtils.debug("videoUri:$videoPath<--->${videoPath == null}")
                    mediaMetadataRetriever.setDataSource(videoPath)
                    val videoLengthInMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                    val realNumThumbs = (videoLengthInMs / intervalMs)
                    // Rounds up so the tail of the video still gets a thumb; for example, 19000 /
                    // 2005.6 = 9.47 gives 10 thumbs.
                    val numThumbs = Math.ceil(realNumThumbs.toDouble()).toInt()
                    val thumbWidth = calculateThumbWidth(videoPath, height)
                    LogUtils2.warn("videoLengthInMs:$videoLengthInMs, realNumThumbs:$realNumThumbs, numThumbs:$numThumbs, intervalMs:$intervalMs, thumbWidth:$thumbWidth")
                    for (i in 0 until numThumbs) {
                        // getFrameAtTime also takes microseconds, and OPTION_CLOSEST_SYNC returns
                        // the nearest sync frame rather than the exact time.
                        var bitmap = mediaMetadataRetriever.getFrameAtTime((i * intervalMs * 1000.0f).toLong(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap!!, thumbWidth, height, false)
                            // When there is more than one thumb, the last one is cropped to the
                            // fraction of an interval it really covers.
                            if (i == numThumbs - 1 && i != 0) {
                                // With realNumThumbs 9.47 and numThumbs 10, this is 9.47 % 9 =
                                // 0.47, so the last bitmap keeps 47% of thumbWidth.
                                val lastThumbWidthRate = realNumThumbs % (numThumbs - 1)
                                LogUtils.debug("lastThumbWidthRate:$lastThumbWidthRate")
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (thumbWidth * lastThumbWidthRate).toInt(), height)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        bitmap?.let { thumbnailList.add(it) }

                        // Delivers thumbnails in groups of thumbsPerBatch so the strip fills in
                        // while extraction continues.
                        if (thumbnailList.size % thumbsPerBatch == 0) {
                            // The list is copied before clearing, so the batch handed to the
                            // callback is not emptied afterwards.
                            callback.onResult(ArrayList(thumbnailList), intervalMs.toInt())
                            thumbnailList.clear()
                        }
                    }
                    // Sends the remainder when the frame count is not a multiple of the batch
                    // size.
                    if (thumbnailList.size > 0) {
                        callback.onResult(ArrayList(thumbnailList), intervalMs.toInt())
                        thumbnailList.clear()
                    }
                } catch (e: Throwable) {
                    LogUtils.errorWithCause("get video thumb error", e)
                } finally {
                    try {
                        mediaMetadataRetriever.release()
                    } catch (e: Throwable) {
                        LogUtils.errorWithCause("release mediaMetadataRetriever error", e)
                    }

                }
            }
        })
    }

    /**
     * Generic result callback; extractFrames uses it with a bitmap batch and the interval
     * truncated to whole milliseconds.
     */
    interface ThumbnailCallback<T, V> {
        fun onResult(data: T, interval: V)
    }

    /**
     * Backs the thumbnail strip. Bitmaps are only appended, never removed, so each batch extends
     * the strip in extraction order.
     */
    private inner class ThumbAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val bitmaps = ArrayList<Bitmap>()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindThumbHolder(holder as ThumbHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createThumbHolder(parent, viewType)
        }

        fun createThumbHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_video_thumb_itme_layout, parent, false)
            return ThumbHolder(view)
        }

        fun bindThumbHolder(holder: ThumbHolder, position: Int) {
            holder.thumbView.setImageBitmap(bitmaps[position])
        }

        fun addThumbs(list: List<Bitmap>) {
            bitmaps.addAll(list)
            // Rebinds every item even though only the new batch changed.
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemCount(): Int {
            return bitmaps.size
        }

        inner class ThumbHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! fails when the item layout has no view with this id.
             */
            val thumbView: ImageView = itemView.findViewById(R.id.thumb)!!
        }

    }

}
