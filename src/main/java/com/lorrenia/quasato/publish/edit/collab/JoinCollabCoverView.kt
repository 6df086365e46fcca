/*
 * Shows a two-part collaboration cover and merges it into one saved image: the start recording's
 * cover goes on the left image and this recording's cover on the right. setData fills both sides,
 * either straight from the PublishRecordBean or through server requests whose failures fall back
 * to the record's cover or a bundled drawable. mPathPhoto holds the right-side cover in use and
 * mOldPathPhoto the default to return to, and showCustomCover and restoreOldCover switch between
 * them. getCoverPath renders both paths through CoverModel into a JPEG file. Pending requests sit
 * in a CompositeDisposable that is dropped on detach.
 */
package com.lorrenia.quasato.publish.edit.collab

import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileProviderUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.cover.CoverModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 *   desc   : 合唱的封面的封装
 */
class JoinCollabCoverView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyle: Int = 0)
    : CoordinatorLayout(context, attrs, defStyle), CollabCoverView {
    val mIvCoverLeft: ImageView by findView(R.id.iv_cover_left)
    val mIvCoverRight: ImageView by findView(R.id.iv_cover_right)
    val mIvGetPhoto: ImageView by findView(R.id.iv_get_photo)
    val mIvAddPhoto: ImageView by findView(R.id.iv_add_photo)
    val mIvCoverShadow: ImageView by findView(R.id.iv_cover_shadow)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_join_audio_collab_record_cover,
                this,
                true)

        setupClickListeners()
    }


    /**
     * Kotlin runs these initializers after the init block above, in declaration order, so anything
     * init assigned to these fields would be overwritten. The flag is true only while a picked
     * cover is shown.
     */
    var mIsShowBackToOldCover: Boolean = false
    var mStartCollabCoverPath: String? = null     // 接唱封面在左边，需要生成接唱 + 唱过封面的图片
    /**
     * The right-side cover that getCoverPath uses; it can hold the resource URI of the fallback
     * drawable as well as a fetched or picked path.
     */
    var mPathPhoto: String? = null

    /**
     * Only setDefaultCover writes this, so after several custom picks in a row restoreOldCover
     * still returns to the default.
     */
    var mOldPathPhoto: String? = null
    var mPublishRecordBean: PublishRecordBean? = null
    var mCoverInteraction: CoverInteraction? = null

    private fun setupClickListeners() {
        // The flag is read at click time, so onPickCover learns whether a custom cover is showing
        // right now.
        mIvGetPhoto.setOnClickListener { mCoverInteraction?.onPickCover(mIsShowBackToOldCover) }
        mIvAddPhoto.setOnClickListener { mCoverInteraction?.onPickCover(mIsShowBackToOldCover) }
    }

    /**
     * For example, a bean with an empty startRecordingCover fetches the left cover by
     * startRecordingId, and a bean with a null recordingId skips the right-side request and uses
     * the drawable. A null bean takes both fallback paths: loadStartCover(null) and the drawable.
     */
    override fun setData(bean: PublishRecordBean?) {
        mPublishRecordBean = bean
        if (mPublishRecordBean?.startRecordingCover.isNullOrEmpty()) {
            loadStartCover(mPublishRecordBean?.startRecordingId)
        } else {
            setStartCollabCover(mPublishRecordBean?.startRecordingCover)
        }

        val recordingId = mPublishRecordBean?.recordingId
        if (recordingId == null) {
            setDefaultCover(R.drawable.bg_join_collab_default_cover)
        } else {
            loadDefaultCover(recordingId)
        }
    }

    /**
     * Passes 1, 0 as the extra arguments; loadStartCover passes 0, 0. API and network errors are
     * ignored here, and only the isReceivedValue check in onFinish decides whether the drawable
     * fallback is applied.
     */
    private fun loadDefaultCover(recordingId: String) {
        val callback = object : ApiSubscriber<CollabCoverResponseBean>() {
            override fun onSuccess(model: CollabCoverResponseBean) {
                setDefaultCover(model.coverImage)
            }

            override fun onApiError(code: Int, message: String?) {
                // ignore
            }

            override fun onNetworkError() {
                // ignore
            }

            override fun onFinish() {
                if (!this.isReceivedValue) {
                    setDefaultCover(R.drawable.bg_join_collab_default_cover)
                }
            }
        }

        mHttpClient.getApiService()
                .getCollabRecordingDefaultCover(recordingId, 1, 0)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(callback)

        // Tracked so that onDetachedFromWindow can cancel the request before its callback loads
        // into a detached view.
        bindDisposable(callback.disposable)
    }

    override fun isBackToOldCoverShown(): Boolean {
        return mIsShowBackToOldCover
    }

    /**
     * Hides the shadow and the add button and shows the get-photo button. The flag set here is
     * passed to onPickCover on the next tap.
     */
    override fun showCustomCover(coverPath: String?) {
        mPathPhoto = coverPath
        loadCoverImage(mPathPhoto)
        mIsShowBackToOldCover = true

        mIvCoverShadow.visibility = View.GONE
        mIvAddPhoto.visibility = View.GONE
        mIvGetPhoto.visibility = View.VISIBLE
    }

    /**
     * Undoes exactly the visibility changes made by showCustomCover and reloads the default stored
     * by setDefaultCover.
     */
    override fun restoreOldCover() {
        mPathPhoto = mOldPathPhoto
        loadCoverImage(mPathPhoto)
        mIsShowBackToOldCover = false

        mIvCoverShadow.visibility = View.VISIBLE
        mIvAddPhoto.visibility = View.VISIBLE
        mIvGetPhoto.visibility = View.GONE
    }

    /**
     * The Observable is cold: nothing runs until subscription, and the blocking get() runs on the
     * subscribing thread, so the caller picks that thread. The left and right paths are combined
     * at 480×480 and saved as a JPEG at quality 90. On success the file path is emitted once and
     * the stream completes.
     */
    override fun getCoverPath(): Observable<String> {
        return Observable
                .create<String> {
                    try {
                        val coverBitmap = ImageLoader.with(context)
                                .asBitmap()
                                .load(CoverModel(mStartCollabCoverPath, mPathPhoto))
                                .submit(480, 480)
                                .get()
                        val imageFile = PhotoPickerUtil.createImageFile(context)
                        var coverFilePath: String? = imageFile?.path

                        // After the blocking load, nothing is emitted if the subscriber has
                        // already disposed.
                        if (!it.isDisposed) {
                            // A null imageFile also ends up here, because its path is then null.
                            if (coverFilePath.isNullOrEmpty()) {
                                it.onError(IllegalStateException("cover file path is null or empty"))
                                return@create
                            }

                            val isSuccess: Boolean = BitmapUtils.saveBitmapToFile(coverBitmap,
                                    compressFormat = Bitmap.CompressFormat.JPEG,
                                    quality = 90,
                                    file = imageFile)
                            if (isSuccess) {
                                // This cannot be null, because the null-or-empty case returned
                                // above.
                                it.onNext(coverFilePath!!)
                                it.onComplete()
                            } else {
                                it.onError(IllegalStateException("save bitmap to file failed"))
                            }
                        }
                    } catch (e: Exception) {
                        if (!it.isDisposed) {
                            it.onError(e)
                        }
                    }
                }
    }

    override fun setInteraction(interaction: CoverInteraction?) {
        this.mCoverInteraction = interaction
    }


    private fun setDefaultCover(coverPath: String?) {
        mPathPhoto = coverPath
        mOldPathPhoto = mPathPhoto
        loadCoverImage(mPathPhoto)
    }

    /**
     * The drawable is stored as a resource URI, so the fallback is kept as a string like a
     * fetched cover and also feeds getCoverPath.
     */
    private fun setDefaultCover(@DrawableRes drawableId: Int) {
        setDefaultCover(ResourceUtils.getResourceUri(drawableId))
    }

    /**
     * Only the right image is loaded here, and its placeholder is the same drawable used as the
     * default fallback.
     */
    private fun loadCoverImage(coverPath: String?) {
        ImageLoader.with(this)
                .load(coverPath)
                .placeholder(R.drawable.bg_join_collab_default_cover)
                .centerCrop()
                .into(mIvCoverRight)
    }

    /**
     * recordingId may be null, for example when setData gets a null bean. If isReceivedValue is
     * false at finish, the left side falls back to the bean's own coverImage.
     */
    private fun loadStartCover(recordingId: String?) {
        val callback = object : ApiSubscriber<CollabCoverResponseBean>() {
            override fun onSuccess(model: CollabCoverResponseBean) {
                setStartCollabCover(model.coverImage)
            }

            override fun onApiError(code: Int, message: String?) {
                // ignore
            }

            override fun onNetworkError() {
                // ignore
            }

            override fun onFinish() {
                if (!this.isReceivedValue) {
                    setStartCollabCover(mPublishRecordBean?.coverImage)
                }
            }
        }

        mHttpClient.getApiService()
                .getCollabRecordingDefaultCover(recordingId, 0, 0)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(callback)

        bindDisposable(callback.disposable)
    }

    /**
     * The path is stored first, so that getCoverPath combines whatever the left side was last
     * given.
     */
    private fun setStartCollabCover(coverPath: String?) {
        mStartCollabCoverPath = coverPath
        ImageLoader.with(this)
                .load(mStartCollabCoverPath)
                .placeholder(R.drawable.bg_start_collab_default_cover)
                .centerCrop()
                .into(mIvCoverLeft)
    }

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    private var disposables: CompositeDisposable? = null

    /**
     * The set is created lazily and again after disposeAll, since a disposed CompositeDisposable
     * would dispose anything added to it at once.
     */
    private fun bindDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeAll() {
        disposables?.dispose()
        disposables = null
    }

    /**
     * Outstanding requests are cancelled before detaching.
     */
    public override fun onDetachedFromWindow() {
        disposeAll()
        super.onDetachedFromWindow()
    }

    companion object {
    }
}
