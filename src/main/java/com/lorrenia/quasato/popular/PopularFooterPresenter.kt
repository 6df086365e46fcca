/*
 * Shows the trend tab feed with every image tweet model filtered out and one footer row added
 * after the remaining items. Image tweets are dropped when pages are appended, and again each time
 * the list is pushed to the view.
 */
package com.lorrenia.quasato.popular

import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.feed.TrendTabFeedPresenter

class PopularFooterPresenter: TrendTabFeedPresenter() {
    /**
     * Built on first use and reused on every refresh, as is mNoMoreModel.
     */
    private val mLoadingMoreModel: LoadingAdapter.LoadingModel by lazy {
        LoadingAdapter.LoadingModel(ResourceUtils.getString(R.string.load_more))
    }

    private val mNoMoreModel: NoMoreDataAdapter.NoMoreDataModel by lazy {
        NoMoreDataAdapter.NoMoreDataModel(ResourceUtils.getString(R.string.nomore_loading))
    }

    override fun isDuplicateFirstTweet(data: List<*>?): Boolean = false

    override fun notifyModelChanged(anim: Boolean) {
        val tempModels = arrayListOf<Any>()

        mModels.forEach {
            if (it !is TrendImageTweetViewModel) {
                tempModels.add(it)
            }
        }

        // The loading row takes priority over the no-more row; an empty list with no next page
        // gets no footer.
        if (hasNextPage()) {// 需要加载更多
            tempModels.add(mLoadingMoreModel)
        } else if (hasItems()) {
            tempModels.add(mNoMoreModel)
        }

        view?.showList(tempModels, anim)
    }

    override fun appendModels(dataModels: List<Any>) {
        dataModels.forEach {
            if (it !is TrendImageTweetViewModel) {
                mModels.add(it)
            }
        }
    }
}
