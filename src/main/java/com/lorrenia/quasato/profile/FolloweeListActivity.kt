/*
 * Shows the users that one user follows, identified by the "request_user_id" intent extra, and
 * loads more of them page by page as the list scrolls. initViews checks the id, wires the empty
 * view, toolbar, row listener, scroll listener and follow-event subscription, and then
 * loadFollowees fetches the first page. firstPageCallback replaces followeeData, while
 * loadMoreFollowees and loadMoreCallback add to it. Three fields hold the shared state:
 * followeeData, the callback cursor and the loading flag. updateAdapter rebuilds the adapter's
 * rows from that state.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import com.lorrenia.common.adapter.LoadMoreAdapter
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.adapter.UserFollowAdapter
import com.lorrenia.quasato.profile.contract.FolloweeContract
import com.lorrenia.quasato.profile.presenter.FollowingListPresenter
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil

class FolloweeListActivity : PresenterActivity<FolloweeContract.BasePresenter, FolloweeContract.RankView>(), FolloweeContract.RankView {

    override fun getPage(): String = "followee_page"
    /**
     * Read once, on first use. An empty or missing value makes initViews show an error and close
     * the screen before any request is made.
     */
    private val reqUserId by lazy { intent.getStringExtra("request_user_id") }
    private val followeeData: ArrayList<FollowUserModel> by lazy { ArrayList<FollowUserModel>() }
    /**
     * The cursor for the next page, taken from each response's next field. Null or empty means
     * there are no more pages to load.
     */
    private var callback: String? = null
    /**
     * Set before each request and cleared in onFinish, so the scroll listener cannot start a
     * second request while one is running.
     */
    private var loading = false

    private val loadMoreModel by lazy {
        LoadMoreAdapter.TitleModel(ResourceUtils.getString(R.string.loading))
    }

    private val adapter by lazy {
        // The flag passed in is true when the list belongs to someone other than the signed-in
        // user.
        UserFollowAdapter(UserManager2.currentUserId != reqUserId)
    }
    private val progress: LoadingDialog by lazy { LoadingDialog(this) }
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val rvFollowee: RecyclerView by bindView(R.id.rv_followee)
    private val noContentView: NoContentView by bindView(R.id.view_no_content)

    override fun createPresenter(): FolloweeContract.BasePresenter = FollowingListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followee_list)
        initViews()
    }

    private fun initViews() {
        // Everything after this check uses reqUserId, so the screen exits early rather than query
        // with no id.
        if (reqUserId.isNullOrEmpty()) {
            ToastUtils.showShort(getString(R.string.tip_unknown_error))
            finish()
            return
        }
        noContentView.setNoContentText(getString(R.string.title_activity_find_friend))
        noContentView.setButtonContent(getString(R.string.title_activity_find_friend))
        noContentView.getRefreshButton().setStyle(QuasaToButton.Style.solid)
        noContentView.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                UrlRouter.openUrl(this@FolloweeListActivity, DeepLinks.findFriend())
            }
        })
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        adapter.listener = object : UserFollowAdapter.FollowListener {

            // A tap on this row opens the user's profile with a log record, except when the
            // record's source is "live_room".
            override fun onFollow(userID: String) {
                val logBean = LogRecordBean(page, source, 0)
                if (!TextUtils.equals("live_room", logBean.source)) {
                    ActivityJumpUtil.openProfileWithLog(this@FolloweeListActivity, userID, logBean)
                }
            }

            // This callback follows the user again through followUser.
            override fun onUnfollow(userID: String) {
                followUser(userID)
            }

        }

        rvFollowee.layoutManager = LinearLayoutManager(this)
        rvFollowee.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = rvFollowee.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Request the next page once the list is within three items of its end
                if (!loading
                        && totalItemCount <= (lastVisibleItem + 3)) {
                    loadMoreFollowees()
                }
            }
        })

        rvFollowee.adapter = adapter

        addDisposable(UserManager2.observeMainThreadEvent()
                .subscribe { event ->
                    if (UserManager2.isCurrentUser(reqUserId) && event.tag != "following_list") {
                        val it = followeeData.firstOrNull { it.userId == event.userID }
                        if (it != null) {
                            it.isFollowing = event.isFollow
                            followeeData.remove(it)
                            updateAdapter()
                        }
                    }

                })


        loadFollowees()
    }

    private fun followUser(userID: String) {
        // On success the matching row is marked as followed and only that model is refreshed. The
        // rest of the list is not rebuilt.
        UserManager2.followUser("following_list", userID)
                .subscribe(object : ApiSubscriber<FollowResult>() {
                    override fun onSuccess(model: FollowResult) {
                        ToastUtils.showShort(getString(R.string.follow_success))
                        val it = followeeData.firstOrNull { it.userId == userID }
                        if (it != null) {
                            it.isFollowing = true
                            adapter.notifyModelChanged(it)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun onApiError(code: Int, message: String?) {
                        // If the server sends no message, a generic follow failure text is shown
                        // instead.
                        ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.follow_fail))
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShort(getString(R.string.network_error))
                    }

                })
    }

    private fun loadFollowees() {
        loading = true
        progress.show()
        presenter().fetchFollowees(reqUserId)
                .map { model ->
                    callback = model.next
                    presenter().convertFollowees(model)
                }.subscribe(firstPageCallback)
    }

    private val firstPageCallback = object : ApiSubscriber<ArrayList<FollowUserModel>>() {
        override fun onSuccess(list: ArrayList<FollowUserModel>) {
            // The first page replaces all earlier data rather than adding to it.
            followeeData.clear()
            followeeData.addAll(list)

            // When the list is empty, only the empty view is shown and the adapter is left
            // unchanged.
            if (followeeData.isEmpty()) {
                noContentView.show()
            } else {
                noContentView.hide()
                updateAdapter()
            }
        }

        // onFinish ends the request in every case: it clears the loading flag and closes the
        // progress dialog.
        override fun onFinish() {
            loading = false
            progress.dismiss()
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.tip_unknown_error))
        }

        // A network error on the first page also shows the empty view, which offers a way to find
        // friends. An API error only shows a toast.
        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
            noContentView.show()
        }
    }

    private fun updateAdapter() {
        // Worked example: 10 followees with a non-empty cursor give 11 rows, and the last row is
        // the loading row. The same 10 followees with no cursor give 10 rows and no loading row.
        val allModels = arrayListOf<Any>()
        allModels.addAll(followeeData)
        if (!callback.isNullOrEmpty()) {
            allModels.add(loadMoreModel)
        }
        adapter.updateModels(allModels)
    }


    private fun loadMoreFollowees() {
        // With no cursor this does nothing and leaves loading unchanged, so scrolling at the end
        // of the list sends no requests.
        callback?.takeIf { it.isNotEmpty() }?.let {
            loading = true
            presenter().fetchMoreFollowees(it)
                    .map { model ->
                        callback = model.next
                        presenter().convertFollowees(model)
                    }.subscribe(loadMoreCallback)
        }
    }

    private val loadMoreCallback = object : ApiSubscriber<ArrayList<FollowUserModel>>() {
        override fun onSuccess(list: ArrayList<FollowUserModel>) {
            // New pages are added after the rows already shown. Rows are not checked for
            // duplicates.
            followeeData.addAll(list)
            updateAdapter()
        }

        override fun onFinish() {
            // Clearing the flag here lets the scroll listener ask for the next page again, whether
            // this request succeeded or failed.
            loading = false
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }
    }
}
