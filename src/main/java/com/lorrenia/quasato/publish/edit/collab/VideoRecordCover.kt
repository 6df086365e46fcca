/*
 * Custom ConstraintLayout that shows a publish record's cover, either a frame taken from the
 * recorded video or a separate image, and later hands the chosen cover back as a file path.
 * setData starts a background lookup of the video file and duration, then setVideoSource picks the
 * video-frame path or the image path on the main thread. The isVideoCover flag records which kind
 * is showing, and getCoverPath reads it to either save the video frame as a JPEG or return the
 * image path. videoUri is only set once that lookup succeeds, so getCoverPath depends on setData
 * having completed first.
 */
package com.lorrenia.quasato.publish.edit.collab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonSyntaxException
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.R
import com.lorrenia.quasato.audio.parms.SMParams
import com.lorrenia.quasato.controller.SMCompressController
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.recordingcache.ComposeStateStore
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 选择视频录制封面容器，包含选择视频截图和从系统相册选择图片两个view
 */
class VideoRecordCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), CollabCoverView {

    /**
     * Path of the custom image cover, used by getCoverPath when isVideoCover is false.
     */
    private var coverPath: String? = null

    /**
     * Video position of the cover frame in milliseconds; setVideoSource resets it to 0, so the
     * first frame is used.
     */
    private var coverTimeMillis: Long = 0

    /**
     * Last drawable Glide delivered for the video frame; reused as the placeholder for the next
     * frame load and by restoreOldCover.
     */
    private var coverDrawable: Drawable? = null

    /**
     * File URI of the resolved video; null until setVideoSource receives a non-empty path.
     */
    private var videoUri: Uri? = null

    private var videoDuration: Long = 0

    private var publishRecord: PublishRecordBean? = null

    /**
     * Receiver of the photo-pick click; may stay null, in which case clicks do nothing.
     */
    private var interaction: CoverInteraction? = null

    val mIvCover: ImageView by findView(R.id.iv_cover)
    val mIvGetPhoto: ImageView by findView(R.id.iv_get_photo)
    val mIvShadowLeft: ImageView by findView(R.id.iv_shadow_left)
    val mIvShadowRight: ImageView by findView(R.id.iv_shadow_right)

    // 当前显示的是否为原始截图
    private var videoState: Boolean = true

    // 当前显示的是否为视频截图
    private var isVideoCover: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_video_record_cover, this, true)
        setupPhotoClick()
    }

    private fun setupPhotoClick() {
        mIvGetPhoto.setOnClickListener {
            interaction?.onPickPhotoClick(false)
        }
    }

    /**
     * Shadows are shown only for the "video_collab_invite" media type, and then the cover is
     * loaded asynchronously.
     */
    override fun setData(bean: PublishRecordBean?) {
        this.publishRecord = bean
        if (publishRecord?.mediaType == "video_collab_invite") { // 合唱
            mIvShadowLeft.visibility = VISIBLE
            mIvShadowRight.visibility = VISIBLE
        } else {
            mIvShadowLeft.visibility = GONE
            mIvShadowRight.visibility = GONE
        }

        loadRecordCover()
    }

    private fun loadRecordCover() {
        Observable.fromCallable {
            @Suppress("NAME_SHADOWING")
            val publishRecord = publishRecord ?: throw IllegalArgumentException("publish record id is null")
            val recordId: Long = publishRecord.recordingDbId
            val record = RecordingRepository.getInstance().findRecordingById(recordId)

            // A missing recording gives a null duration, which onNext turns into 0.
            Pair(resolveVideoPath(recordId), record?.duration)
        }.compose(CacheTransformers.getIoMainTransformer())
            .subscribe(object : Observer<Pair<String?, Long?>> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(pair: Pair<String?, Long?>) {
                    setVideoSource(pair.first, pair.second ?: 0)
                }

                // Any failure in the lookup falls back to the image cover from publishRecord.
                override fun onError(e: Throwable) {
                    setVideoSource(null, 0)
                }
            })
    }

    /**
     * Tries three sources in order and keeps the first whose file exists: the live compress
     * controller's entry, then the compose params stored as JSON on the recording, then the
     * recording's own filePath.
     */
    private fun resolveVideoPath(recordId: Long): String? {
        val record: Recording? = RecordingRepository.getInstance().findRecordingById(recordId)

        var entry: SMParams? = null
        var videoPath: String? = null

        entry = SMCompressController.getInstance(recordId)?.recordEntry
        videoPath = entry?.videoPath
        if (!FileUtils2.exists(videoPath)) {
            try {
                // Only JsonSyntaxException is caught here; malformed JSON falls straight back to
                // record.filePath.
                entry = GsonProvider.getGson().fromJson(record!!.composeParams, SMParams::class.java)
                videoPath = entry?.videoPath
                if (!FileUtils2.exists(videoPath)) {
                    // This fallback returns filePath without checking that it exists.
                    videoPath = record.filePath
                }
            } catch (ex: JsonSyntaxException) {
                videoPath = record?.filePath
            }
        }
        return videoPath
    }

    fun setVideoSource(videoPath: String?, videoDuration: Long) {
        // A null or empty path switches to the image cover instead of a video frame.
        if (!videoPath.isNullOrEmpty()) {
            this.videoUri = Uri.fromFile(File(videoPath))
            this.videoDuration = videoDuration
            this.coverTimeMillis = 0
            this.loadVideoCover(videoUri, coverTimeMillis)
        } else {
            this.coverPath = publishRecord?.coverImage
            this.showCustomCover(coverPath)
        }
    }

    /**
     * Glide's frame option takes microseconds, so timeInMillis is multiplied by 1000, e.g. 2 ms
     * becomes 2000 µs.
     */
    private fun loadVideoCover(fileUri: Uri?, timeInMillis: Long) {
        if (fileUri == null) {
            return
        }
        // 原封面改为视频截图，时间为coverTimeMillis
        this.isVideoCover = true
        // Loading is skipped entirely when the context is no longer alive, leaving the view
        // unchanged.
        if (context.isContextAlive()) {
            ImageLoader.with(context).load(fileUri).placeholder(coverDrawable)
                .transition(DrawableTransitionOptions().crossFade(300)).apply(RequestOptions().frame(1000 * timeInMillis))
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide still set the drawable on mIvCover; the callback
                    // only keeps a copy for later placeholders and restores.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        this@VideoRecordCover.coverDrawable = resource
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                }).into(mIvCover)
        }
    }

    /**
     * Shows song_place_holder while the image at coverPath loads.
     */
    private fun loadImageCover(coverPath: String?) {
        if (context.isContextAlive()) {
            ImageLoader.with(context).load(coverPath)
                .placeholder(com.lorrenia.quasato.R.drawable.song_place_holder)
                .into(mIvCover)
        }
    }

    /**
     * Switches back to the video cover using the cached frame drawable without reloading; if no
     * frame has loaded yet, the drawable set is null.
     */
    override fun restoreOldCover() {
        this.isVideoCover = true
        mIvCover.setImageDrawable(coverDrawable)
    }

    override fun showCustomCover(coverPath: String?) {
        this.isVideoCover = false
        this.coverPath = coverPath
        this.loadImageCover(this.coverPath)
    }

    /**
     * The work runs on the subscribing thread, and the .get() call blocks it until Glide decodes
     * the frame.
     */
    override fun getCoverPath(): Observable<String> {
        return Observable.create { emitter ->
            if (isVideoCover) {
                try {
                    if (context.isContextAlive()) {
                        val file: File? = PhotoPickerUtil.createImageFile(context)
                        val bitmap = ImageLoader.with(context).asBitmap().load(videoUri).frame(coverTimeMillis * 1000).submit().get()
                        val path = file?.path
                        // Results are emitted only while the subscriber is still attached; a
                        // disposed emitter gets nothing.
                        if (!emitter.isDisposed) {
                            if (!path.isNullOrEmpty()) {
                                val success = BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90, file)
                                if (success) {
                                    emitter.onNext(path)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(IllegalStateException("save bitmap to file failed"))
                                }
                            } else {
                                emitter.onError(IllegalStateException("video cover file path is null or empty"))
                            }
                        }
                    } else if (!emitter.isDisposed) {
                        emitter.onError(IllegalStateException("context is not alive"))
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            } else if (!emitter.isDisposed) {
                // Image cover: the stored path is emitted as is, and an empty path becomes an
                // error.
                val photoPath = coverPath
                if (!photoPath.isNullOrEmpty()) {
                    emitter.onNext(photoPath!!)
                    emitter.onComplete()
                } else {
                    emitter.onError(IllegalStateException("cover file path is null or empty"))
                }
            }
            // Runs after every branch, whether it succeeded, failed or was disposed.
            clearCoverDirectory()
        }
    }

    private fun clearCoverDirectory() {
        try {
            // Marks the video's parent directory as cover-done in ComposeStateStore; a null
            // videoUri makes File(null) throw, and that exception is silently swallowed.
            val path = File(videoUri?.path).parent
            ComposeStateStore.setCoverDone(path, true)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns videoState, which starts true and is not changed anywhere in this class.
     */
    override fun isBackToOldCoverShown(): Boolean {
        return videoState
    }

    override fun setInteraction(interaction: CoverInteraction?) {
        this.interaction = interaction
    }
}
