/*
 * Drives the recording rank detail screen. setIntent reads recordingId, rankType and source from
 * the launching Intent, and loadRankDetail then requests the detail from HttpClient and hands it
 * to the view. The loaded detail is kept in rankDetail. shareRecording later takes its share card
 * from it, and onDetailClick takes its action URL from it, so both only have that data after a
 * successful load. source decides which tab opens first and where a detail click leads.
 */
package com.lorrenia.quasato.profile.rank

import android.app.Activity
import android.content.Intent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.ui.ShareItemModel

class RecordingRankDetailPresenterImpl : RecordingRankContract.RecordingRankDetailPresenter() {
    private var recordingId: String? = null
    private var rankDetail: RecordingRankDetailRspBean? = null

    // 1 opens the recording tab, 0 the ranking tab
    private var source: Int? = -1

    /**
     * Sent with recordingId in the detail request and replaced by the parsed rankType extra in
     * setIntent.
     */
    private var rankType: Int = 6

    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        this.recordingId = intent?.getStringExtra("recordingId")
        val rankTypeStr = intent?.getStringExtra("rankType")
        val fromStr = intent?.getStringExtra("source")

        // Any missing or empty extra stops here, leaving source at -1 and rankType at 6, so no tab
        // is shown.
        if (recordingId.isNullOrEmpty() || rankTypeStr.isNullOrEmpty() || fromStr.isNullOrEmpty()) {
            view?.showInvalidParams()
            return
        }

        try {
            this.source = fromStr?.toInt()
            this.rankType = rankTypeStr?.toInt() ?: 0

            // Only 1 and 0 are accepted. Another number such as "2" reports invalid params but
            // stays in source, so the switch below shows no tab.
            when (source) {
                1 -> {
                }
                0 -> {
                }
                else -> view?.showInvalidParams()
            }
        } catch (e: NumberFormatException) {
            // When source itself fails to parse it keeps -1, and the switch below shows no tab.
            view?.showInvalidParams()
        }

        when (source) {
            1 -> view?.showRecordingTab()
            0 -> view?.showRankingTab()
            else -> {
            }
        }

    }

    override fun loadRankDetail() {
        val subscriber = object : ApiSubscriber<RecordingRankDetailRspBean>() {
            override fun onSuccess(model: RecordingRankDetailRspBean) {
                // Kept so that shareRecording can read shareInfo and onDetailClick can read
                // actionUrl later.
                rankDetail = model
                view?.showRankDetail(rankDetail)

            }

            override fun onFinish() {
            }

            // API errors show the server's message unchanged, while network errors below show the
            // localized tip.
            override fun onApiError(code: Int, message: String?) {
                view?.showError(message)
            }

            override fun onNetworkError() {
                view?.showError(ResourceUtils.getString(R.string.network_error_tips))
            }
        }
        httpClient.getUserRecordingRankDetail(this.recordingId, rankType)
            .compose(CacheTransformers.getIoMainTransformer())
            .subscribe(subscriber)
        // The subscription is registered with the presenter so it can be disposed with the rest.
        addDisposable(subscriber.getDisposable())
    }

    override fun shareRecording(activity: Activity, model: ShareItemModel) {
        // Nothing is shared without a recordingId. If the detail has not loaded, shareInfo is null
        // and every ShareParams field is passed as null.
        this.recordingId?.let {
            val shareInfo = this@RecordingRankDetailPresenterImpl.rankDetail?.shareInfo
            ShareManager2.shareRecording(
                activity,
                it,
                model.typeId,
                ShareParams(shareInfo?.title, shareInfo?.link, shareInfo?.pic, null, shareInfo?.content)
            )
        }
    }


    override fun onDetailClick() {
        // Source 1 opens the detail's action URL and logs "ranking". Source 0 opens the recording
        // and logs "recording". Any other value does nothing and logs nothing.
        when (source) {
            1 -> {
                view?.showActionUrl(rankDetail?.actionUrl)
                logRankDetailClick("ranking")
            }
            0 -> {
                view?.showRecordingLink(this.recordingId)
                logRankDetailClick("recording")
            }
        }
    }


    /**
     * Names RecordingRankDetailView as the view type this presenter expects.
     */
    override fun getViewClass(): Class<*> {
        return RecordingRankContract.RecordingRankDetailView::class.java
    }
}
