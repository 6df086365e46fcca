/*
 * Opens the tweet detail screen for a tweet container, on top of the base detail presenter.
 */
package com.lorrenia.quasato.detail.exhibit2.component

import android.content.Context
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.detail.TweetDetailNavigator
import com.lorrenia.quasato.detail.presenter.component.BaseDetailPresenter
import com.lorrenia.quasato.detail.contract.view.DetailView
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean

class TweetDetailLauncher(
    private val logParams: LogParams
) : BaseDetailPresenter<DetailView>() {

    fun openTweetDetail(ctx: Context, tweetContainerBean: TweetContainerBean) {
        // The id is null when the container has no tweetBean, and the whole container is passed
        // along with it.
        TweetDetailNavigator.launchTweetDetail(ctx, tweetContainerBean.tweetBean?.tweetId, tweetContainerBean)
    }
}
