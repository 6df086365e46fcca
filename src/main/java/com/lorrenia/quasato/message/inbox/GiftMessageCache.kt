/*
 * Fills the cache key and network request that MessageListPresenter leaves to each list.
 */
package com.lorrenia.quasato.message.inbox

import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.Observable

/**
 * A message centre list: gifts received.
 */
class GiftMessageCache : MessageListPresenter() {
    /**
     * Differs from the key of every other message list shown.
     */
    override val cacheKey: String = "message_gift"

    /**
     * hasCache goes to the client call unchanged.
     */
    override fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean> = httpClient.getAggregateGiftMessages(hasCache)
}
