/*
 * Presents a group conversation. It reads the target group from the launching Intent and keeps the
 * shared targetProfile's title and avatar in step with Group objects posted on the EventBus. It
 * closes the chat when a LeaveGroupEvent names this group. A group header row is put once at the
 * top of messageList, from the cached group detail or from a fetch, and is later refreshed in
 * place. For chat mode 5, setIntent stores the entry key, which approveRequest later sends to
 * approveJoinGroupChat, so setIntent must run first.
 */
package com.lorrenia.chatlib.chat.conversation

import android.app.Activity
import android.content.Intent

import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.chat.ChatContract
import com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell
import com.lorrenia.chatlib.chat.group.GroupProfileHeaderAdapter
import com.lorrenia.chatlib.chat.notice.InfoMessageCell
import com.lorrenia.chatlib.chat.status.MessageInfo as MessageModel
import com.lorrenia.chatlib.event2.ApproveChatRequestEvent
import com.lorrenia.chatlib.event2.LeaveGroupEvent
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class GroupChatPresenter : ChatPresenter() {

    /**
     * Header row model; null until the first group detail arrives and reset by reload, so the next
     * loadHeader inserts a new row instead of updating the old one.
     */
    private var detailItem: GroupProfileHeaderAdapter.GroupProfileModel? = null
    /**
     * Read from the Intent only when the chat mode is 5; otherwise it stays empty and is still
     * sent as "key" by approveRequest.
     */
    private var groupEntryKey = ""

    /**
     * Common analytics parameters plus an entry marking this chat as a group.
     */
    override val extraParams: Map<String, Any>
        get() = ChatAnalytics.buildCommonParams().apply {
            put("chat_message_group", "group")
        }

    init {
        conversationType = Conversation.ConversationType.GROUP
        // These subscriptions are made before setIntent sets targetProfile, so each handler
        // compares against whatever targetId is current when the event arrives; both observe on
        // the main thread because they touch the view.
        var disposable = EventBus.getInstance()
            .toObservable(Group::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { group ->
                if (group.id == targetProfile.targetId) {
                    fillProfile(group.id, targetProfile, group)
                }
            }

        // Registered so the subscription is disposed together with the presenter.
        addDisposable(disposable)
        disposable = EventBus.getInstance()
            .toObservable(LeaveGroupEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (groupId) ->
                if (targetProfile.targetId == groupId) {
                    view?.closeChat()
                }
            }
        addDisposable(disposable)
    }

    override fun setIntent(intent: Intent?) {
        if (intent != null) {
            val targetId = intent.getStringExtra("targetId") ?: ""
            val groupId = targetId
            // A profile bean in the Intent replaces targetProfile entirely; without one the
            // existing profile is kept.
            intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")?.run {
                targetProfile = this
            }
            // Checked after the replacement above, so the mode comes from the bean when one was
            // passed.
            if (targetProfile.chatMode == 5) {
                groupEntryKey =
                    intent.getStringExtra("group_entry_key") ?: ""
            }

            // May be null when the group is not cached; fillProfile then uses the raw id as the
            // title.
            val group = ChatInfoCache.getInstance().getGroup(groupId)
            fillProfile(targetId, targetProfile, group)
        }
        super.setIntent(intent)
    }

    override fun openConversationInfo(sourceActivity: Activity) {
        ChatGroupDetailActivity.start(sourceActivity, targetProfile.targetId)
    }

    override fun reload() {
        detailItem = null
        super.reload()
    }

    override fun loadHeader() {
        // Cache first; only a miss starts a fetch, and fetch errors are ignored, so the header is
        // simply not shown.
        val cached = ChatInfoCache.getInstance().getCachedGroup(targetProfile.targetId)
        if (cached != null) {
            updateDetail(cached)
        } else {
            val subscriber = object : ApiSubscriber<GroupDetailBean>() {
                override fun onSuccess(t: GroupDetailBean) {
                    updateDetail(t)
                }

                override fun onFinish() {}

                override fun onApiError(code: Int, message: String?) {}

                override fun onNetworkError() {}
            }
            ChatInfoCache.getInstance().fetchGroup(targetProfile.targetId).subscribe(subscriber)
            addDisposable(subscriber.getDisposable())
        }
    }

    private fun updateDetail(t: GroupDetailBean?) {
        if (t == null) {
            return
        }
        // Local copy so the nullable field can be smart-cast.
        val detailItem = detailItem
        if (detailItem != null) {
            detailItem.group = t
            view?.showMessage(detailItem)
        } else {
            this.detailItem = GroupProfileHeaderAdapter.GroupProfileModel(t)
            messageList.add(0, this.detailItem!!)
            loadOffset++
            refreshView()
        }
    }

    override fun clearViewState() {
        // Cleared on every call; only chat mode 5 recreates it.
        inputState = null
        if (targetProfile.chatMode == 5) {
            inputState = InfoMessageCell.InfoMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_recievedcontent_group))
            // Each insert at loadOffset is followed by an increment, so the notice comes first and
            // the request row goes right after it.
            messageList.add(loadOffset, inputState!!)
            loadOffset++
            // 显示相关群信息
            val unsupported = UnsupportedMessageCell.UnsupportedMessageModel()
            unsupported.sentTime = System.currentTimeMillis()
            unsupported.text = targetProfile.requestMessage
            unsupported.extraText = targetProfile.portrait
            unsupported.senderUserId = targetProfile.targetId
            messageList.add(loadOffset, unsupported)
            loadOffset++
        }
        refreshView()
    }

    private fun fillProfile(targetId: String, profile: ChatTargetProfileBean?, group: Group?) {
        if (profile == null) return
        // Without a Group, the id doubles as the title and the portrait is left as it was.
        if (group == null) {
            profile.targetId = targetId
            profile.stageName = targetId
        } else {
            profile.targetId = group.id
            profile.stageName = group.name
            profile.portrait = group.portraitUri?.toString()
        }
        // An existing header is refreshed from the cached detail looked up by
        // targetProfile.targetId; if nothing is cached, it is left unchanged.
        if (detailItem != null) {
            (ChatInfoCache.getInstance().getCachedGroup(targetProfile.targetId))?.let {
                detailItem!!.group = it
                view?.showMessage(detailItem)
            }
        }
        view?.showTitle(profile.stageName)
    }

    override fun onUserInfoUpdated(userInfo: UserInfo?) {
        if (userInfo == null) return
        // Every message row from that sender is updated in place and redrawn one by one.
        messageList.filterIsInstance<MessageModel>()
            .filter { it.senderUserId == userInfo.userId }
            .forEach {
                it.extraText = userInfo.portraitUri?.toString()
                it.remark = userInfo.name
                view?.showMessage(it)
            }
    }

    override fun bindMessage(model: MessageModel?, msg: Message?) {
        // The base binding runs first; the avatar and name set below overwrite it.
        super.bindMessage(model, msg)

        if (msg == null || model == null) return
        val user = UserManager2.getCurrentUser()
        val imageUrl = user?.avatar.orEmpty()

        val msgInfo = model

        // Outgoing rows use the current user's avatar, or an empty string when there is no user.
        // Incoming rows change only when the cache has the sender's info.
        if (isOutgoing(msg)) {
            msgInfo.extraText = imageUrl
            msgInfo.remark = user?.stageName
        } else {
            ChatInfoCache.getInstance().getUserInfo(msg.senderUserId)?.let {
                msgInfo.extraText = it.portraitUri?.toString()
                msgInfo.remark = it.name
            }
        }
    }

    override fun onStrangerAction(status: Int) {
        if (status == ChatContract.View2.codes.requestState) {
            approveRequest()
        } else if (status == ChatContract.View2.codes.declinedState) {

        }
    }

    override fun isCurrentChatMessage(msg: Message?): Boolean {
        // Both the conversation type and the target id must match, so another conversation type
        // with the same id is rejected.
        if (msg != null && msg.conversationType == this.conversationType) {
            return targetProfile.targetId == msg.targetId
        }

        return false
    }

    private fun approveRequest() {
        // Switches to mode 6 and shows acceptingState before the request returns; onFinish then
        // decides the final state.
        targetProfile.chatMode = 6
        view?.showChatMode(ChatContract.View2.codes.acceptingState)
        val param = MapUtils.build(
                "key", groupEntryKey)
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(t: ApiResponse) {
                // On success, other listeners are told the target id and the conversation type as
                // a string.
                EventBus.getInstance().post(ApproveChatRequestEvent(targetProfile.targetId, ChatHelper.conversationTypeToString(conversationType)))
            }

            override fun onFinish() {
                // If isReceivedValue is set, the chat mode is reset; otherwise it goes back to
                // mode 5 with requestState shown.
                if (isReceivedValue) {
                    resetChatMode()
                } else {
                    targetProfile.chatMode = 5
                    view?.showChatMode(ChatContract.View2.codes.requestState)
                }
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { ToastUtils.showShort(message) }
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.network_error)
            }
        }
        // The request runs through the io-to-main transformer, so the callbacks that touch the
        // view are delivered on the main thread.
        mApi.approveJoinGroupChat(targetProfile.targetId, param).compose(CacheTransformers.ioMainTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }
}
