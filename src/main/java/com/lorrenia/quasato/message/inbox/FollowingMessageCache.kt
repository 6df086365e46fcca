package com.lorrenia.quasato.message.inbox

import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.Observable

/**
 * The Following list of the Messages tab: what the people the user follows did.
 */
class FollowingMessageCache : MessageListPresenter() {
    override val cacheKey: String = "message_following"

    override fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean> = httpClient.getFollowingMessages(hasCache)
}
