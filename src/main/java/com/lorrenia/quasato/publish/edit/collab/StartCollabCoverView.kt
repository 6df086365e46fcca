/*
 * Shows a start-collaboration cover on the single cover image inherited from BaseCoverView,
 * beginning with the bundled start-collab drawable. setData uses the record's coverImage directly
 * when recordingId is null. Otherwise it requests a default cover from the server and falls back
 * to coverImage if isReceivedValue is false when the request finishes. setDefaultCover writes both
 * mPathPhoto and mOldPathPhoto, so the loaded cover is also the one to return to. Requests are
 * collected in a CompositeDisposable and cancelled when the view is detached.
 */
package com.lorrenia.quasato.publish.edit.collab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 *   desc   : 收录开唱合唱封面的封装
 */
class StartCollabCoverView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyle: Int = 0)
    : BaseCoverView(context, attrs, defStyle) {
    init {
        mIvCover.setImageResource(R.drawable.bg_start_collab_default_cover)
    }

    /**
     * Declared after init, so its null initializer runs after init, and init must not add to it.
     */
    private var disposables: CompositeDisposable? = null

    override fun setData(bean: PublishRecordBean?) {
        mPublishRecordBean = bean
        val recordingId = mPublishRecordBean?.recordingId
        if (recordingId == null) {
            setDefaultCover(mPublishRecordBean?.coverImage)
        } else {
            loadDefaultCover(recordingId)
        }
    }

    override fun showCoverShadow() {
        mIvCoverShadow.visibility = View.VISIBLE
    }

    override fun hideCoverShadow() {
        mIvCoverShadow.visibility = View.GONE
    }

    /**
     * Passes 0, 1 as the extra arguments, unlike the 1, 0 and 0, 0 used in JoinCollabCoverView.
     * Errors are ignored, and only the onFinish check applies the fallback.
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
                    setDefaultCover(mPublishRecordBean?.coverImage)
                }
            }
        }

        mHttpClient.getApiService()
                .getCollabRecordingDefaultCover(recordingId, 0, 1)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(callback)

        bindDisposable(callback.disposable)
    }

    /**
     * loadCover is given the same start-collab drawable that init sets.
     */
    private fun setDefaultCover(coverPath: String?) {
        mPathPhoto = coverPath
        mOldPathPhoto = mPathPhoto
        loadCover(mPathPhoto,
                R.drawable.bg_start_collab_default_cover)
    }

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    /**
     * The set is recreated after disposeAll, because a disposed CompositeDisposable disposes
     * anything added to it later.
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

    override fun onDetachedFromWindow() {
        disposeAll()
        super.onDetachedFromWindow()
    }

    companion object {
    }
}
