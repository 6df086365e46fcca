/*
 * Subscribes to the repost request for one tweet. Success shows a confirmation toast and
 * broadcasts the returned tweet over RxBus. An API error toasts the server's message, or a
 * fallback string when that message is null.
 */
package com.lorrenia.quasato.lofter.post.panel

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.event.TweetUpdateEvent
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class RepostCallback(val tweetBean: TweetBean) : ApiSubscriber<TweetBean>() {
    override fun onFinish() {
    }

    override fun onNetworkError() {
    }

    override fun onSuccess(model: TweetBean) {
        ToastUtils.showShort(R.string.repost_toast_tips)
        // The event pairs the original tweet's id with the new model, and uses "-1" when the tweet
        // has no id.
        RxBus.getInstance().post(
            TweetUpdateEvent(
                tweetBean.tweetId ?: "-1",
                model
            )
        )
    }

    override fun onApiError(code: Int, message: String?) {
        message?.let { ToastUtils.showShort(it) } ?: ToastUtils.showShort(R.string.repost_fail)
    }

}
