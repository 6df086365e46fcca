/*
 * Shared base for detail presenters that start single-recording playback through PlayerFacade and
 * open a tweet's detail page through TweetDetailNavigator. It keeps no state of its own, so a
 * subclass can call either method whenever it has the arguments.
 */
package com.lorrenia.quasato.detail.presenter

import android.content.Context
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.detail.TweetDetailNavigator
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerFacade

abstract class BaseTweetPresenter<V : DetailCallback> : BasePresenter<V>() {
    fun playRecording(recordings: Recordings?, openOperationArea: Int, logParams: LogParams) {
        // A null recordings makes the call a no-op, and no PlayExtras is built.
        if (recordings != null) {
            // The log page and source go into the extras, and the source is also passed to
            // playSingle.
            val playExtras = PlayExtras.createFromLog(LogRecordBean.obtain(logParams.page, logParams.source))
            playExtras.isRecommendFromNet = true
            playExtras.autoOpenOperationArea = openOperationArea
            PlayerFacade.playSingle(recordings, playExtras, logParams.source)
        }
    }

    fun openTweetDetail(activity: Context, tweetBean: TweetBean) {
        // A null tweetId is passed on as an empty string and navigation still happens.
        TweetDetailNavigator.launchTweetDetailForBean(activity, tweetBean.tweetId
                ?: "", tweetBean, false, null)
    }
}
