/*
 * Fetches topic suggestions for the text typed so far and shows them as rows that carry the query
 * for highlighting. Each call to loadSuggestTopics cancels the request still held from the
 * previous call, so only the latest query can reach the view. API errors go to showError and
 * network errors go to the empty view.
 */
package com.lorrenia.quasato.contentclassify.topic.search.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.search.BaseSuggestTopicPresenter
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent
import com.lorrenia.quasato.general.bean.TopicModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SuggestTopicPresenter : BaseSuggestTopicPresenter() {

    private val httpClient: ApiClient = QuasaToApplication.getApplicationComponent().httpClient

    private var suggestSubscriber: ApiSubscriber<List<TopicComponent.TopicModel2>>? = null

    override fun loadSuggestTopics(content: String) {
        class SuggestCallback : ApiSubscriber<List<TopicComponent.TopicModel2>>() {
            override fun onSuccess(model: List<TopicComponent.TopicModel2>) {
                mView?.showTopics(model)
            }

            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {
                mView?.showError(code, message)
            }

            override fun onNetworkError() {
                mView?.showEmptyView()
            }
        }

        // Disposing the previous subscriber stops a slower, older response from overwriting the
        // results for the newer text.
        suggestSubscriber?.getDisposable()?.dispose()
        val ob = httpClient.api().getSuggestTopic(content).map {
            buildSuggestViewData(it, content)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SuggestCallback())
        // Kept so the next call can cancel it; it is also added to the presenter's disposables.
        suggestSubscriber = ob
        addDisposable(ob.getDisposable())
    }

    private fun buildSuggestViewData(data: List<TopicModel>, highLightContent: String): List<TopicComponent.TopicModel2> {
        val result = ArrayList<TopicComponent.TopicModel2>()
        for (model in data) {
            // Null or blank names are skipped, so a response made only of blank names shows an
            // empty list.
            if (model.name.isNullOrBlank()) continue
            result.add(TopicComponent.TopicModel2(hashCode().toLong(), model.name
                    ?: "", highLightContent, false))
        }
        return result
    }
}
