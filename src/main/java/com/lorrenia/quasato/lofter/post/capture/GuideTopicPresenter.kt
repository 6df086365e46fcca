/*
 * Loads guide topics for the view: it asks the API service for 10 guide topics, applies
 * CacheTransformers.getIoMainTransformer, and passes the topics to the view on success. API
 * errors, network errors and finish are ignored, so a failed load leaves the view unchanged.
 */
package com.lorrenia.quasato.lofter.post.capture

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.lofter.post.contract.TopicPresenter
import com.lorrenia.quasato.lofter.post.model.TopicPageResponse

class GuideTopicPresenter : TopicPresenter() {
    private val topicCount = 10

    override fun loadTopics() {
        object : ApiSubscriber<TopicPageResponse>() {
            override fun onSuccess(model: TopicPageResponse) {
                view?.showTopics(model.topics)
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }


        }.also { subscriber ->
            QuasaToApplication.getAppComponent()
                .provideApiClient()
                .apiService
                .getGuideTopic(topicCount)
                .compose(
                    CacheTransformers.getIoMainTransformer()
                )
                .subscribe(subscriber)
            // The subscriber's disposable is tracked along with the presenter's other
            // subscriptions.
            addDisposable(subscriber.disposable)
        }
    }

}
