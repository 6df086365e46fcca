/*
 * Shows a find-friends screen: a RecyclerView of channel headers whose clicks open Facebook
 * friends, contacts friends, a share popup or the wallet, followed by paged recommended users with
 * follow buttons. onCreate runs initData, setupViews and loadInitialData in that order, and the
 * presenter returns header models through showModels and pages of recommendations through
 * loadRecommendFriends. The shared fields page and loadingMore gate paging: page goes up by one
 * after each non-empty response and becomes -1 once a page comes back empty. Each redraw rebuilds
 * the whole item list from mHeaderModels and mFriendModels before calling updateModels. Follow
 * state is kept in sync through UserManager2 events and direct follow results, and the location
 * upload starts once location permission is granted.
 */
package com.lorrenia.quasato.connect.activity

import android.Manifest
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.LinearLayout
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.quavarex.lego.util.LegoItemAnimator
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.adapter.SeparatorAdapter
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.LocationUploader
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.connect.adapter.FindFriendAdapter
import com.lorrenia.quasato.connect.adapter.FindFriendComponent
import com.lorrenia.common.component.StickySepComponent as StickyFriendComponent
import com.lorrenia.quasato.connect.contacts.ContactsConnector
import com.lorrenia.quasato.connect.base.ThirdPartyDataManager
import com.lorrenia.quasato.connect.contract.ConnectPresenter
import com.lorrenia.quasato.connect.contract.ConnectView
import com.lorrenia.quasato.connect.contacts2.ConnectFriendsDataSource
import com.lorrenia.quasato.general.view.dialog.RequestLocationDialog
import com.lorrenia.quasato.message.component.NoMoreDataComponent
import com.lorrenia.quasato.share.ShareHelper2
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.FollowUserDelegate
import com.lorrenia.quasato.user.connect.ThirdPartyConstant
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.RecommendFriendItem
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.util.ActivityJumpUtil

class FindFriendActivity : PresenterActivity<ConnectPresenter, ConnectView>(), ConnectView {

    /**
     * Section ids that handleChannel matches against the id passed to onSectionClick; ids 0 and 1
     * are also the header ids whose titles loadFriends rewrites with friend counts.
     */
    object ActionType {
        private val FACEBOOK = 0
        private var CONTACTS = 1
        private var SHARE = 2
        private var INVITE = 3

        fun facebookId() = FACEBOOK
        fun contactsId() = CONTACTS
        fun shareId() = SHARE
        fun inviteId() = INVITE
    }

    /**
     * Views are bound through the findView delegate, so they are only read after setContentView in
     * onCreate.
     */
    private val mRvList by findView<RecyclerView>(R.id.rv_find_friend)
    private val mStickyContainer by findView<StickyHeaderRecyclerViewContainer>(R.id.sticky_container)
    private val mToolbar by findView<Toolbar>(R.id.toolbar)

    private val mAdapter by lazy {
        FindFriendAdapter()
    }
    private val mLocationUploader by lazy {
        LocationUploader(this)
    }

    private val mRxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * Recommended users currently in the list, in display order; follow updates find entries here
     * by userId and change them in place.
     */
    private val mFriendModels by lazy {
        ArrayList<FollowUserDelegate.FollowUserModel>()
    }

    /**
     * Header models from the last showModels call; every later redraw puts them at the top of the
     * list.
     */
    private val mHeaderModels by lazy {
        ArrayList<FindFriendComponent.FindFriendModel>()
    }

    /**
     * Shown only by showModels, above the headers, until the first friend page redraws the list
     * without it.
     */
    private val mLoadingModel by lazy {
        LoadMoreComponent.Model(ResourceUtils.getString(R.string.loading))
    }

    private val mFriendHeaderModel by lazy {
        StickyFriendComponent.Model(ResourceUtils.getString(R.string.people_you_like))
    }

    /**
     * Footer shown while more pages may exist (page != -1); it is a different instance from
     * mLoadingModel even though the text is the same.
     */
    private val mLoadMoreModel by lazy {
        LoadMoreComponent.Model(ResourceUtils.getString(R.string.loading))
    }

    private val mNoMoreModel by lazy {
        NoMoreDataComponent.Model(ResourceUtils.getString(R.string.no_more_data))
    }

    /**
     * Parallel to mTypeIcon: the same index pairs a title with its icon, four entries each, and
     * both arrays go to the presenter's loadHeaderModels.
     */
    private val mTypeTile by lazy {
        arrayOf(
                ResourceUtils.getString(R.string.FacebookFriends),
                ResourceUtils.getString(R.string.ContactsFriends),
                ResourceUtils.getString(R.string.invite_friends),
                ResourceUtils.getString(R.string.title_connect_account)
        )
    }
    private val mTypeIcon by lazy {
        arrayOf(
                ResourceUtils.getDrawable(R.drawable.icon_facebook_little),
                ResourceUtils.getDrawable(R.drawable.icon_contacts_little),
                ResourceUtils.getDrawable(R.drawable.icon_invite_friend_little),
                ResourceUtils.getDrawable(R.drawable.icon_connect_little)
        )
    }

    /**
     * True while a recommendation request is in flight, so the scroll listener does not start a
     * second request for the same page.
     */
    private var loadingMore = false

    /**
     * Next page to request, starting at 1; -1 means the last response was empty and paging has
     * stopped.
     */
    private var page = 1
    /**
     * 24 hours in milliseconds, 86,400,000, which is the minimum gap between contacts uploads in
     * loadInitialData.
     */
    private val cacheDuration = 24 * 60 * 60 * 1000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_friend)

        initData()
        setupViews()
        loadInitialData()
    }

    override fun onDestroy() {
        // Releases the uploader before super.onDestroy, while the activity is still valid.
        mLocationUploader.release()
        super.onDestroy()
    }

    /**
     * Returns the presenter, a ConnectFriendsDataSource, that receives the uploadContacts,
     * loadHeaderModels and loadRecommendFriends calls.
     */
    override fun createPresenter(): ConnectPresenter = ConnectFriendsDataSource()

    /**
     * Page name also used as the log source when a user's profile is opened.
     */
    override fun getPage(): String = "find_friends"

    private fun initData() {
        //还没有第三方账号数据时才调用
        val model: ThirdPartyDataModel? = ThirdPartyDataManager.getInstance().getThirdPartyData()
        if (model?.accountList == null || model.accountList.isEmpty()) {
            ThirdPartyDataManager.getInstance().refreshData()
        }

        checkLocationPermission()

        // Keeps follow state in step with follow events raised elsewhere in the app.
        addDisposable(UserManager2.observeMainThreadEvent()
                .subscribe {
                    // Skips events tagged with the same string followUser passes to
                    // UserManager2.followUser; this screen's own follows are updated in
                    // followUser's onSuccess instead.
                    if (it.tag == "find_friend")
                        return@subscribe

                    // Only the first model with a matching userId is updated; events for users not
                    // in the list are ignored.
                    mFriendModels.find { model -> model.userId == it.userID }?.let { model ->
                        model.isFollowing = it.isFollow
                        mAdapter.notifyModelChanged(model)
                    }
                }
        )
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }


        // The sticky header comes from a SeparatorAdapter, which keeps section separators pinned
        // at the top while scrolling.
        mStickyContainer.setStickyComponent(SeparatorAdapter().createStickyHeader())

        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        mRvList.itemAnimator = LegoItemAnimator()

        mAdapter.listener = object : FindFriendAdapter.UserConnectListener {
            override fun onSectionClick(id: Int) {
                handleChannel(id)
            }

            // Null or empty ids are ignored, so profile opening and following only run with a real
            // id.
            override fun onUserClick(userID: String?) {
                if (TextUtils.isEmpty(userID)) {
                    return
                }
                ActivityJumpUtil.openProfileWithLog(this@FindFriendActivity, userID, LogRecordBean(getPage(), source, 0))
            }

            override fun onFollowClick(userID: String?) {
                if (TextUtils.isEmpty(userID)) {
                    return
                }
                // userID is non-null here because TextUtils.isEmpty returns true for null.
                followUser(userID!!)
            }
        }

        // Prefetches the next page before the end is reached: with 20 items and last visible
        // position 17, 20 <= 17 + 3 holds and loadFriends runs. loadFriends then stops at once if
        // page is -1.
        mRvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = mRvList.layoutManager as LinearLayoutManager
                val totalCount = manager.itemCount
                val lastVisible = manager.findLastVisibleItemPosition()
                if (!loadingMore && (totalCount <= (lastVisible + 3))) {
                    loadFriends()
                }
            }
        })
    }

    /**
     * Facebook and contacts need a network connection and show a toast without one; share and
     * invite open without a check, and unknown ids do nothing.
     */
    private fun handleChannel(id: Int) {
        when (id) {
            ActionType.facebookId() -> {
                if (!NetworkUtils.isNetworkConnected(this)) {
                    CommonUtils.showToast(this, getString(R.string.network_error))
                } else {
                    ActivityJumpUtil.openThirdPartyFriends(this, ThirdPartyConstant.TYPE_ACCOUNT.TYPE_FACEBOOK)
                }
            }

            ActionType.contactsId() -> {
                if (!NetworkUtils.isNetworkConnected(this)) {
                    CommonUtils.showToast(this, getString(R.string.network_error))
                } else {
                    ActivityJumpUtil.openContactsFriends(this)
                }
            }

            ActionType.shareId() -> {
                val list = ShareHelper2.buildShareItems(ShareManager.shareItems)
                val param = ShareManager.buildInviteShareParams()
                ShareManager2.showSharePopup(param, list)
            }
            ActionType.inviteId() -> {
                ActivityJumpUtil.openWallet(this)
            }
        }
    }

    /**
     * 用于用户关注
     */
    private fun followUser(userID: String) {
        // Only onSuccess changes the list: it marks the first matching user as following and
        // redraws that item, while the error paths just show a toast.
        val subscriber = object : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult?) {
                mFriendModels.find { it.userId == userID }?.let {
                    it.isFollowing = true
                    mAdapter.notifyModelChanged(it)
                }
                ToastUtils.showShort(getString(R.string.follow_success))
            }

            override fun onFinish() {}

            override fun onApiError(code: Int, message: String?) {
                // Uses the server message when there is one, otherwise the generic follow-failed
                // text.
                ToastUtils.showShort(message ?: getString(R.string.follow_fail))
            }

            override fun onNetworkError() {
                ToastUtils.showShort(getString(R.string.network_error))
            }
        }
        UserManager2.followUser("find_friend", userID).subscribe(subscriber)
        // Registered with addDisposable in the same way as the event subscription in initData.
        addDisposable(subscriber.getDisposable())
    }

    private fun loadInitialData() {
        // Contacts are uploaded only with contacts permission and when more than cacheDuration has
        // passed since the stored upload time; a stored time of 0 always passes.
        if (ContactsConnector.hasContactsPermission(this)) {
            val timeOffset = System.currentTimeMillis() - AppPreferences.getInstance().contactsUploadTime
            if (timeOffset > cacheDuration) {
                presenter().uploadContacts()
            }
        }

        // Header models come back through showModels, which is a separate path from the friend
        // pages.
        presenter().loadHeaderModels(mTypeTile, mTypeIcon)

        loadFriends()
    }

    private fun loadFriends() {
        if (page == -1)
            return

        // Cleared in showFriendList and appendFriendList once the list has been redrawn, or when a request fails.
        loadingMore = true
        // The first-page check runs before hasData changes page. For example, 10 friends on page 1
        // update the header counts, move page to 2 and call showFriendList; an empty page sets
        // page to -1, so the list ends with mNoMoreModel.
        presenter().loadRecommendFriends(page, object : ApiSubscriber<RecommendFriendModel>() {
            override fun onSuccess(model: RecommendFriendModel) {
                if (1 == page) {
                    if (model.facebookFriendNum != 0) {
                        // Header titles are rewritten only when the count is non-zero, so a zero
                        // count keeps the default title.
                        mHeaderModels.find { it.id == 0 }?.let {
                            it.title = String.format("%s %s", model.facebookFriendNum, ResourceUtils.getString(R.string.FacebookFriends))
                            mAdapter.notifyModelChanged(it)
                        }
                    }

                    if (model.contactFriendNum != 0) {
                        mHeaderModels.find { it.id == 1 }?.let {
                            it.title = String.format("%s %s", model.contactFriendNum, ResourceUtils.getString(R.string.ContactsFriends))
                            mAdapter.notifyModelChanged(it)
                        }
                    }

                    // The Elvis operator binds tighter than !=, so a null friends list counts as 0
                    // and stops paging.
                    hasData(model.friends?.size ?: 0 != 0)
                    showFriendList(model.friends)
                } else {
                    hasData(model.friends?.size ?: 0 != 0)
                    appendFriendList(model.friends)
                }
            }

            override fun onFinish() {
            }

            // On failure page is left unchanged, so the next scroll retries the same page; only a
            // first-page failure redraws, which shows the headers with a load-more footer.
            override fun onApiError(code: Int, message: String?) {
                loadingMore = false
                if (1 == page) {
                    showFriendList(null)
                }
            }

            override fun onNetworkError() {
                CommonUtils.showToast(getString(R.string.no_network_toast))
                loadingMore = false
                if (1 == page) {
                    showFriendList(null)
                }
            }
        })
    }

    /**
     * 设置页面的,判断是否还有数据的内存/标识
     */
    private fun hasData(realData: Boolean) {
        // This must run before showFriendList or appendFriendList, because they choose the footer
        // by reading the page value it sets.
        if (!realData) {
            page = -1
        } else {
            page++
        }
    }

    /**
     * The headers replace mHeaderModels completely, and the loading row above them stays until the
     * friend list is redrawn.
     */
    override fun showModels(models: List<FindFriendComponent.FindFriendModel>) {
        val list = ArrayList<Any>()
        mHeaderModels.clear()
        mHeaderModels.addAll(models)
        list.add(mLoadingModel)
        list.addAll(mHeaderModels)

        mAdapter.updateModels(list)
    }

    /**
     * A null or empty result keeps the previous mFriendModels; otherwise it replaces them. The
     * friend section header is added only when there are friends.
     */
    private fun showFriendList(items: List<RecommendFriendItem>?) {
        if (!CollectionUtils.isEmpty(items)) {
            mFriendModels.clear()
            items?.forEach {
                val followUserModel = FollowUserDelegate.FollowUserModel()
                followUserModel.userId = it.id
                followUserModel.name = it.name
                followUserModel.reason = it.reason
                followUserModel.avatarUrl = it.avatar
                followUserModel.isFollowing = it.isFollow
                followUserModel.verifiedInfo = it.verifiedInfoModel
                followUserModel.vipLevel = it.vipLevel
                followUserModel.level = it.userLevel
                followUserModel.noble = it.isNoble
                followUserModel.nobleVisible = it.isNobleVisiable
                followUserModel.nobleUser = it.nobleUserModel
                followUserModel.nameColor = it.userNameColorModel
                followUserModel.portraitPendant = it.portraitPendantInfo
                mFriendModels.add(followUserModel)
            }
        }

        val list = ArrayList<Any>()
        list.addAll(mHeaderModels)
        if (mFriendModels.isNotEmpty()) {
            list.add(mFriendHeaderModel)
            list.addAll(mFriendModels)
        }
        if (page != -1) {
            list.add(mLoadMoreModel)
        } else {
            list.add(mNoMoreModel)
        }

        mAdapter.updateModels(list)
        loadingMore = false
    }

    /**
     * Unlike showFriendList, this always adds the friend section header, even when no friends have
     * been loaded yet.
     */
    private fun appendFriendList(items: List<RecommendFriendItem>?) {
        if (!CollectionUtils.isEmpty(items)) {
            items?.forEach {
                val followUserModel = FollowUserDelegate.FollowUserModel()
                followUserModel.userId = it.id
                followUserModel.name = it.name
                followUserModel.reason = it.reason
                followUserModel.avatarUrl = it.avatar
                followUserModel.isFollowing = it.isFollow
                followUserModel.verifiedInfo = it.verifiedInfoModel
                followUserModel.vipLevel = it.vipLevel
                followUserModel.level = it.userLevel
                followUserModel.noble = it.isNoble
                followUserModel.nobleVisible = it.isNobleVisiable
                followUserModel.nobleUser = it.nobleUserModel
                followUserModel.nameColor = it.userNameColorModel
                followUserModel.portraitPendant = it.portraitPendantInfo
                mFriendModels.add(followUserModel)
            }
        }

        val list = ArrayList<Any>()
        list.addAll(mHeaderModels)
        list.add(mFriendHeaderModel)
        list.addAll(mFriendModels)
        if (page != -1) {
            list.add(mLoadMoreModel)
        } else {
            list.add(mNoMoreModel)
        }

        mAdapter.updateModels(list)
        loadingMore = false
    }

    /**
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        // With permission already granted the location request starts at once; otherwise a dialog
        // asks first, and cancelling it does nothing.
        if (!mRxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            val dialog = RequestLocationDialog()
            dialog.setListener(object : RequestLocationDialog.Listener {
                override fun onCancel() {
                }

                override fun onConfirm() {
                    requestLocationPermission()
                }

            })
            if (!isActivityValid) {
                dialog.showDialogAllowingStateLoss(supportFragmentManager, "RequestLocationDialog")
            }
        } else {
            mLocationUploader.requestLocation()
        }
    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        // The location request runs only if the user grants the permission; a denial is ignored.
        mRxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { aBoolean -> if (aBoolean) mLocationUploader.requestLocation() }
    }

    companion object

}
