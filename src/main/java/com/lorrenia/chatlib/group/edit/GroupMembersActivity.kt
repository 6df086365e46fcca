/*
 * Shows a chat group's members taken from the cached group detail, and lets the user follow a
 * member or open a chat with one. start passes only the group id; onCreate then sets up the views,
 * subscribes to follow-state events and fills mMembers from ChatInfoCache. mMembers is shared
 * state: follow-state events and successful follow requests both change its models. The adapter
 * receives either a copy of the list or a single changed model.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserListener
import com.lorrenia.quasato.user.adapter.FollowUserDelegate.FollowUserModel
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.user.model.UserFollowState
import io.reactivex.android.schedulers.AndroidSchedulers

class GroupMembersActivity : TrackedActivity() {

    companion object {
        fun start(context: Context, groupDetail: GroupDetailBean) {
            // A group with no members never opens the screen from here.
            if (CollectionUtils.isEmpty(groupDetail.members)) {
                return
            }

            val intent = Intent(context, GroupMembersActivity::class.java)
            // Only the id travels in the intent; loadMembers must find the full detail in
            // ChatInfoCache, or the activity finishes.
            intent.putExtra(groupIdKey, groupDetail.groupId)
            context.startActivity(intent)
        }

        val groupIdKey: String = "CHAT_GROUP_ID"
    }

    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    private val mAdapter: ChatGroupMembersAdapter by lazy { ChatGroupMembersAdapter() }
    /**
     * The adapter receives shallow copies from toMutableList, so both lists hold the same model
     * objects and a change to a model is seen by both.
     */
    private val mMembers: MutableList<FollowUserModel> by lazy { mutableListOf<FollowUserModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_group_members)
        initViews()
        observeEvents()

        val intent = intent
        loadMembers(intent)
    }

    private fun initViews() {
        mToolbar.setNavigationOnClickListener { finish() }
        mRecyclerView.itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
        mAdapter.followListener = object : FollowUserListener {
            override fun onFollowClick(userID: String) {
                followUser(userID)
            }

            override fun onItemClick(userID: String) {
                ChatHelper.openChatWithUserId(this@GroupMembersActivity, userID)
            }
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun observeEvents(){
        // Events are handled on the main thread because the handler changes mMembers and the
        // adapter; the subscription goes through addDisposable.
        addDisposable(EventBus.getDefault().observe(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val userId = event.userID
                    // Copies the event's value, true or false, to every member with a matching id.
                    // An unknown id changes no model, but the whole list is still pushed to the
                    // adapter.
                    mMembers.filter { TextUtils.equals(userId, it.userId) }.forEach { it.isFollowing = event.isFollow }
                    // hands the updated member list to the adapter
                    mAdapter.updateModels(mMembers.toMutableList<Any>())
                })
    }

    private fun loadMembers(intent: Intent) {
        val groupId = intent.getStringExtra(groupIdKey)
        // Without an id, the activity stays open with an empty list and the layout's default
        // title.
        if (groupId.isNullOrEmpty()) {
            return
        }
        val groupDetail = ChatInfoCache.getInstance().getCachedGroup(groupId)
        // A group missing from the cache closes the screen at once.
        if (groupDetail == null) {
            finish()
        } else {
            if (!CollectionUtils.isEmpty(groupDetail.members)) {
                // Clearing before refilling keeps a repeated load from duplicating rows.
                mMembers.clear()
                groupDetail.members?.forEach {
                    val model = FollowUserModel()
                    model.avatarUrl = it.profileImage
                    model.userId = it.id
                    model.isFollowing = it.isFollow
                    model.verifiedInfo = it.verifiedInfo
                    model.name = it.stageName
                    mMembers.add(model)
                }
                mAdapter.updateModels(mMembers.toMutableList<Any>())
            }
            // The max keeps the denominator from dropping below the count: memberCount 12 with
            // maxMemberCount 10 gives "( 12/12 )", while 5 with 50 gives "( 5/50 )".
            val numberText = "( ${groupDetail.memberCount}/" + "${Math.max(groupDetail.memberCount, groupDetail.maxMemberCount)} )"
            mToolbar.title = ResourceUtils.getString(R.string.chatlib_members) + numberText
        }
    }

    /**
     * Only a success changes any state. An API error shows the server message, or a default text
     * when it is null; a network error shows nothing.
     */
    private fun followUser(userId: String) {
        val subscriber = object : ApiSubscriber<FollowResult>() {

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showShort(message
                        ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetworkError() {
            }

            override fun onSuccess(model: FollowResult) {
                ToastUtils.showShort(ResourceUtils.getString(com.lorrenia.quasato.user.R.string.follow_success))
                membersLazyUpdate(userId)
            }
        }
        // The activity's hash code, as a string, is passed as the first argument of followUser.
        UserManager2.followUser("" + hashCode(), userId).subscribe(subscriber)
    }

    /**
     * Unlike the event handler, this always sets isFollowing to true and refreshes each matching
     * model on its own instead of pushing the whole list.
     */
    private fun membersLazyUpdate(userId: String) {
        mMembers.filter { it.userId == userId }.forEach {
            it.isFollowing = true
            // refreshes the changed row
            mAdapter.notifyModelChanged(it)
        }
    }
}
