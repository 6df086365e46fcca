/*
 * Abstract contract for a video feed presenter bound to DetailVideoView. Most actions take the
 * TweetContainerBean of the list item they concern, while currentIndex and currentContainer expose
 * the selected page. Seeking is split into beginSeek, seekVideo and endSeek. Playback is driven
 * through setPlaying, resume, pauseAll and release.
 */
package com.lorrenia.quasato.detail.presenter

import android.view.Surface
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean

abstract class DetailVideoPresenter : BasePresenter<DetailVideoView>() {
    /**
     * posY and height match the parameters of the view's showRepostDialog.
     */
    abstract fun onRepostClick(model: TweetContainerBean, posY: Int, height: Int)
    abstract fun attachSurface(model: TweetContainerBean, surface: Surface)
    abstract fun detachSurface(model: TweetContainerBean, surface: Surface)
    abstract fun onCommentClick(model: TweetContainerBean)
    abstract fun setPlaying(isPlay: Boolean)
    abstract fun onGiftClick(model: TweetContainerBean)
    abstract fun onEnterRecordingClick(model: TweetContainerBean)
    abstract fun onDetailClick(model: TweetContainerBean)
    abstract fun toggleControls(model: TweetContainerBean)
    abstract fun isCurrentItem(model: TweetContainerBean): Boolean
    abstract fun beginSeek(model: TweetContainerBean)
    abstract fun seekVideo(model: TweetContainerBean, position: Int)
    abstract fun onPageSelected(position: Int)
    abstract val currentIndex: Int
    abstract val currentContainer: TweetContainerBean?
    abstract fun onDownloadClick(model: TweetContainerBean, index: Int)
    /**
     * The values are passed on to showShare on the view.
     */
    abstract fun onShareClick(model: TweetContainerBean, posY: Int, height: Int, index: Int)
    abstract fun onVideoStart(model: TweetContainerBean)
    abstract fun onLikeClick(model: TweetContainerBean)
    abstract fun release()
    abstract fun endSeek(model: TweetContainerBean)
    abstract fun resume()
    abstract fun pauseAll()
    /**
     * The return type is inferred as Class<DetailVideoView>.
     */
    override fun getViewClass() = DetailVideoView::class.java
}
