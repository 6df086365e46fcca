/*
 * Saves a chosen topic to the search history on a background thread and then tells the view to
 * return it. The view receives returnChosenTopic on completion and also on error, so a failed save
 * never blocks the selection. A blank topic skips the save and returns at once.
 */
package com.lorrenia.quasato.contentclassify.topic.search.presenter

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.rx.BaseObserver
import com.lorrenia.quasato.contentclassify.topic.search.TopicHistoryStore
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectContract
import com.lorrenia.quasato.general.bean.SearchHistory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TopicHistorySavePresenter : TopicSelectContract.TopicSelectPresenter() {
    override fun saveHistoryAndSelect(topic: String, topicId: Long) {
        if (topic.isNullOrBlank()) {
            mView?.returnChosenTopic(topic, topicId)
            return
        }
        // Only onComplete and onError reach the view, and onNext only logs, so the view is called
        // once per save.
        val subscriber = object : BaseObserver<Unit>() {
            override fun onComplete() {
                LogUtils.debug("topic saveHistoryData complete")
                mView?.returnChosenTopic(topic, topicId)
            }

            override fun onNext(any: Unit) {
                LogUtils.debug("topic history save success")
            }

            override fun onError(e: Throwable) {
                LogUtils.errorWithCause("topic saveHistoryData failed", e)
                mView?.returnChosenTopic(topic, topicId)
            }
        }
        Observable.create<Unit> {
            if (!it.isDisposed) {
                // Runs on the io scheduler, so the store write stays off the main thread, and the
                // entry is stamped with the current time in milliseconds.
                TopicHistoryStore.addHistory(SearchHistory(topic, System.currentTimeMillis()))
                it.onNext(Unit)
                it.onComplete()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }
}
