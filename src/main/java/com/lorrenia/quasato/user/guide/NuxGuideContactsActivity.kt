/*
 * Runs the contacts step of the sign-up guide. On create it sets up the views and then checks the
 * contacts permission. If the permission is granted, the presenter fetches friends and pushes them
 * back through showItems and showResult, while invite and follow taps in the list go to the
 * presenter. If it is refused, the screen moves on to the friends guide. Each permission outcome
 * is logged with an "ask" flag and a result. Back and swipe-back are both disabled, so the screen
 * is left only through the next button or a denial, and both routes finish it.
 */
package com.lorrenia.quasato.user.guide

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.adapter.SeparatorAdapter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.user.R

class NuxGuideContactsActivity : PresenterActivity<NuxGuideContract.Presenter, BaseView>(), NuxGuideContract.View2 {

    /**
     * Lazy, so RxPermissions is built on first use, when the activity already exists.
     */
    private val mRxPermission: RxPermissions by lazy {
        RxPermissions(this)
    }

    private val mAdapter: NuxGuideContactsAdapter by lazy {
        NuxGuideContactsAdapter()
    }

    private val mRvList: RecyclerView by bindView(R.id.rv)

    private val mStickyContainer: StickyHeaderRecyclerViewContainer by bindView(R.id.sticky_container)

    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    private val mBtnNext: TextView by bindView(R.id.btn_next)

    /**
     * Called by the base class to get the presenter that every presenter() call here uses.
     */
    override fun createPresenter(): NuxGuideContract.Presenter {
        return ContactsGuidePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_guide_contacts)
        // Views and the adapter listener are set up before the permission check, because a granted
        // permission fetches friends at once and the results land in this adapter.
        initViews()
        checkContactsPermission()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Together with the empty onBackPressed, this stops the user from leaving the step by
        // gesture.
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.title = getString(R.string.signup_accesscontacts_list_title)
        mToolbar.navigationIcon = null
        // The sticky header comes from SeparatorAdapter, so section headers stick while the list
        // scrolls.
        mStickyContainer.setStickyComponent(SeparatorAdapter().createStickyHeader())
        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvList.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        // Forwards row actions: an invite passes a phone number and a follow passes a user id.
        mAdapter.listener = object : NuxGuideContactsAdapter.Listener {
            override fun onInvite(phone: String) {
                presenter().inviteFriend(phone)
            }

            override fun onFollow(userID: String) {
                presenter().followUser(userID)
            }
        }
        mBtnNext.setOnClickListener { openFriendsGuide() }
    }

    private fun checkContactsPermission() {
        // The log tells the cases apart. Already granted logs ask=false and result=success. The
        // dialog route always logs ask=true, with success only when the system request is granted.
        if (mRxPermission.isGranted(Manifest.permission.READ_CONTACTS)) {
            presenter().fetchFriends()
            EventLogger.getInstance().logEvent(page, "show", "permission", source, MapUtils.buildMap(
                    "ask", false,
                    "result", "success"
            ))
        } else {
            // The dialog is not cancelable, so the user must pick. The negative button skips to
            // the friends guide and logs a failure, and the positive button shows the system
            // permission request.
            android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(ResourceUtils.getString(R.string.signup_findyourfriends_permission))
                    .setNegativeButton(R.string.signup_accesscontacts_permission_button1, { _, _ ->
                        openFriendsGuide()
                        EventLogger.getInstance().logEvent(page, "show", "permission", source, MapUtils.buildMap(
                                "ask", true,
                                "result", "failed"
                        ))
                    })
                    .setPositiveButton(ResourceUtils.getString(R.string.user_text_ok).toUpperCase(), { _, _ ->
                        requestContactsPermission()
                    })
                    .setCancelable(false)
                    .show()
        }
    }

    private fun requestContactsPermission() {
        // A refusal here behaves like the dialog's negative button: it moves on to the friends
        // guide and logs ask=true with result=failed.
        mRxPermission.request(Manifest.permission.READ_CONTACTS).subscribe { granted ->
            if (granted) {
                presenter().fetchFriends()
                EventLogger.getInstance().logEvent(page, "show", "permission", source, MapUtils.buildMap(
                        "ask", true,
                        "result", "success"
                ))
            } else {
                openFriendsGuide()
                EventLogger.getInstance().logEvent(page, "show", "permission", source, MapUtils.buildMap(
                        "ask", true,
                        "result", "failed"
                ))
            }
        }
    }

    override fun getPage(): String {
        return "nux_guide_contacts"
    }

    /**
     * Finishing after the start keeps this step off the back stack. The presenter can also call
     * this to advance.
     */
    override fun openFriendsGuide() {
        val intent = Intent(this, NuxGuideFriendsActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * The models are replaced first. When isScroll is true, the list then scrolls back to the top.
     */
    override fun showItems(models: List<Any>, isScroll: Boolean) {
        mAdapter.updateModels(models)
        if (isScroll)
            mRvList.smoothScrollToPosition(0)
    }

    override fun showResult(models: Any) {
        // Refreshes only the given model, for example a row whose invite or follow state has
        // changed.
        mAdapter.notifyModelChanged(models)
    }

    override fun reloadFriends() {
        // Lets the presenter ask for a reload through the view, which loops back into the
        // presenter's refresh.
        presenter().refresh()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
