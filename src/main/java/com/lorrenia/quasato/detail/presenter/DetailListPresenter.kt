/*
 * Paged list presenter for detail screens that keeps its view in step with tweet updates and
 * language changes. attachView creates a TweetListUpdater over displayItems, subscribes it, and
 * re-requests the page whenever a LanguageStub event arrives on the main thread. Data-set changes
 * reported by the updater reach the view through notifyModelChanged. detachView clears and drops
 * the updater before the base detach.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.general.language.LanguageStub
import com.lorrenia.quasato.general.page.BasePresenter
import com.lorrenia.quasato.general.page.PageDataSource
import com.lorrenia.quasato.general.page.PageView
import com.lorrenia.quasato.trend.decor.TweetListUpdater
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class DetailListPresenter<DataModel>(dataSource: PageDataSource<DataModel>, transform: (DataModel) -> Any, handleViewData: ((List<Any>, Boolean) -> List<Any>)?) : BasePresenter<DataModel, DetailListView>(dataSource, transform, handleViewData) {
    private var tweetListUpdater: TweetListUpdater? = null

    override fun getViewClass(): Class<PageView> {
        // This is an unchecked cast: the base expects Class<PageView>, and DetailListView extends
        // PageView.
        return DetailListView::class.java as Class<PageView>
    }

    override fun attachView(view: DetailListView) {
        super.attachView(view)
        // Only data-set changes are forwarded. Item, removal, cover and bar-size callbacks are
        // ignored here.
        tweetListUpdater = TweetListUpdater(displayItems, object : TweetListUpdater.TweetListListener {
            override fun onItemChanged(bean: Any) {

            }

            override fun onTweetRemoved(tweetId: String?) {

            }

            override fun onCoverChanged() {

            }

            override fun onBarSizeChanged(show: Boolean, barHeight: Int) {

            }

            override fun onDataSetChanged() {
                notifyModelChanged()
            }
        })
        tweetListUpdater?.subscribeEvents()

        // The subscription is registered through addDisposable, so it is held with the base's
        // other disposables; each event calls requestPage(false).
        addDisposable(EventBus.getInstance().toObservable(LanguageStub::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { requestPage(false) })
    }

    override fun detachView(retainInstance: Boolean) {
        // The updater is cleared and released before the base detach. Each attachView builds a new
        // one, so repeated attach and detach cycles replace the updater rather than adding
        // another.
        tweetListUpdater?.clear()
        tweetListUpdater = null
        super.detachView(retainInstance)
    }

    fun notifyModelChanged(anim: Boolean = true) {
        // displayItems is copied into a new list, so the view gets a snapshot rather than the
        // presenter's live list. If no view is attached, nothing is sent.
        val result = ArrayList<Any>()
        result.addAll(displayItems)
        view?.onDataLoaded(result, anim)
    }
}
