package com.lorrenia.quasato.detail.presenter

import android.view.Surface
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean

/**
 * Drives video for a list of containers. Each call names the container it acts on, so one
 * presenter serves every card.
 */
abstract class DetailVideoPresenter : BasePresenter<DetailVideoView>() {
    abstract fun playVideoFrom(model: TweetContainerBean, position: Int, start: Int)
    abstract fun attachSurface(model: TweetContainerBean, surface: Surface)
    abstract fun detachSurface(model: TweetContainerBean, surface: Surface)
    abstract fun onVideoError(model: TweetContainerBean)
    abstract fun setMuted(mute: Boolean)
    abstract fun onVideoPrepared(model: TweetContainerBean)
    abstract fun onVideoBuffering(model: TweetContainerBean)
    abstract fun onVideoProgress(model: TweetContainerBean)
    abstract fun resumeVideo(model: TweetContainerBean)
    abstract fun isVideoPlaying(model: TweetContainerBean): Boolean
    abstract fun pauseVideo(model: TweetContainerBean)
    abstract fun seekVideo(model: TweetContainerBean, position: Int)
    abstract fun onPageSelected(position: Int)
    abstract val currentIndex: Int
    abstract val currentContainer: TweetContainerBean?
    abstract fun playVideo(model: TweetContainerBean, start: Int)
    /**
     * The values are passed on to showShare on the view.
     */
    abstract fun playVideoRange(model: TweetContainerBean, position: Int, start: Int, end: Int)
    abstract fun onVideoStart(model: TweetContainerBean)
    abstract fun onVideoEnd(model: TweetContainerBean)
    abstract fun release()
    /**
     * release acts on all playback; releaseVideo acts only on the given container.
     */
    abstract fun releaseVideo(model: TweetContainerBean)
    abstract fun resume()
    abstract fun pauseAll()
    /**
     * The inferred type is Class<DetailVideoView>, which still satisfies the Class<*> override.
     */
    override fun getViewClass() = DetailVideoView::class.java
}
