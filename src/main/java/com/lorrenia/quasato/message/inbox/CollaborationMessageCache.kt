/*
 * Supplies the two members MessageListPresenter leaves open for one list: its cache key and its
 * request.
 */
package com.lorrenia.quasato.message.inbox

import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.Observable

/**
 * A message centre list: collab invitations and joins.
 */
class CollaborationMessageCache : MessageListPresenter() {
    /**
     * Differs from the key of every other message list shown.
     */
    override val cacheKey: String = "message_collab"

    /**
     * hasCache is passed to the client unchanged.
     */
    override fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean> = httpClient.getAggregateCollaborationMessages(hasCache)
}
