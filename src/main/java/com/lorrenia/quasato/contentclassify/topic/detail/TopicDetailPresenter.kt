/*
 * Loads one topic's detail and reports it to a TopicDetailView. loadTopicDetail checks the id,
 * shows loading, then subscribes to the API call. The result or the error comes back through
 * ApiSubscriber callbacks. The response passes through a cache transformer keyed by topic id.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication

class TopicDetailPresenter : TopicDetailContract.TopicDetailPresenter() {

    override fun getViewClass(): Class<*> {
        return TopicDetailContract.TopicDetailView::class.java
    }

    override fun loadTopicDetail(id: String?) {
        // A null or empty id shows the unknown-error tip and sends no request, so showLoading is
        // never called for it.
        if (id.isNullOrEmpty()) {
            view?.showError(ResourceUtils.getString(R.string.tip_unknown_error))
            return
        }
        view?.showLoading()
        requestTopicDetail(id)
    }

    private fun requestTopicDetail(id: String) {
        val observer = object : ApiSubscriber<TopicDetailResponse>() {

            override fun onSuccess(model: TopicDetailResponse) {
                view?.showTopicDetail(model)
            }

            override fun onFinish() {

            }

            // A null message falls back to the unknown-error string.
            override fun onApiError(code: Int, message: String?) {
                message?.let {
                    view?.showError(it)
                } ?: view?.showError(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onNetworkError() {
                view?.showError(ResourceUtils.getString(R.string.network_error_tips))
            }
        }

        // The cache key holds the id, so topic 42 is keyed as topic_detail_42 and different topics
        // never share an entry.
        QuasaToApplication.getApplicationComponent().httpClient
                .api().getTopicDetail(id)
                .compose(CacheTransformers.getIoMainTransformer())
                .compose(CacheTransformers.cacheTransformer("topic_detail_$id", TopicDetailTypeToken().type))
                .subscribe(observer)
    }

    /**
     * Subclassing Gson's TypeToken keeps the generic type TopicDetailResponse, so the cache
     * transformer gets its full Type at runtime.
     */
    class TopicDetailTypeToken : TypeToken<TopicDetailResponse>()

}
