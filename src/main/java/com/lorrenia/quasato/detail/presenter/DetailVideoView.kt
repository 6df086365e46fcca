package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Video feed screen: list display, buffering and progress per item, scrolling, the title, the
 * controls and actions overlays, and the comment, gift, download, share, repost, recording-menu and
 * detail actions.
 */
interface DetailVideoView : BaseView {
    fun showRecordingMenu(player: PlaybackMedia)
    fun setKeepScreenOn(keepOn: Boolean)
    fun showList(list: List<Any>, hasMore: Boolean)
    fun showBuffering(position: Int, loading: Boolean)
    /**
     * smooth defaults to true.
     */
    fun scrollToItem(index: Int, smooth: Boolean = true)
    fun updateProgress(index: Int, isPlay: Boolean, duration: Int, progress: Int)
    fun hideActions()
    fun openGiftRank()
    fun resetLoader(hasMore: Boolean)
    fun showTitle(title: String)
    fun hideControls()
    fun showActions()
    /**
     * extra holds the log parameters of the click; trendLog is null when the page was opened without one.
     */
    fun showShare(model: TweetContainerBean, start: Int, end: Int, position: Int, extra: Map<String, Any?>, trendLog: TweetTrendLogBean?)
    fun openComments(model: TweetContainerBean)
    fun openDetail(model: TweetContainerBean)
    fun showRepostDialog(model: TweetContainerBean, posY: Int, height: Int)
    fun downloadVideos(model: TweetContainerBean, position: Int, extra: Map<String, Any?>, trendLog: TweetTrendLogBean?)
    fun showControls()
}
