/*
 * Builds the Following tab of the trend feed. It supplies its own layout, root view id and
 * PublishListPresenter, and updates UnreadMessageManager whenever the tab becomes visible.
 * newInstance stores the tab category under the "trend_tabs" key shared with the other trend tab
 * fragments.
 */
package com.lorrenia.quasato.trend.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.feed.StaggeredTabBaseFragment
import com.lorrenia.quasato.popular.PublishListPresenter
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory

class TrendFollowingFragment: StaggeredTabBaseFragment() {

    companion object {
        fun newInstance(tabCategory: TrendTabCategory?): TrendFollowingFragment {
            val fragment =  TrendFollowingFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("trend_tabs", tabCategory)
            }
            return fragment
        }
    }


    override fun createPresenter(): BasePresenter<*> {
        return contentContainer as BasePresenter<*>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_trending_following, container, false)
    }

    override fun getRootViewId(): Int {
        // Matches a view id inside fragment_home_trending_following, the layout inflated by
        // onCreateView.
        return R.id.trend_root_follow
    }

    /**
     * Each read constructs a fresh PublishListPresenter.
     */
    val contentContainer: PublishListPresenter
        get() = PublishListPresenter()

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        // The base visible-load work runs before the unread-message state is touched.
        super.onVisibleLoad(isFirstPrime)
        UnreadMessageManager.setFollowingVisible(true)
        // The Following feed is marked visible on every visible load, but the unread count is
        // refreshed only on the first one.
        if (isFirstPrime) {
            UnreadMessageManager.getInstance().refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
