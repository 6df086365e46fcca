/*
 * Lists chat requests from strangers and lets the user mark all of them read or delete one entry,
 * through a ChatRequestContract presenter. onCreate inflates the layout, wires the views, hands
 * the launch intent to the presenter and requests a load. The presenter reports back through
 * showItems, hideProgress and showItemMenu. The list is also reloaded when the connection becomes
 * ready, and the inbox menu button is hidden while the connection banner is visible. The per-item
 * delete menu is anchored at the last touch-down point recorded in dispatchTouchEvent.
 */
package com.lorrenia.chatlib.request

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.ConnectionAwareActivity
import com.lorrenia.common.view.ListPopup
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.popup.MenuItem
import com.lorrenia.common.view.popup.MenuPopupWindow
import com.lorrenia.framework.utils.ResourceUtils

class ChatRequestActivity : ConnectionAwareActivity<ChatRequestContract.Presenter>(), ChatRequestContract.View2, ChatRequestItemListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChatRequestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getPage(): String = "chat_list_request"

    /**
     * These views are looked up lazily, so they must not be touched before setContentView in
     * onCreate has run.
     */
    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.inbox_conversation_list)
    }
    private val mInboxMenu: AppCompatImageButton by lazy {
        findViewById<AppCompatImageButton>(R.id.inbox_menu)
    }
    private val mAdapter: ChatRequestAdapter by lazy { ChatRequestAdapter(this) }

    private val mProgress by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_request)
        setupViews()
        presenter().setIntent(intent)
        presenter().loadData()
    }

    override fun onStart() {
        super.onStart()
        ChatAnalytics.logPageEntry(page)
    }

    /**
     * This fetches the list again each time the base class reports the connection ready, in
     * addition to the load started in onCreate.
     */
    override fun onConnectionReady() {
        presenter().loadData()
    }

    /**
     * The inbox menu button is hidden while the banner shows and restored when the banner hides.
     */
    override fun onBannerShown() {
        super.onBannerShown()
        mInboxMenu.visibility = View.GONE
    }

    override fun onBannerHidden() {
        super.onBannerHidden()
        mInboxMenu.visibility = View.VISIBLE
    }

    override fun createPresenter(): ChatRequestContract.Presenter {
        return ChatRequestPresenter()
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { onBackPressed() }

        mInboxMenu.setOnClickListener {
            val popMenu = ListPopup(this)
            // The popup is kept in mInboxPopup so onDestroy can dismiss it. Each click on the
            // button creates a new popup and replaces the reference.
            mInboxPopup = popMenu
            val menuItem = ListPopup.ListPopupItem(getString(R.string.chatlib_privatemessage_chatlist_read))

            popMenu.addItem(menuItem)
            // The popup has exactly one item, so any click dismisses it and marks all read, whatever
            // the position.
            popMenu.setOnItemClickListener { parent, view, position, id ->
                popMenu.dismiss()
                presenter().markAllRead()
            }
            popMenu.show(mInboxMenu)
        }

        mToolbar.setTitle(R.string.chatlib_messages_from_strangers)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }


    override fun showItems(data: List<Any>) {
        mAdapter.updateModels(data)
    }

    override fun hideProgress() {
        mProgress.dismiss()
    }

    /**
     * A null id is ignored, so no menu appears.
     */
    override fun showItemMenu(entityIdInDB: Long?) {
        if (entityIdInDB == null) {
            return
        }
        showDeleteMenu(entityIdInDB)
    }

    private var mInboxPopup: ListPopup? = null
    private var listMenu: MenuPopupWindow? = null
    private fun showDeleteMenu(entityIdInDB: Long) {

        // Any menu still open is dismissed before the new one replaces it, so at most one item
        // menu is shown at a time.
        listMenu?.dismiss()
        listMenu = MenuPopupWindow(this).apply {
            val menuList = ArrayList<MenuItem>().apply {
                add(MenuItem(0, ResourceUtils.getString(R.string.chatlib_delete)))
            }
            setOnItemClickListener(object : MenuPopupWindow.OnItemClickListener {
                override fun onItemClick(v: View, index: Int) {
                    // Index 0 is the only entry, Delete. Choosing it asks the presenter to remove
                    // the row identified by the captured entityIdInDB.
                    when (index) {
                        0 -> {
                            presenter().removeItem(entityIdInDB)
                        }
                    }
                }
            })
            setItems(menuList)
            showAt(mFingerDownPoint)
        }
    }

    /**
     * Both popups and the loading dialog are dismissed before super.onDestroy, so no window
     * outlives the activity.
     */
    override fun onDestroy() {
        listMenu?.dismiss()
        mInboxPopup?.dismiss()
        mProgress.dismiss()
        super.onDestroy()
    }

    // Last touch-down position, used to anchor the item menu
    private val mFingerDownPoint by lazy { Point() }
    /**
     * Every ACTION_DOWN stores the raw screen coordinates before the event is dispatched. The
     * point is therefore already set when a later callback reaches showDeleteMenu. Example: a
     * touch at raw (120.7, 640.2) is stored as (120, 640).
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mFingerDownPoint.x = ev.rawX.toInt()
            mFingerDownPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }
}
