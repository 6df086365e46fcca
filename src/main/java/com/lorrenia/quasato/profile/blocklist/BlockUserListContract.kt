/*
 * Declares both halves of the block-list screen: the view methods the presenter calls to draw
 * list, spinner, error, toast and dialog, and the presenter actions the view starts.
 */
package com.lorrenia.quasato.profile.blocklist

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class BlockUserListContract {
    interface BlockUserListView : BaseView {
        fun showToast(strRes: Int?)
        fun showUserList(model: List<Any>)
        /**
         * The name may be null.
         */
        fun showUnblockDialog(userName: String?)
        fun showErrorView()
        fun showLoading()
        fun hideLoading()
    }

    abstract class BlockUserListPresenter : BasePresenter<BlockUserListView>() {
        abstract fun loadBlockedUsers()
        abstract fun loadMore()
        abstract fun unblockUser(model: BlockedUserAdapter.Model)
        abstract fun confirmUnblock()
    }
}
