/*
 * Pages the topic ranking from the API. loadPage picks the first-page or the load-more request,
 * then maps each reply into a PageResponse of TopicModel items with the next callback url.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.page.PageDataSource
import com.lorrenia.quasato.general.page.PageResponse
import io.reactivex.Observable

class TopicRankDataSource : PageDataSource<TopicModel> {

    private val httpClient: ApiClient

    init {
        httpClient = QuasaToApplication.getApplicationComponent().httpClient
    }

    override fun loadPage(isFirst: Boolean, url: String?, vararg args: Any): Observable<PageResponse<TopicModel>> {

        // The first load calls topicRank and later loads call loadMoreTopicRank with the callback
        // url. Neither uses args.
        val service = when (isFirst) {
            true -> httpClient.api().topicRank
            else -> httpClient.api().loadMoreTopicRank(url)
        }

        // The reply's callback is kept in the PageResponse, so a later call with isFirst false can
        // pass it as url. A null topics list is copied as it is.
        return service.map {
            PageResponse<TopicModel>().also { model ->
                model.items = it.topics
                model.callback = it.callback
            }
        }
    }
}
