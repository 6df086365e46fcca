package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Video feed screen: list display, per-item check state, refresh and load-more endings, and video
 * cards.
 */
interface DetailVideoView : BaseView {
    fun bindPlayer(player: PlaybackMedia)
    fun setLoading(loading: Boolean)
    fun showList(list: List<Any>, anim: Boolean)
    fun setItemChecked(position: Int, check: Boolean)
    /**
     * view defaults to true here. onItemCheckedRange has no default and also takes start and end.
     */
    fun onItemChecked(index: Int, view: Boolean = true)
    fun onItemCheckedRange(index: Int, view: Boolean, start: Int, end: Int)
    fun onRefreshEnd()
    fun onLoadMoreEnd()
    fun setRefreshing(refreshing: Boolean)
    fun showMessage(message: String)
    fun dismissLoading()
    fun showLoading()
    /**
     * extra holds the log parameters of the click; trendLog is null when the page was opened without one.
     */
    fun showVideoCard(model: TweetContainerBean, start: Int, end: Int, position: Int, extra: Map<String, Any?>, trendLog: TweetTrendLogBean?)
    fun onVideoClicked(model: TweetContainerBean)
    fun onVideoLongClicked(model: TweetContainerBean)
    fun onVideoPositionChanged(model: TweetContainerBean, position: Int, duration: Int)
    fun showVideoInfo(model: TweetContainerBean, position: Int, extra: Map<String, Any?>, trendLog: TweetTrendLogBean?)
    fun showEmptyView()
}
