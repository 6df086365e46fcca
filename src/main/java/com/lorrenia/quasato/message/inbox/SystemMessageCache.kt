/*
 * Fills the cache key and network request that MessageListPresenter leaves to each list.
 */
package com.lorrenia.quasato.message.inbox

import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.Observable

/**
 * A message centre list: system notices.
 */
class SystemMessageCache : MessageListPresenter() {
    /**
     * Differs from the key of every other message list shown.
     */
    override val cacheKey: String = "message_system"

    /**
     * hasCache goes to the client call unchanged.
     */
    override fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean> = httpClient.getAggregateSystemMessages(hasCache)
}
