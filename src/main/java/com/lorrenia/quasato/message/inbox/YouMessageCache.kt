package com.lorrenia.quasato.message.inbox

import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.Observable

/**
 * The You list of the Messages tab: what others did with the user's recordings and profile.
 */
class YouMessageCache : MessageListPresenter() {
    override val cacheKey: String = "message_you"

    override fun fetchFromNetwork(hasCache: Boolean): Observable<MessageResponseBean> = httpClient.getYouMessages(hasCache)
}
