/*
 * Shows a paged list of the users who follow the user whose id arrives in the "request_user_id"
 * extra. initViews checks that id, wires the views and the row callbacks, subscribes to
 * follow-state events and then loads the first page through the presenter. followerListObserver
 * replaces followerData with the first page, and scrolling near the end calls loadMoreFollowers,
 * whose pages refreshObserver appends. followerData, the paging cursor callback and the loading
 * flag are shared by all of these paths, and updateAdapterData rebuilds the adapter's rows from
 * them.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.lorrenia.common.adapter.LoadMoreAdapter
import com.lorrenia.common.view.LoadingDialog
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.QuasaToButton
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
import com.lorrenia.quasato.profile.contract.FollowContract
import com.lorrenia.quasato.profile.presenter.FollowerListPresenter
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.UserFollowState
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.functions.Consumer

class FollowerListActivity : PresenterActivity<FollowContract.FollowContractPresenter, FollowContract.FollowContractView>(), FollowContract.FollowContractView {

    /**
     * This row is added after the followers only while a non-empty paging cursor remains, so it
     * shows that more pages can be fetched.
     */
    private val loadMoreModel: LoadMoreAdapter.TitleModel by lazy {
        LoadMoreAdapter.TitleModel(ResourceUtils.getString(R.string.loading))
    }
    private val adapter: UserFollowAdapter by lazy {
        UserFollowAdapter(true)
    }
    /**
     * Keeps every loaded follower in order: the first page replaces the contents and later pages
     * are added to the end.
     */
    private val followerData: ArrayList<FollowUserModel> by lazy {
        arrayListOf<FollowUserModel>()
    }

    /**
     * A null or empty value makes initViews finish the activity, which is what allows the later
     * reqUserId!! in loadFollowers.
     */
    private val reqUserId: String? by lazy {
        intent.getStringExtra("request_user_id")
    }

    private var callback: String? = null
    /**
     * Set before each request and cleared in onFinish, so the scroll listener cannot start a
     * second request while one is still running.
     */
    private var loading: Boolean = false

    private val progress: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    override fun createPresenter(): FollowContract.FollowContractPresenter = FollowerListPresenter()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val rvFollower: RecyclerView by bindView(R.id.rv_follower)
    private val noContentView: NoContentView by bindView(R.id.view_no_content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follower_list)
        initViews()
    }

    private fun initViews() {
        // The return stops the views from being wired and the first request from being sent once
        // the activity is finishing.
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
                UrlRouter.openUrl(this@FollowerListActivity, DeepLinks.builder.findFriendUrl())
            }
        })
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        adapter.listener = object : UserFollowAdapter.FollowListener {
            override fun onFollow(userID: String) {
                val logrecord = LogRecordBean(page, source, 0)
                ActivityJumpUtil.openProfileWithLog(this@FollowerListActivity, userID, logrecord)
            }

            override fun onUnfollow(userID: String) {
                // The "follower_list" tag makes eventConsumer skip this change, so the row is
                // updated here in onSuccess instead of through the event stream.
                UserManager2.followUser("follower_list", userID)
                    .subscribe(object : ApiSubscriber<FollowResult>() {
                        override fun onSuccess(model: FollowResult) {
                            ToastUtils.showShort(getString(R.string.follow_success))
                            // update view state
                            val user = followerData.firstOrNull { it.userId == userID }
                            user?.let {
                                it.isFollowing = true
                                adapter.notifyModelChanged(user)
                            }
                        }

                        override fun onFinish() {

                        }

                        override fun onApiError(code: Int, message: String?) {
                            ToastUtils.showShort(message
                                ?: getString(R.string.follow_fail))
                        }

                        override fun onNetworkError() {
                            ToastUtils.showShort(getString(R.string.network_error))
                        }
                    })
            }
        }

        rvFollower.layoutManager = LinearLayoutManager(this)
        rvFollower.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = rvFollower.layoutManager as LinearLayoutManager
                val totalItemCount = lm.getItemCount()
                val lastVisibleItem = lm.findLastVisibleItemPosition()
                // For example, with 20 items the next page is requested once the last visible
                // position reaches 17, because 20 <= 17 + 3.
                if (!loading && totalItemCount <= lastVisibleItem + 3) {
                    loadMoreFollowers()
                }
            }
        })
        rvFollower.adapter = adapter

        // The subscription is made before the first load, so follow changes made elsewhere update
        // any rows that are already loaded.
        addDisposable(UserManager2.observeMainThreadEvent().subscribe(eventConsumer))
        loadFollowers()
    }

    private fun loadFollowers() {
        loading = true
        progress.show()
        presenter().loadFollowerList(reqUserId!!)
                .map {
                    // The cursor is stored inside map, before the observer runs, so
                    // updateAdapterData in onSuccess already sees the new cursor when it decides
                    // on the loading row.
                    callback = it.next
                    presenter().convertToFollowUserModels(it)
                }
                .subscribe(followerListObserver)
    }

    /**
     * Builds a new row list of the followers and then the optional loading row; for example, 20
     * followers with a non-empty cursor give 21 rows.
     */
    private fun updateAdapterData() {
        val allModels = arrayListOf<Any>()
        allModels.addAll(followerData)
        if (!callback.isNullOrEmpty()) {
            allModels.add(loadMoreModel)
        }
        adapter.updateModels(allModels)
    }

    private val followerListObserver = object : ApiSubscriber<ArrayList<FollowUserModel>>() {
        override fun onSuccess(model: ArrayList<FollowUserModel>) {
            followerData.clear()
            followerData.addAll(model)
            // An empty first page shows the empty-state view and leaves the adapter unchanged.
            if (followerData.isEmpty()) {
                noContentView.show()
            } else {
                noContentView.hide()
                updateAdapterData()
            }
        }

        // Clears the scroll guard and closes the progress dialog that loadFollowers opened.
        override fun onFinish() {
            loading = false
            progress.dismiss()
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
            // A network failure on the first page also shows the empty-state view, whose button
            // opens the find-friend link.
            noContentView.show()
        }
    }

    /**
     * Unlike loadFollowers, this shows no progress dialog, and its pages are appended by
     * refreshObserver.
     */
    private fun loadMoreFollowers() {
        // callback is the paging cursor returned with each page, and a null or empty value means no
        // further request is made.
        if (!callback.isNullOrEmpty()) {
            loading = true
            presenter().loadMoreFollowerList(callback!!).map {
                callback = it.next
                presenter().convertToFollowUserModels(it)
            }.subscribe(refreshObserver)
        }
    }

    // Syncs follow state changes that were not made from this list
    private val eventConsumer = object : Consumer<UserFollowState> {
        override fun accept(event: UserFollowState) {
            // Events tagged by this list are ignored because the onSuccess inside onUnfollow has
            // already changed that row.
            if (event.tag == "follower_list") {
                return
            }
            val user = followerData.firstOrNull { it.userId == event.userID }
            user?.let {
                it.isFollowing = event.isFollow
                // Refreshes all rows, whereas a change made from this list uses notifyModelChanged
                // for the single model.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Adds each later page to the existing data without clearing it, so errors only show a toast
     * and the rows already loaded stay on screen.
     */
    private val refreshObserver = object : ApiSubscriber<ArrayList<FollowUserModel>>() {
        override fun onSuccess(model: ArrayList<FollowUserModel>) {
            followerData.addAll(model)
            updateAdapterData()
        }

        override fun onFinish() {
            loading = false
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }
    }

    /**
     * This activity reports its page name as "follower_page".
     */
    override fun getPage(): String {
        return "follower_page"
    }
}
