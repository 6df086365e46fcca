/*
 * Shows one inbox category as a list. newInstance stores an integer type in the arguments, and the
 * fragment uses it to pick its presenter cache and to adjust its layout and empty state. The type
 * is read lazily on first use, so arguments must be set before createPresenter or onViewCreated
 * runs. Type 3 gets a padded list and a no-rank warning when empty.
 */
package com.lorrenia.quasato.message.notification

import android.os.Bundle
import android.view.View

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.message.contract.MessageContract
import com.lorrenia.quasato.message.inbox.CollaborationMessageCache
import com.lorrenia.quasato.message.inbox.GiftMessageCache
import com.lorrenia.quasato.message.inbox.RankingMessageCache
import com.lorrenia.quasato.message.inbox.SystemMessageCache

class MessageListFragment : BaseMessageFragment() {

    /**
     * If arguments were never set, the !! throws on first access. If the key is missing,
     * Bundle.getInt returns 0, which selects SystemMessageCache.
     */
    private val mType: Int by lazy {
        arguments!!.getInt(getTypeKey())
    }

    override fun createPresenter(): MessageContract.MessagePresenter {
        return getInteraction()
    }

    override fun getPage(): String {
        return pageName
    }

    override fun getSource(): String {
        return sourceName
    }

    override fun hasDefaultContent(): Boolean {
        return true
    }

    fun getInteraction(): MessageContract.MessagePresenter {
        // Any value outside 0 to 3 falls back to SystemMessageCache; for example, type 7 behaves
        // like type 0.
        return when (mType) {
            0 -> SystemMessageCache()
            1 -> CollaborationMessageCache()
            2 -> GiftMessageCache()
            3 -> RankingMessageCache()
            else -> SystemMessageCache()
        }
    }

    override fun showContent() {
        super.showContent()
        // Every switch to the content state also asks UnreadMessageManager to refresh unread
        // counts.
        UnreadMessageManager.getInstance().refresh()
    }

    override fun showEmpty() {
        super.showEmpty()
        // Only type 3 shows a warning with the no-rank text on top of the base empty state.
        if (mType == 3) {
            mContainer.setWarningMessage(ResourceUtils.getString(R.string.user_rank_no_rank_record))
            mContainer.showWarning()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mType == 3) {
            // Ranking list gets top and bottom padding that items can scroll into
            mRecyclerView.clipToPadding = false
            mRecyclerView.setPadding(0, ResourceUtils.dpToPx(10f), 0, ResourceUtils.dpToPx(50f))
        }
    }

    companion object Factory {
        private var typeKey = "type"

        fun getTypeKey(): String {
            return typeKey
        }

        /**
         * typeKey holds the type, and the literal keys PAGE and SOURCE hold the two log strings. A
         * null logPage or logSource is stored as null.
         */
        fun newInstance(type: Int, logPage: String?, logSource: String?): MessageListFragment {
            val fragment = MessageListFragment()
            val args = Bundle()
            args.putInt(getTypeKey(), type)
            args.putString("PAGE", logPage)
            args.putString("SOURCE", logSource)
            fragment.arguments = args
            return fragment
        }
    }
}
