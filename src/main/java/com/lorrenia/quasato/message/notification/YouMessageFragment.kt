package com.lorrenia.quasato.message.notification

import android.os.Bundle
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.message.bean.MessageUnreadCount
import com.lorrenia.quasato.message.contract.MessageContract
import com.lorrenia.quasato.message.inbox.YouMessageCache

class YouMessageFragment : BaseMessageFragment() {

    override fun createPresenter(): MessageContract.MessagePresenter {
        return getInteraction()
    }

    override fun getPage(): String {
        return "notification_you"
    }

    override fun getPageName(): String {
        return "notification_you"
    }

    override fun getSource(): String? {
        return sourceName
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the tab is shown again, checks whether it needs a refresh.
        if (!hidden) {
            refreshIfNeeded()
        }
    }

    /**
     * Refreshes the list when the unread summary says there is something new; the base view setup
     * is not run again when the tab reappears.
     */
    private fun refreshIfNeeded() {
        // When the flag is set, refreshes without asking for unread counts.
        if (UnreadMessageManager.getInstance().isNeedRefreshMessages) {
            presenter.refreshMessages(false)
        } else {
            //非强制刷新时，请求未读数判断是否需要刷新
            UnreadMessageManager.getInstance().fetchUnreadSummary().subscribe(object : ApiSubscriber<MessageUnreadCount>() {
                override fun onSuccess(model: MessageUnreadCount) {
                    // Refreshes only when some message is unread. API and network errors are
                    // ignored and cause no refresh.
                    if (model.allUnreadNum > 0) {
                        presenter.refreshMessages(false)
                    }
                }

                override fun onFinish() {
                }

                override fun onApiError(code: Int, message: String) {
                }

                override fun onNetworkError() {
                }

            })
        }

        // Runs in both branches, before the unread request completes.
        UnreadMessageManager.getInstance().onMessageTabOpened()
    }

    fun getInteraction(): MessageContract.MessagePresenter {
        return YouMessageCache()
    }

    override fun hasDefaultContent(): Boolean {
        return false
    }

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        super.onVisibleLoad(isFirstPrime)
        if (!isFirstPrime) {
            presenter.refreshMessages(false)
        }
    }

    companion object {
        fun newInstance(source: String?): YouMessageFragment {
            val youMessageFragment = YouMessageFragment()
            val bundle = Bundle()
            bundle.putString("SOURCE", source)
            youMessageFragment.arguments = bundle
            return youMessageFragment
        }
    }
}
