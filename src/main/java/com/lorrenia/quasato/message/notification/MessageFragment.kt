/*
 * Builds the Messages tab: rows that open the chat inbox or a message-centre category, and a
 * two-page pager with the You and Following lists. Unread numbers come from two places: a sticky
 * MessageUnreadCount event fills the four category badges and both tab titles, while the chat
 * service is asked on each resume for the chat badge. The SOURCE argument set by newInstance is
 * handed to both list fragments.
 */
package com.lorrenia.quasato.message.notification

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.message.bean.MessageUnreadCount
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Messages tab: the chat inbox, the message centre (System, Collab, Gift, Rank) and the You and
 * Following lists, each with its unread count.
 */
class MessageFragment : BaseFragment() {

    /**
     * Null when there are no arguments or newInstance got null; read on first use and passed to
     * each list fragment the pager creates.
     */
    private val sourceName: String? by lazy { arguments?.getString("SOURCE") }
    /**
     * Set only from onResume; the four badges below are set only in showUnread.
     */
    private val chatCount: UnReadCountView by findView(R.id.message_chat_count)
    private val systemCount: UnReadCountView by findView(R.id.message_system_count)
    private val collabCount: UnReadCountView by findView(R.id.message_collab_count)
    private val giftCount: UnReadCountView by findView(R.id.message_gift_count)
    private val rankCount: UnReadCountView by findView(R.id.message_rank_count)
    private val tabs: TabLayout by findView(R.id.message_tabs)
    private val pager: ViewPager by findView(R.id.message_pager)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ?. means a layout without this row gets no listener instead of failing; the same
        // holds for the rows below.
        view.findViewById<View>(R.id.message_chat)?.setOnClickListener { ChatServiceFacade.openChatInbox(it.context) }
        // The categories are those of ActivityJumpUtil.openMessageCenter.
        view.findViewById<View>(R.id.message_system)?.setOnClickListener { ActivityJumpUtil.openMessageCenter(it.context, 0, PAGE) }
        view.findViewById<View>(R.id.message_collab)?.setOnClickListener { ActivityJumpUtil.openMessageCenter(it.context, 1, PAGE) }
        view.findViewById<View>(R.id.message_gift)?.setOnClickListener { ActivityJumpUtil.openMessageCenter(it.context, 2, PAGE) }
        view.findViewById<View>(R.id.message_rank)?.setOnClickListener { ActivityJumpUtil.openMessageCenter(it.context, 3, PAGE) }

        // Uses the child fragment manager so the lists are nested in this fragment; getItem runs
        // only when no fragment yet exists for a position.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int = 2

            // Position 0 is You; every other position, here only 1, is Following.
            override fun getItem(position: Int): Fragment = if (position == 0) {
                YouMessageFragment.newInstance(sourceName)
            } else {
                FollowMessageFragment.newInstance(sourceName)
            }

            // Plain titles; showUnread later replaces the tab texts with counted ones.
            override fun getPageTitle(position: Int): CharSequence = ResourceUtils.getString(
                    if (position == 0) R.string.message_tab_you else R.string.message_tab_following)
        }
        // Creates the tabs from the adapter, so it must run before the subscription below, whose
        // showUnread sets tab texts by index.
        tabs.setupWithViewPager(pager)

        // Moved to the main thread because showUnread writes to views; a sticky observer may get
        // the latest count at once.
        addDisposable(EventBus.getInstance().observeSticky(MessageUnreadCount::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showUnread(it) })
    }

    override fun onResume() {
        super.onResume()
        UnreadMessageManager.getInstance().refresh()
        // May return null, and then nothing is subscribed; errors go to an empty handler. In both
        // cases the chat badge keeps its value. Each resume adds one more disposable.
        ChatServiceFacade.getConversationUnreadCount()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ chatCount.setUnReadNum(it) }, {})
                ?.let { addDisposable(it) }
    }

    private fun showUnread(count: MessageUnreadCount) {
        systemCount.setUnReadNum(count.systemUnreadNum)
        collabCount.setUnReadNum(count.collabUnreadNum)
        giftCount.setUnReadNum(count.giftUnreadNum)
        rankCount.setUnReadNum(count.rankUnreadNum)
        tabs.getTabAt(0)?.text = withCount(R.string.message_tab_you, count.youUnreadNum)
        tabs.getTabAt(1)?.text = withCount(R.string.message_tab_following, count.followingUnreadNum)
    }

    /**
     * Appends the count in parentheses only when positive: a title T with count 4 gives "T (4)",
     * with 0 or less just T.
     */
    private fun withCount(title: Int, count: Int): String {
        val text = ResourceUtils.getString(title)
        return if (count > 0) "$text ($count)" else text
    }

    companion object {
        /**
         * Source page sent with each openMessageCenter call from this fragment.
         */
        private const val PAGE = "notification"

        /**
         * Stores nav under SOURCE even when it is null; sourceName then reads back null.
         */
        @JvmStatic
        fun newInstance(nav: String?): MessageFragment {
            return MessageFragment().apply {
                arguments = Bundle().apply { putString("SOURCE", nav) }
            }
        }
    }
}
