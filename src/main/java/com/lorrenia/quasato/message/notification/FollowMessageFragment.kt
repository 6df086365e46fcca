package com.lorrenia.quasato.message.notification

import android.os.Bundle
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.message.contract.MessageContract
import com.lorrenia.quasato.message.inbox.FollowingMessageCache

class FollowMessageFragment : BaseMessageFragment() {

    /**
     * Each call to getInteraction creates a new FollowingMessageCache.
     */
    override fun createPresenter(): MessageContract.MessagePresenter {
        return getInteraction()
    }

    override fun getPage(): String {
        return "notification_following"
    }

    override fun getSource(): String? {
        return sourceName
    }

    override fun getPageName(): String {
        return "notification_following"
    }

    fun getInteraction(): MessageContract.MessagePresenter {
        return FollowingMessageCache()
    }

    override fun hasDefaultContent(): Boolean {
        return false
    }

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        super.onVisibleLoad(isFirstPrime)
        // The first visible load is skipped here, and onResume covers an empty list. Later visits
        // always refresh without forcing.
        if (!isFirstPrime) {
            presenter.refreshMessages(false)
        }
    }

    companion object {
        /**
         * source may be null and is stored under "SOURCE".
         */
        fun newInstance(source: String?): FollowMessageFragment {
            val followMessageFragment = FollowMessageFragment()
            val bundle = Bundle()
            bundle.putString("SOURCE", source)
            followMessageFragment.arguments = bundle
            return followMessageFragment
        }
    }
}
