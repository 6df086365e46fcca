/*
 * Abstract player presenter for detail content. It is also a Handler.Callback and a
 * MediaPlayer2.StatusListener, so subclasses handle both handler messages and player status.
 * getView narrows the attached view to DetailPlayerView and returns null for any other view, so
 * callers reach player-view methods only after a null check.
 */
package com.lorrenia.quasato.detail.presenter

import android.os.Handler
import android.view.Surface
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.MediaPlayer2

abstract class DetailPlayerPresenter : DetailBasePresenter(), Handler.Callback, MediaPlayer2.StatusListener {
    // Only hands out the attached view when it is a player view
    override fun getView(): DetailPlayerView? {
        return super.getView().run {
            if (this is DetailPlayerView) {
                this
            } else null
        }
    }

    override fun getViewClass(): Class<*> = DetailPlayerView::class.java

    abstract fun attachSurface(surface: Surface)
    abstract fun detachSurface(surface: Surface)
    abstract fun setPlaying(playing: Boolean)
    abstract fun setMuted(muted: Boolean)
    abstract fun bindTweet(it: TweetBean)
    abstract fun setAutoPlay(autoPlay: Boolean)
    abstract fun setLooping(looping: Boolean)
    abstract fun pause()
    abstract fun release()

}
