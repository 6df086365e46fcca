/*
 * Shows suggested friends during the new-user guide, lets the user tick or untick them, and
 * follows the ticked ones when Next is pressed. loadData asks the presenter for suggestions, and
 * friendsCallback turns them into CheckUserModel rows kept in mFriendsList and shown by the
 * adapter. chosenIds holds the ticked ids and changes both while loading and through the adapter's
 * check listener. Next either closes the page at once or sends chosenIds through followUsers, and
 * pymkCallback then logs the outcome. Back press does nothing, so the page is left only through
 * finish.
 */
package com.lorrenia.quasato.user.guide

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.ViewFinders
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.adapter.UserCheckDelegate.CheckUserModel
import com.lorrenia.quasato.user.model.RecommendFriendModel
import java.util.ArrayList

/**
 * 引导好友页面
 */
class NuxGuideFriendsActivity : PresenterActivity<NuxGuideFriendsContract.Presenter, NuxGuideFriendsContract.View2>(), NuxGuideFriendsContract.View2 {

    private val mRvFriends: RecyclerView by ViewFinders.bindView(this, R.id.rv_friends)
    private val mTvNext: TextView by ViewFinders.bindView(this, R.id.btn_next)
    private val mToolbar: Toolbar by ViewFinders.bindView(this, R.id.toolbar)
    private val mAdapter by lazy { NuxGuideFriendsAdapter() }
    private val mProgress: STProgress by lazy { STProgress(this) }
    private val mFriendsList by lazy { ArrayList<CheckUserModel>() }

    /**
     * Ticked user ids in tick order. They are sent as they are to followUsers, and the list size
     * is logged as choose_count.
     */
    private var chosenIds = arrayListOf<String>()

    /**
     * Handles the follow request. onFinish dismisses the progress dialog and closes the page,
     * while the error paths only show a toast.
     */
    private val pymkCallback = object : ApiSubscriber<ApiResponse>() {
        override fun onSuccess(model: ApiResponse?) {
            // Example: 12 suggestions with 5 ticked are logged as total 12 and choose_count 5.
            val total = mFriendsList.size
            val count = chosenIds.size
            EventLogger.getInstance().logEvent(getPage(), "request", "pymk", getSource(), MapUtils.build("result", "success", "total", total, "choose_count", count))
        }

        override fun onFinish() {
            mProgress.dismiss()
            finish()
        }

        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.step_one_follow_fail_tip_2))
            EventLogger.getInstance().logEvent(getPage(), "request", "pymk", getSource(), MapUtils.build("result", "failed: " + code.toString()))
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
        }
    }

    private val friendsCallback = object : ApiSubscriber<RecommendFriendModel>() {
        override fun onSuccess(model: RecommendFriendModel) {
            if (!CollectionUtils.isEmpty(model.friends)) {
                // Each friend is destructured by position, and the third and fourth components are
                // unused.
                for ((id, name, _, _, verifiedInfo, avatar, reason, vipLevel, userLevel) in model.friends!!) {
                    val item = CheckUserModel()

                    // Friends without an id are skipped, so they get neither a row nor a chosen
                    // id.
                    item.userId = id ?: continue
                    item.avatarUrl = avatar
                    item.verifiedInfo = verifiedInfo
                    item.name = name
                    item.reason = reason
                    item.vipLevel = vipLevel
                    item.badgeLevel = userLevel

                    // When AppConfig.isDebug is false, every suggestion starts ticked with its id
                    // in chosenIds, so pressing Next right away follows all of them.
                    if (!AppConfig.isDebug) {
                        item.checked = true
                        chosenIds.add(id)
                    }

                    mFriendsList.add(item)
                }
                // The adapter is updated only for a non-empty friend list, so an empty answer
                // leaves the list blank.
                val models = ArrayList<Any>()
                models.addAll(mFriendsList)
                mAdapter.updateModels(models)
            }
        }

        override fun onFinish() {
            mProgress.dismiss()
        }

        // Load failures close the page, because there is then no list to choose from.
        override fun onApiError(code: Int, message: String?) {
            ToastUtils.showShort(message ?: getString(R.string.tip_unknown_error))
            finish()
        }

        override fun onNetworkError() {
            ToastUtils.showShort(getString(R.string.network_error))
            finish()
        }
    }

    override fun createPresenter(): NuxGuideFriendsContract.Presenter {
        return FriendSuggestPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_guide_friends)

        initRecycler()
        bindListeners()
        loadData()

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    private fun initRecycler() {
        mToolbar.navigationIcon = null
        mRvFriends.layoutManager = LinearLayoutManager(this)
        mRvFriends.adapter = mAdapter
    }

    private fun bindListeners() {
        mAdapter.listener = object : NuxGuideFriendsAdapter.OnUserCheckListener {
            override fun onUserChecked(userId: String?, isChecked: Boolean) {
                // Null or empty ids are ignored. Otherwise chosenIds and the matching row's
                // checked flag follow the adapter's tick state.
                if (!TextUtils.isEmpty(userId)) {
                    if (isChecked) {
                        chosenIds.add(userId!!)
                    } else {
                        chosenIds.remove(userId!!)
                    }
                    mFriendsList.firstOrNull { it.userId.equals(userId) }?.checked = isChecked

                }
            }
        }

        mTvNext.setOnClickListener {
            // With nothing ticked, Next just closes the page and sends no request.
            if (chosenIds.isEmpty()) {
                finish()
            } else {
                mProgress.show()
                presenter().followUsers(chosenIds).subscribe(pymkCallback)
                // The subscription is registered through addDisposable, the same way loadData
                // registers the load request.
                addDisposable(pymkCallback.disposable)
            }
        }
    }

    private fun loadData() {
        // Both lists are cleared first, so a reload never appends to old rows or ids.
        chosenIds.clear()
        mFriendsList.clear()
        mProgress.show()
        presenter().loadSuggestedFriends().subscribe(friendsCallback)
        addDisposable(friendsCallback.disposable)
    }

    override fun finish() {
        // When this page is the only one in its task, the main screen is opened through AppRouter
        // before closing.
        if (isTaskRoot) {
            AppRouter.jumpToMain(this)
        }
        super.finish()
    }

    // Back press is ignored on this page
    override fun onBackPressed() {}

    override fun getPage(): String {
        return "nux_guide_friends"
    }
}
