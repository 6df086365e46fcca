/*
 * Handles user actions on a repost detail screen: sing logging, the recording menu, profile jumps
 * and playback. The constructor's LogParams supplies page and source to each action. The avatar
 * and name clicks share one profile path.
 */
package com.lorrenia.quasato.detail.exhibit2.component

import android.content.Context
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.detail.presenter.component.BaseRepostDetailPresenter
import com.lorrenia.quasato.detail.contract.repost.RepostDetailView
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.util.ActivityJumpUtil

class TweetActionLogger(
    private val logParams: LogParams
) : BaseRepostDetailPresenter<RepostDetailView>() {

    fun logSing(params: Map<String, Any?>) {
        TrendLogger.logEvent("sing", params)
    }

    fun openRecording(ctx: Context, model: TweetBean) {
        RecordingActions.showRecordingMenu(ctx, model.recoding, 0, logParams)
    }

    fun onAvatarClick(ctx: Context, userId: String?) {
        startProfile(ctx, userId)
    }

    fun onUserNameClick(ctx: Context, userId: String?) {
        startProfile(ctx, userId)
    }

    private fun startProfile(
        ctx: Context,
        userId: String?
    ) {
        // A log record is attached only when the context implements LogParams, but its page and
        // source come from this presenter's logParams, not from the context.
        val logRecordBean = if (ctx is LogParams) LogRecordBean(
            logParams.page,
            logParams.source,
            0
        ) else null
        ActivityJumpUtil.openProfileWithLog(ctx, userId, logRecordBean)
    }

    fun playRecording(ctx: Context, tweetContainerBean: TweetContainerBean) {
        // With no tweet or no recording, nothing is played and nothing is logged.
        val recoding = tweetContainerBean.tweetBean?.recoding
        if (recoding != null) {
            val extras = PlayExtras.createFromLog(LogRecordBean.obtain(logParams.page, logParams.source))
            // Playback starts with this recording alone and begins on its own.
            PlayerFacade.playSingle(recoding, extras, logParams.source)
        }
    }
}
