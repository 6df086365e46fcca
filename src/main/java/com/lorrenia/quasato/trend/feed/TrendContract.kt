/*
 * Defines the MVP contract for the trend feed. The presenter, bound to View2 through
 * BasePresenter, pushes lists, loading, retry and error states to the view, and the view reports
 * its page count and fragment back. The presenter also supplies log parameters.
 */
package com.lorrenia.quasato.trend.feed

import android.support.v4.app.Fragment
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.log.api.LogParams

interface TrendContract {
    interface View2 : BaseView {

        fun setFollowState(isFollowed: Boolean, userId: Int)
        fun showList(trend: List<Any?>?, hasMore: Boolean)
        fun showData(trend: Any)
        fun showMessage(msg: String)
        fun showError(message: String, title: String? = null, isTopTip: Boolean? = false)
        fun showEmpty(message: String)
        fun getFragment(): Fragment
        fun showLoading()
        fun hideLoading()
        fun showRetry()
        fun hideRetry()
        fun showProgress()
        fun hideProgress()
        fun onRefreshDone()

        fun getPageCount() : Int
    }

    abstract class TrendPresenter : BasePresenter<View2>(), LogParams {

        abstract fun setRefreshing(refreshing: Boolean)
        abstract fun loadData()
        /**
         * Kotlin forbids overrides from redeclaring this default, so callers that omit the
         * argument always pass true.
         */
        abstract fun notifyModelChanged(shouldUpdate: Boolean = true)
        abstract fun getPageTag(): String
    }
}
