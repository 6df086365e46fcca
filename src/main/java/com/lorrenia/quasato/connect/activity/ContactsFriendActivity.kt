/*
 * Shows the contacts friends list backed by ContactFriendsPresenter. onCreate wires the views and
 * the adapter listener, then checks the contacts permission and subscribes to follow-change
 * events. The presenter fills or updates the list through the ConnectView methods. Each presenter
 * call casts presenter() to ConnectPresenter, which holds because createPresenter returns that
 * type.
 */
package com.lorrenia.quasato.connect.activity

import android.Manifest
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.lorrenia.common.adapter.SeparatorAdapter
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.config.AppConfig
import com.lorrenia.quasato.connect.ContactsConnectContract
import com.lorrenia.quasato.connect.adapter.ContactsFriendsAdapter
import com.lorrenia.quasato.connect.adapter.FriendConnectAdapter
import com.lorrenia.quasato.connect.contacts2.ContactFriendsPresenter
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 友情联系人列表页面
 *
 */
class ContactsFriendActivity : PresenterActivity<BasePresenter<*>, ContactsConnectContract.ConnectView>(), ContactsConnectContract.ConnectView {

    private val mRxPermission: RxPermissions by lazy { RxPermissions(this) }
    /**
     * AdapterFactory is the lazy initializer, so each activity builds one adapter on first use, in
     * initViews.
     */
    private val mAdapter: ContactsFriendsAdapter by lazy(AdapterFactory)

    /**
     * These view fields are first read in initViews, which runs after setContentView.
     */
    private val mRvList: RecyclerView by findView(R.id.rv)
    private val mStickyContainer: StickyHeaderRecyclerViewContainer by findView(R.id.sticky_container)
    private val mToolbar: Toolbar by findView(R.id.toolbar)
    private val mBtnNext: TextView by findView(R.id.btn_next)
    private val mRlNoFriend: RelativeLayout by findView(R.id.layout_no_friend)
    private val mTvNoFriend: TextView by findView(R.id.txt_no_friend)
    private val mTvFindMore: TextView by findView(R.id.txt_find_more)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_friend)
        // The adapter, its listener and the empty-state views are set up before the permission
        // check, because that check can at once lead to loadFriends or showNoFriend.
        initViews()
        checkContactsPermission()
        subscribeUserEvents()
    }

    /**
     * This page name goes into the LogRecordBean built when a user row is clicked.
     */
    override fun getPage(): String = "contacts_friends"

    /**
     * subscribeUserEvents compares this class name with each event's tag and ignores events that
     * match it.
     */
    val classTag: String
        get() = this.javaClass.name


    override fun createPresenter(): ContactsConnectContract.ConnectPresenter {
        return ContactFriendsPresenter()
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mBtnNext.visibility = View.INVISIBLE
        mToolbar.setNavigationOnClickListener { finish() }
        mStickyContainer.setStickyComponent(SeparatorAdapter().createStickyHeader())
        mRvList.adapter = mAdapter
        val layoutManager = LinearLayoutManager(this@ContactsFriendActivity, LinearLayoutManager.VERTICAL, false)
        mRvList.layoutManager = layoutManager
        mRvList.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        // Turns row actions into presenter calls. A user click opens that profile with a log
        // record holding this page, the source and 0.
        mAdapter.listener = object : FriendConnectAdapter.FriendConnectListener {
            override fun onUserClick(userID: String) {
                val recordBean = LogRecordBean(page, source, 0)
                ActivityJumpUtil.openProfileWithLog(this@ContactsFriendActivity, userID, recordBean)
            }

            override fun onLoadMore() {
                (presenter() as ContactsConnectContract.ConnectPresenter).loadMore()
            }

            override fun onFollowAll() {
                (presenter() as ContactsConnectContract.ConnectPresenter).followAll()
            }

            override fun onInvite(phone: String) {
                (presenter() as ContactsConnectContract.ConnectPresenter).inviteFriend(phone)
            }

            override fun onFollowClick(userID: String) {
                (presenter() as ContactsConnectContract.ConnectPresenter).followUser(userID)

            }
        }
        mBtnNext.setOnClickListener {
            showNoFriend()
        }

    }

    private fun checkContactsPermission() {
        // When READ_CONTACTS is already granted, friends load with no dialog.
        if (mRxPermission.isGranted(Manifest.permission.READ_CONTACTS)) {
            (presenter() as ContactsConnectContract.ConnectPresenter).loadFriends()
        } else {
            // The dialog can't be cancelled, so the user has to pick a button: refusing shows the
            // empty state, and OK (uppercased) asks the system for the permission.
            android.support.v7.app.AlertDialog.Builder(this).setMessage(ResourceUtils.getString(R.string.signup_findyourfriends_permission)).setNegativeButton(R.string.signup_accesscontacts_permission_button1, { _, _ ->
                showNoFriend()
            }).setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase(), { _, _ ->
                requestContactsPermission()
            }).setCancelable(false).show()
        }
    }

    private fun requestContactsPermission() {

        // Denial leads to the same empty state as refusing in the dialog.
        mRxPermission.request(Manifest.permission.READ_CONTACTS).subscribe({ granted: Boolean ->
            if (granted) {
                (presenter() as ContactsConnectContract.ConnectPresenter).loadFriends()
            } else {
                showNoFriend()
            }
        })

    }

    private fun subscribeUserEvents() {
        // Ignores events tagged with this class, then sets the first friend whose userId matches
        // to the event's follow state and redraws it. For example, an event for "42" with isFollow
        // true marks that row as following. If no friend matches, nothing changes.
        val disposable =
            UserManager.observeMainThreadEvent().observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                if (event.tag == classTag) {
                    return@subscribe
                }
                val changedUser = (presenter() as ContactsConnectContract.ConnectPresenter).friendList.find { it.userId == event.userID }
                changedUser?.isFollowing = event.isFollow.isTrue()
                changedUser?.let {
                    updateModel(it)
                }

            }
        // The subscription goes to addDisposable rather than a field.
        addDisposable(disposable)

    }

    override fun showNoFriend() {
        // Both texts take the phone symbol string as a format argument, but the find-more line
        // stays invisible.
        mTvNoFriend.text = getString(R.string.tip_no_friend, getString(R.string.phone_symbol))
        mTvFindMore.text = getString(R.string.invite_more_friend, getString(R.string.phone_symbol))
        mTvFindMore.visibility = View.INVISIBLE
        mRlNoFriend.visibility = View.VISIBLE
    }


    /**
     * Replaces every model in the adapter, and scrolls back to the first row only when the
     * presenter asks for it.
     */
    override fun showFriends(models: List<Any>, needScrollToTop: Boolean) {
        mAdapter.updateModels(models)
        if (needScrollToTop) {
            mRvList.smoothScrollToPosition(0)
        }
    }

    /**
     * Redraws one model in place, as the follow-event handler does after changing isFollowing.
     */
    override fun updateModel(model: Any) {
        mAdapter.notifyModelChanged(model)
    }

    override fun onRefresh() {
        (presenter() as ContactsConnectContract.ConnectPresenter).refresh()
    }

    /**
     * Formats the invite description with the current user name and replaces each literal
     * "QuasaTo" with app_name. It then adds a space and appShowName and sends the text to the
     * given phone number.
     */
    override fun shareInvite(phone: String) {
        ShareHelper.shareTextToPhone(this, String.format("%s %s", ResourceUtils.getString(
            R.string.share_invite_friend_description, UserManager.getCurrentUserName()).replace("QuasaTo", ResourceUtils.getString(
            R.string.app_name)), AppConfig.configData.appShowName), phone)
    }
}
