/*
 * Defines how the recording rank detail screen and its presenter talk to each other. The presenter
 * loads the detail, shares the recording and handles the detail click. It answers through the
 * view's show methods, and showInvalidParams covers unusable launch extras.
 */
package com.lorrenia.quasato.profile.rank

import android.app.Activity
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean
import com.lorrenia.quasato.share.ui.ShareItemModel

class RecordingRankContract {
    abstract class RecordingRankDetailPresenter : BasePresenter<RecordingRankDetailView>() {
        abstract fun loadRankDetail()
        abstract fun shareRecording(activity: Activity, model: ShareItemModel)
        abstract fun onDetailClick()
    }

    interface RecordingRankDetailView : BaseView {
        fun showInvalidParams()
        fun showRankDetail(rankDetail: RecordingRankDetailRspBean?)
        fun showError(msg: String?)
        fun showRecordingTab()
        fun showRankingTab()
        /**
         * showRecordingLink and showActionUrl are the two places onDetailClick can lead, chosen by
         * the screen's source.
         */
        fun showRecordingLink(recordingId: String?)
        fun showActionUrl(actionUrl: String?)
    }
}
