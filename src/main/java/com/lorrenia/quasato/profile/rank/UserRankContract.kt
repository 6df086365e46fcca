/*
 * Defines the user rank screen contract. The presenter loads the rank list and more of it, and the
 * view shows the header rank, records, loading, empty, error and network-error states.
 */
package com.lorrenia.quasato.profile.rank

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.profile.bean.UserRankRspBean

class UserRankContract {
    abstract class UserRankPresenter : BasePresenter<UserRankView>() {
        abstract fun loadRankList()
        abstract fun loadMoreRankList()
    }

    interface UserRankView : BaseView {
        fun showEmpty()
        fun showUserRank(rankRsp: UserRankRspBean?)
        fun showError(msg: String)
        fun showRankRecords(records: List<Any>?)
        fun showLoading()
        fun showNetworkError()
    }
}
