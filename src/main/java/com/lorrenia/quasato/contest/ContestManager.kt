package com.lorrenia.quasato.contest

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.event.ResetEvent

/**
 * 征集管理器
 */
class ContestManager {

    /**
     * Statistics the app has gathered so far; reportStatistics sends them off at once.
     */
    object AppStatisticsHolder {
        fun reportStatistics() {
            com.lorrenia.framework.log.EventLogger.getInstance().flush()
        }
    }

    /**
     * This state lives in the companion object, so one copy is shared by every caller in the
     * process.
     */
    companion object {

        /**
         * 是否显示征集
         */
        val shouldShowContest: Boolean get() = contestVisible && !StringUtils.isEmpty(contestText)

        /**
         * 征集内容
         */
        var contestText: String? = ""

        /**
         * 征集是否可见
         */
        var contestVisible: Boolean = false

        /**
         * 征集是否已关闭
         */
        private var contestDismissed: Boolean = false

        /**
         * 征集
         */
        var contestInfo: ContestInfo? = null

        /**
         * Set when the contest web page reports that the user joined the contest.
         */
        var contestJoined: Boolean = false

        /**
         * HTTP client
         */
        val httpClient: HttpClient = QuasaToApplication.getApplicationComponent().httpClient

        /**
         * 重置征集
         */
        fun reset() {
            // Clearing both the text and the visibility keeps shouldShowContest false until both
            // are set again.
            contestText = null
            contestVisible = false
            contestDismissed = false
            contestInfo = null
        }

        /**
         * 发布重置事件
         */
        fun postLogoutEvent() {
            val event = ResetEvent()
            EventBus.getInstance().post(event)
        }

        /**
         * 请求征集
         */
        fun requestContest() {
            // Each call hands the response to a new ContestSubscriber; this method never writes
            // the fields itself.
            httpClient.showActiveBanner(8, ContestSubscriber())
        }

        /**
         * 是否显示征集
         */
        fun isContestShown(): Boolean {
            // A missing contestInfo and a null isShow both count as not shown.
            return contestInfo?.isShow ?: false
        }

        /**
         * Set when the invite rewards page is to open once the current web page closes.
         */
        var isLazy: Boolean = false

        /**
         * The deferred invite rewards page is being opened: it is no longer pending.
         */
        fun openInviteRewards() {
            isLazy = false
        }

        /**
         * The song a recording card last showed the contest join guide for; the guide shows once.
         */
        private var joinGuideSongId: String? = null

        /**
         * The join guide shows on a card while a contest is on, until it has been shown once.
         */
        fun shouldShowJoinGuide(): Boolean = isContestShown() && joinGuideSongId == null

        fun markJoinGuideShown(songId: String?) {
            joinGuideSongId = songId ?: ""
        }

    }

}

/**
 * 征集请求回调: keeps the banner the server answers (is_show, desc) in [ContestManager]; a failed
 * request leaves what was kept before.
 */
class ContestSubscriber : ApiSubscriber<ContestInfo>() {

    override fun onSuccess(model: ContestInfo?) {
        ContestManager.contestInfo = model
        ContestManager.contestVisible = model?.isShow ?: false
        ContestManager.contestText = model?.contestDesc
    }

    override fun onApiError(code: Int, errorMsg: String?) {
    }

    override fun onNetworkError() {
    }

    override fun onFinish() {
    }
}
