/*
 * Builds the channel tab of the trend feed on top of StaggeredTabBaseFragment, and its only own
 * contribution is the presenter. newInstance stores the possibly null tab category under the
 * "trend_tabs" argument key. That is the same key the Following and Popular tab fragments use.
 */
package com.lorrenia.quasato.trend.tabs

import android.os.Bundle
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.trend.feed.StaggeredTabBaseFragment
import com.lorrenia.quasato.trend.feed.TrendContract
import com.lorrenia.quasato.popular.PopularTabPresenter
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

class TrendChannelFragment: StaggeredTabBaseFragment() {

    companion object {
        fun newInstance(tabCategory: TrendTabCategory?): TrendChannelFragment {
            val fragment =  TrendChannelFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("trend_tabs", tabCategory)
            }
            return  fragment
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        // contentContainer is typed as TrendContract.TrendPresenter, so this cast throws
        // ClassCastException unless the PopularTabPresenter is also a BasePresenter.
        return contentContainer as BasePresenter<*>
    }

    /**
     * Each read constructs a new PopularTabPresenter; nothing is cached.
     */
    val contentContainer: TrendContract.TrendPresenter
        get() = PopularTabPresenter()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
