/*
 * Abstract contract for a presenter that owns a tweet's playback on a detail page. Subclasses
 * expose the tweet container, id and trend log. They drive the player through start, pause, stop,
 * reset and release, plus surface, mute, loop and auto-play settings. The LogParams given at
 * construction stay readable on the public property.
 */
package com.lorrenia.quasato.detail.presenter

import android.view.Surface
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class DetailPlaybackPresenter(val logParams: LogParams) : BasePresenter<DetailPlaybackView>() {
    override fun getViewClass(): Class<*> {
        return DetailPlaybackView::class.java
    }

    abstract val container: TweetContainerBean
    abstract val tweetId: String
    abstract fun isPlaying(): Boolean
    abstract val trendLog: TweetTrendLogBean
    abstract fun release()
    abstract fun pausePlayback()
    abstract fun setAutoPlay(autoPlay: Boolean)
    abstract fun setLooping(looping: Boolean)
    /**
     * Here the surface is nullable for both attach and detach, unlike in DetailPlayerPresenter.
     */
    abstract fun attachSurface(surface: Surface?)
    abstract fun detachSurface(surface: Surface?)
    abstract fun setMuted(muted: Boolean)
    abstract fun startPlayback()
    abstract fun stopPlayback()
    abstract fun resetPlayer()
    abstract fun isPaused(): Boolean
}
