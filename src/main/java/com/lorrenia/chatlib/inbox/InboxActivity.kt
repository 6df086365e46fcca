/*
 * Inbox screen that lists conversations and drives an InboxPresenter through the activity
 * lifecycle. onCreate builds the views and turns progress on; onResume marks the screen visible,
 * refreshes and clears unread; onPause marks it hidden. The connection banner and the retry
 * warning hide the create and menu buttons, and showContent or a hidden banner brings them back.
 * Adapter components call back through InboxInteraction to open a per-conversation menu. That menu
 * is placed at the last ACTION_DOWN point, which dispatchTouchEvent records.
 */
package com.lorrenia.chatlib.inbox

import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.ListPopup
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.popup.MenuItem
import com.lorrenia.common.view.popup.MenuPopupWindow
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import io.rong.imlib.model.Conversation

/**
 * The presenter used throughout is the InboxPresenter returned by createPresenter.
 */
class InboxActivity : ConnectionAwareActivity<InboxContract.Presenter>(), InboxContract.View, InboxInteraction {
    override fun createPresenter(): InboxContract.Presenter {
        return InboxPresenter()
    }

    /**
     * Kept so a newer request, or onDestroy, can dismiss the window that is still open; inboxPopup
     * plays the same role for the overflow list.
     */
    private var popupMenu: MenuPopupWindow? = null
    private var inboxPopup: ListPopup? = null

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val recyclerView: RecyclerView by bindView(R.id.contentcontainer_content)
    private val inboxCreate: AppCompatImageButton by bindView(R.id.img_create)
    private val inboxMenu: AppCompatImageButton by bindView(R.id.inbox_menu)
    private val progressHelper: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    private val adapter by lazy {
        InboxAdapter(this)
    }
    /**
     * A single Point reused for every touch, overwritten on each ACTION_DOWN and read as the
     * conversation menu's anchor.
     */
    private val fingerDownPoint: Point by lazy {
        Point()
    }
    /**
     * A click on the warning hides it, turns progress off, refreshes and logs the retry. The
     * create and menu buttons stay hidden until showContent or onBannerHidden shows them again.
     */
    override fun showRetryWarning() {
        contentContainer.setWarningButtonText(ResourceUtils.getString(R.string.chatlib_retry))
        contentContainer.setWarningMessage(ResourceUtils.getString(R.string.chatlib_chatbox_retry_msg))
        contentContainer.setWarningClickListener {
            contentContainer.hideWarning()
            presenter().setProgressVisible(false)
            presenter().refreshConversations()
            ChatAnalytics.logInboxRetryClick(page)
        }
        inboxMenu.visibility = View.GONE
        inboxCreate.visibility = View.GONE
        contentContainer.showWarning()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_inbox)
        initViews()
        // Progress starts on and is turned off by onConnectionReady or by a retry click.
        presenter().setProgressVisible(true)
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        toolbar.setTitle(R.string.chatlib_privatemessage_chatlist_title)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        inboxCreate.setOnClickListener {
            CreateConversationActivity.start(this@InboxActivity)
        }
        inboxMenu.setOnClickListener {
            // A new popup is built on every tap, and only the latest one is kept for onDestroy to
            // dismiss.
            val popMenu = ListPopup(this)
            inboxPopup = popMenu
            val item = ListPopup.ListPopupItem(getString(R.string.chatlib_privatemessage_chatlist_read))
            popMenu.addItem(item)
            popMenu.setOnItemClickListener { _, _, position, _ ->
                popMenu.dismiss()
                // The popup has a single item, so position 0 is "mark all read".
                if (position == 0) {
                    presenter().markAllRead()
                }
            }
            popMenu.show(inboxMenu)
        }
        contentContainer.run {
            this.setEmptyViewMsg(ResourceUtils.getString(R.string.chatlib_privatemessage_chatlist_empty))
        }
        recyclerView.itemAnimator = LegoItemAnimator()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this@InboxActivity)
    }

    override fun onStart() {
        super.onStart()
        ChatAnalytics.logPageShow(page)
    }

    override fun onResume() {
        super.onResume()
        // The presenter is flagged as on screen before the refresh and unread clear, and the flag
        // is cleared again in onPause.
        presenter().setOnScreen(true)
        presenter().refreshConversations()
        presenter().clearUnread()
    }

    override fun onPause() {
        super.onPause()
        presenter().setOnScreen(false)
    }

    override fun showConversationList(dataList: List<Any>) {
        adapter.updateModels(dataList)
    }

    /**
     * Once connected, conversations are refreshed and the progress shown since onCreate is turned
     * off.
     */
    override fun onConnectionReady() {
        presenter().refreshConversations()
        presenter().setProgressVisible(false)
    }

    override fun onBannerShown() {
        super.onBannerShown()
        inboxMenu.visibility = View.GONE
        inboxCreate.visibility = View.GONE
    }

    override fun onBannerHidden() {
        super.onBannerHidden()
        inboxMenu.visibility = View.VISIBLE
        inboxCreate.visibility = View.VISIBLE
    }

    override fun showContent() {
        contentContainer.showContent()
        inboxMenu.visibility = View.VISIBLE
        inboxCreate.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressHelper.hide()
    }

    override fun showProgress() {
        progressHelper.show()
    }

    override fun showNetworkError() {
        contentContainer.showNetworkError()
    }

    /**
     * Redraws one model in place through the adapter instead of reloading the whole list.
     */
    override fun showConversation(model: Any) {
        adapter.notifyModelChanged(model)
    }

    override fun onConversationMenuRequested(
        targetImId: String,
        conversationType: Conversation.ConversationType?,
        isTop: Boolean,
    ) {
        showConversationMenu(targetImId, conversationType, isTop)
    }

    private fun showConversationMenu(
        targetImId: String,
        conversationType: Conversation.ConversationType?,
        isTop: Boolean,
    ) {
        // The previous window is dismissed before it is replaced, so only one conversation menu is
        // open at a time.
        popupMenu?.dismiss()
        popupMenu = MenuPopupWindow(this)
        val menuList = arrayListOf<MenuItem>()
        // Menu ids are 0 for delete and 1 for the pin toggle; for example, when isTop is true the
        // label reads unpin and a click passes false.
        menuList.add(MenuItem(0, ResourceUtils.getString(R.string.chatlib_delete)))
        // the chat request entry cannot be pinned
        if (targetImId != "lego_index_chat_request")
            menuList.add(MenuItem(1, ResourceUtils.getString(if (isTop) R.string.chatlib_unpin else R.string.chatlib_pin)))
        popupMenu?.setOnItemClickListener(object : MenuPopupWindow.OnItemClickListener {
            override fun onItemClick(v: View, index: Int) {
                when (index) {
                    0 -> {
                        presenter().removeConversation(targetImId, conversationType)
                    }
                    1 -> {
                        presenter().setConversationTop(targetImId, conversationType, !isTop)
                    }
                }
            }
        })
        popupMenu?.setItems(menuList)
        // Opens at the raw screen coordinates of the finger-down that started the gesture.
        popupMenu?.showAt(fingerDownPoint)
    }

    override fun onDestroy() {
        popupMenu?.dismiss()
        inboxPopup?.dismiss()
        // The loading dialog is hidden before super.onDestroy, so it does not outlive the
        // activity's window.
        progressHelper.hide()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is recorded, and every event is still passed on unchanged.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            fingerDownPoint.x = ev.rawX.toInt()
            fingerDownPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Page name passed to every analytics log from this screen.
     */
    override fun getPage(): String = "chat_list_inbox"

    companion object
}
