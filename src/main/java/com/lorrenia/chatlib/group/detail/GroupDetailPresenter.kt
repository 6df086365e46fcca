/*
 * Drives a group chat's detail screen. setIntent takes the group id and loadGroupDetail fetches
 * the conversation's mute and pin state from ChatManager and the group detail through
 * ChatInfoCache, keeping the detail in `group` and the current user's role in `userRole`. Later
 * changes (avatar upload, name and description edits, removed-member and follow-state events)
 * change that one stored `group`, and most then go through saveGroupDetail, which redraws the view
 * and writes the group back to the cache. Every subscription is registered with addDisposable, and
 * the event handlers match events against the `groupId` set by setIntent.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.chatlib.event2.LeaveGroupEvent
import com.lorrenia.chatlib.event2.MemberRemovedEvent
import com.lorrenia.chatlib.group.edit.ChatEditTextActivity
import com.lorrenia.chatlib.group.edit.ChatRemoveMemberActivity
import com.lorrenia.chatlib.group.edit.GroupMembersActivity
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.chatlib.util.GroupAvatarUploader
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.UserFollowState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.util.ArrayList

class GroupDetailPresenter() : GroupDetailContract.Presenter() {

    /**
     * Stays empty until setIntent runs; loadGroupDetail and clearHistory do nothing while it is
     * empty.
     */
    private var groupId = ""
    /**
     * Null until a fetch or avatar upload succeeds; edits, invites and the members screen are
     * silently skipped while it is null.
     */
    private var group : GroupDetailBean? = null
    private var userRole = 0
    /**
     * Lazy, so the uploader is only created on the first avatar upload.
     */
    private val mAvatarUploader by lazy { GroupAvatarUploader() }

    /**
     * Event subscriptions start here, after the base attach, and are tied to this presenter
     * through addDisposable.
     */
    override fun attachView(view: GroupDetailContract.View2?) {
        super.attachView(view)
        subscribeEvents()
    }

    private fun subscribeEvents() {
        //谁被请出群聊
        addDisposable(EventBus.getInstance().toObservable(MemberRemovedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (removedGroupId, memberIds) ->
                    if (removedGroupId == groupId) {
                        // A removal that arrives before the detail has loaded is dropped, and
                        // nothing replays it later.
                        val groupInfo = group ?: return@subscribe
                        val memberModels = groupInfo.members
                        // Matches are collected into a separate list before removal, so the member
                        // list is not changed while it is being scanned. Example: members [a, b,
                        // c] with memberIds [b, x] gives deleted [b] and leaves [a, c]; x matches
                        // no one and is ignored.
                        val deletedMembersList = memberModels.filterTo(ArrayList()) { model ->
                            memberIds.contains(model.id)
                        }
                        groupInfo.members.removeAll(deletedMembersList)
                        // The count is recounted from the list rather than decremented, so ids
                        // that matched no one do not change it.
                        groupInfo.memberCount = groupInfo.members.size
                        //同步修改到本地
                        saveGroupDetail()
                    }
                })
        // Follow changes update `isFollow` on the matching members in place, but saveGroupDetail
        // is not called, so the view and cache are not refreshed here.
        addDisposable(EventBus.getInstance().toObservable(UserFollowState::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val userId = event.userID
                    group?.members?.filter {
                        TextUtils.equals(userId, it.id)
                    }?.forEach {
                        it.isFollow = event.isFollow
                    }
                })
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // A missing extra leaves the id empty, and loadGroupDetail then sends no request.
        groupId = intent?.getStringExtra("group_id") ?: ""
        loadGroupDetail()
    }

    fun loadGroupDetail() {
        if (groupId.isNotEmpty()) {
            view?.showProgress()

            // The conversation state and the group detail are two separate requests, and nothing
            // fixes which one finishes first.
            ChatManager.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId,
                object : ChatManager.ResultCallback2<Conversation>() {
                    override fun onSuccess(conversation: Conversation?) {
                        // A null conversation shows as not muted.
                        view?.showMuteNotification(conversation?.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                        view?.showTopPinned(conversation?.isTop.isTrue())
                    }

                    // On error only the mute switch is reset; the pinned state is left as it was.
                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        view?.showMuteNotification(false)
                    }
                })

            val apiSubscriber = object : ApiSubscriber<GroupDetailBean>() {
                override fun onSuccess(model: GroupDetailBean) {
                    group = model
                    // The role is set before the view is updated, so showUserRole gets the role
                    // for this model.
                    userRole = computeUserRole(model)
                    view?.showUserRole(userRole)
                    view?.showGroupDetail(model)
                }

                // Hides the progress shown above once the fetch ends.
                override fun onFinish() {
                    view?.hideProgress()
                }

                override fun onApiError(code: Int, message: String?) {
                    message?.let {
                        ToastUtils.showShort(it)
                    }
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(R.string.network_error)
                }

            }

            // The fetch goes through ChatInfoCache, and its disposable is registered so it is
            // disposed along with the presenter.
            ChatInfoCache.getInstance().fetchGroup(groupId).subscribe(apiSubscriber)
            addDisposable(apiSubscriber.disposable)
        }
    }

    override fun uploadGroupAvatar(avatarUri: Uri?) {
        if (avatarUri == null) {
            // A null uri only shows the failure toast and sends no request.
            ToastUtils.showShort(com.lorrenia.chatlib.R.string.failed_to_upload)
        } else {
            view?.showProgress()
            val apiSubscriber = object : ApiSubscriber<GroupDetailBean>() {
                override fun onSuccess(groupDetailBean: GroupDetailBean) {
                    ToastUtils.showShort(com.lorrenia.chatlib.R.string.chatlib_upload_group_avatar_success)
                    // The server's response replaces the whole stored group before it is redrawn
                    // and cached; `userRole` is not recomputed here.
                    group = groupDetailBean
                    saveGroupDetail()
                }

                override fun onFinish() {
                    view?.hideProgress()
                }

                override fun onApiError(code: Int, message: String?) {
                    ToastUtils.showShort(com.lorrenia.chatlib.R.string.chatlib_upload_group_avatar_failed)
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(R.string.network_error)
                }
            }

            mAvatarUploader.uploadGroupAvatar(groupId, avatarUri).subscribe(apiSubscriber)
            addDisposable(apiSubscriber.disposable)
        }
    }

    override fun setMuteNotification(isMuted: Boolean) {
        // true maps to DO_NOT_DISTURB and false to NOTIFY.
        ChatManager.getInstance().setNotificationStatus(Conversation.ConversationType.GROUP, groupId,
            if (isMuted) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB else Conversation.ConversationNotificationStatus.NOTIFY,
            object : ChatManager.ResultCallback2<Conversation.ConversationNotificationStatus>() {

                override fun onSuccess(notificationStatus: Conversation.ConversationNotificationStatus) {
                    // Shows the status returned by the callback rather than the requested value.
                    view?.showMuteNotification(notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    // On failure the switch is set back to the opposite of the request, which is
                    // the state it had before the toggle.
                    view?.showMuteNotification(!isMuted)
                }

            })
    }


    override fun setTopPinned(isTop: Boolean) {
        ChatManager.getInstance().setConversationTop(Conversation.ConversationType.GROUP, groupId, isTop,
            object : ChatManager.ResultCallback2<Boolean>() {

                override fun onSuccess(o: Boolean?) {
                    onTopUpdated(o as Boolean)
                }

                private fun onTopUpdated(isSuccess: Boolean) {
                    // The success flag is not used; the view shows the requested pin state.
                    view?.showTopPinned(isTop)
                }

                // On failure the pin switch shows the opposite of the request.
                override fun onError(errorCode: RongIMClient.ErrorCode?) { view?.showTopPinned(!isTop) }

            })
    }

    override fun confirmClearHistory() {
        view?.showClearHistoryDialog()
    }

    override fun editGroupName(context: Context) {
        // Passes a null current name when the group has not loaded yet.
        ChatEditTextActivity.LAUNCHER.startEditName(context, groupId, group?.groupName)
    }

    override fun inviteMembers(context: Context) {
        group?.let {
            CreateConversationActivity.startWithGroup(context, it)
        }
    }

    override fun editGroupDescription(context: Context) {
        ChatEditTextActivity.LAUNCHER.startEditDescription(context, groupId, group?.description)
    }

    override fun openRemoveMember(context: Context) {
        // Leaves out the current user so they are not offered for removal; with no group loaded,
        // an empty list and a null group id are passed.
        val members = (group?.members ?: ArrayList()).filter {
            it.id != UserManager2.getCurrentUserId()
        }
        ChatRemoveMemberActivity.LAUNCHER.startRemoveMember(context, group?.groupId, ArrayList(members))
    }

    override fun openGroupMembers(context: Context) {
        group?.let {
            GroupMembersActivity.start(context, it)
        }
    }

    override fun updateGroupName(name: String) {
        group?.let {
            // The new name is only applied locally when a group is loaded; otherwise it is
            // dropped.
            it.groupName = name
            saveGroupDetail()
        }
    }

    override fun confirmLeaveGroup() {
        view?.showLeaveGroupDialog()
    }

    override fun updateGroupDescription(description: String) {
        group?.let {
            it.description = description
            saveGroupDetail()
        }
    }

    private fun saveGroupDetail() {
        // `group` is a mutable property, so it cannot be smart-cast after the null check and needs
        // `!!`.
        if (group != null) {
            view?.showGroupDetail(group!!)
            ChatInfoCache.getInstance().cacheGroup(group!!)
        }
    }

    override fun reportGroup() {
        view?.openReport(groupId)
    }

    override fun clearHistory() {
        if (groupId.isNotEmpty()) {
            // The conversation is removed with no callback, and the success toast is shown at once
            // without waiting for the result.
            ChatManager.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null)
            ToastUtils.showShort(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
        }
    }

    override fun leaveGroup() {
        val currentUserId = UserManager2.getCurrentUserId()
        // A null or empty current user id means no leave request is sent.
        if (currentUserId != null && currentUserId.isNotEmpty()) {
            val apiSubscriber = object : ApiSubscriber<List<String>>() {
                override fun onSuccess(model: List<String>) {
                    // Posts LeaveGroupEvent with this group's id before telling the view the group
                    // was left.
                    EventBus.getInstance().post(LeaveGroupEvent(groupId))
                    view?.onGroupLeft()
                }

                // Empty because this request shows no progress indicator.
                override fun onFinish() {

                }

                override fun onApiError(code: Int, message: String?) {
                    message?.let {
                        ToastUtils.showShort(it)
                    }
                }

                override fun onNetworkError() {
                    ToastUtils.showShort(R.string.network_error)
                }
            }

            // The request's "members" parameter lists only the current user, and the transformer
            // moves the work between the IO and main threads.
            ChatHttpClient.api.leaveGroup(groupId, MapUtils.buildParams("members", listOf(currentUserId)))
                    .compose(CacheTransformers.ioMainTransformer())
                    .subscribe(apiSubscriber)

            addDisposable(apiSubscriber.disposable)
        }
    }


    // 1: current user owns the group, 2: current user is a member, 0: neither
    private fun computeUserRole(groupDetailBean: GroupDetailBean): Int {
        val currentUserId = UserManager2.getCurrentUserId()
        val ownerUserId = groupDetailBean.ownerUserId
        val userIds = ArrayList<String?>().apply {
            groupDetailBean.members.forEach {
                add(it.id)
            }
        }

        // The owner check runs first, so an owner who is also in the members list gets 1. Example:
        // current user u1 and owner u1 gives 1; owner u2 with u1 among the members gives 2;
        // otherwise 0.
        return if (currentUserId == ownerUserId) {
            1
        } else if (userIds.contains(currentUserId)) {
            2
        } else {
            0
        }
    }

    override fun getViewClass(): Class<*> {
        // Gives the base presenter the View2 interface as the view type.
        return GroupDetailContract.View2::class.java
    }

}
