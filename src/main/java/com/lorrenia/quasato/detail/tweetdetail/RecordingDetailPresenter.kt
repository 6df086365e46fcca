/*
 * Abstract presenter for RecordingDetailView. It declares load, retry, release and notifyChanged
 * hooks, and getters for the tweet, recordings, position, trend log and reply id, all of which
 * subclasses implement.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.quasato.detail.contract.comment.RecordingDetailView
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class RecordingDetailPresenter(val logParam: LogParams) : BasePresenter<RecordingDetailView>() {
    abstract fun load()
    abstract fun retry()
    abstract val tweetId: String?
    abstract fun getTweet(): TweetBean?
    abstract fun getRecordings(): Recordings?
    abstract fun getPosition(): Int?
    abstract fun getTrendLog(): TweetTrendLogBean?
    abstract fun getReplyId(): String?
    abstract fun notifyChanged()
    abstract fun release()


    override fun getViewClass(): Class<*> = RecordingDetailView::class.java

}
