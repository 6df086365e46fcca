/*
 * Fills the cache key and network request that MessageListPresenter leaves to each list.
 */
package com.lorrenia.quasato.message.inbox

import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.Observable

/**
 * A message centre list: ranking changes.
 */
class RankingMessageCache : MessageListPresenter() {
    /**
     * Differs from the key of every other message list shown.
     */
    override val cacheKey: String = "message_rank"

    /**
     * hasCache goes to the client call unchanged.
     */
    override fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean> = httpClient.getRankingMessages(hasCache)
}
