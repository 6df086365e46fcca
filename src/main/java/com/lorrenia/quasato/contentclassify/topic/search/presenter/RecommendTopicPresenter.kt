/*
 * Loads the two lists shown before the user types a query: saved search history read from
 * TopicHistoryStore off the main thread, and hot topics fetched from the topic rank API. Both
 * requests start from loadData and run independently, so either list may reach the view first, and
 * each goes to its own view method. A builder turns each raw list into display rows, with a
 * category header placed before the topic rows. Each subscription is registered with addDisposable
 * so that it ends with the presenter.
 */
package com.lorrenia.quasato.contentclassify.topic.search.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.BaseObserver
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.contentclassify.topic.search.BaseTopicSearchPresenter
import com.lorrenia.quasato.contentclassify.topic.search.TopicHistoryStore
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicCategoryComponent
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicComponent
import com.lorrenia.quasato.general.bean.SearchHistory
import com.lorrenia.quasato.general.bean.TopicModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendTopicPresenter : BaseTopicSearchPresenter() {

    override fun loadData() {
        fetchSearchHistory()
        fetchTopicRank()
    }

    private fun fetchTopicRank() {
        val callback = object : ApiSubscriber<List<Any>>() {
            override fun onSuccess(model: List<Any>) {
                mView?.showHotTopics(model)
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
            }

            override fun onNetworkError() {
            }
        }
        val map = QuasaToApplication.getApplicationComponent().httpClient.api().topicRank
                .map {
                    buildHotViewData(it.topics ?: emptyList())
                }
        map.compose(CacheTransformers.ioMainTransformer()).subscribe(callback)
        addDisposable(callback.getDisposable())
    }

    private fun fetchSearchHistory() {
        // The store is read only if the subscriber has not already disposed, and the list is
        // emitted once before the stream completes.
        val observable = Observable.create<List<SearchHistory>> {
            if (!it.isDisposed) {
                it.onNext(TopicHistoryStore.getHistory())
                it.onComplete()
            }
        }.map { it ->
            this@RecommendTopicPresenter.buildHistoryViewData(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val subscriber = object : BaseObserver<List<Any>>() {
            override fun onComplete() {

            }

            override fun onNext(viewData: List<Any>) {
                mView?.showSearchHistory(viewData)
            }

            override fun onError(e: Throwable) {

            }
        }
        observable.subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    private fun buildHistoryViewData(searchHistoryList: List<SearchHistory>): List<Any> {
        val result = ArrayList<Any>()
        // Empty history yields an empty list with no header. Otherwise three saved entries, for
        // example, become four rows: the recent-topic header followed by one row per entry, in
        // store order.
        if (searchHistoryList.isNotEmpty()) {
            result.add(TopicCategoryComponent.CategoryModel(hashCode().toLong(), ResourceUtils.getString(R.string.recent_topic)))
            result.addAll(searchHistoryList.map { sh ->
                TopicComponent.TopicModel2(hashCode().toLong(), sh.name)
            })
        }
        return result
    }

    private fun buildHotViewData(hotData: List<TopicModel>): List<Any> {
        val result = ArrayList<Any>()
        if (hotData.isNotEmpty()) {
            result.add(TopicCategoryComponent.CategoryModel(hashCode().toLong(), ResourceUtils.getString(R.string.hot_topic)))
            // Topics whose name is null or blank are dropped, so the header can be followed by no
            // rows when every name is blank. After this filter the elvis fallback is never
            // reached.
            result.addAll(hotData.filter { { !it.name.isNullOrBlank() }() }.map { TopicComponent.TopicModel2(hashCode().toLong(), it.name ?: "") })
        }
        return result
    }
}
