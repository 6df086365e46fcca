/*
 * Drives a one-to-one chat screen on top of ChatPresenter. It resolves the chat target from the
 * launch intent. It then keeps a profile header, a request notice and a pending request text at
 * the top of messageList, in step with user-info and follow-state updates. loadOffset counts these
 * top items, so each later insertion lands after the earlier ones. chatMode on targetProfile
 * tracks the stranger-request flow: sendRequest and approveRequest set an in-flight mode, call the
 * API, then settle or roll the mode back in onFinish.
 */
package com.lorrenia.chatlib.chat.conversation

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.request.ChatApprove
import com.lorrenia.chatlib.bean.request.ChatRequest
import com.lorrenia.chatlib.chat.ChatContract
import com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell
import com.lorrenia.chatlib.chat.group.UserProfileCell
import com.lorrenia.chatlib.chat.notice.InfoMessageCell
import com.lorrenia.chatlib.chat.status.MessageInfo as MessageModel
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.event2.ApproveChatRequestEvent
import com.lorrenia.chatlib.profile.ChatUserProfileActivity
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserFollowState
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class PrivateChatPresenter : ChatPresenter() {
    init {
        conversationType = Conversation.ConversationType.PRIVATE
        // Follow-state events are matched by decoding targetProfile.targetId and comparing it with
        // the event's userID. On a match only the existing header's user is changed and redrawn,
        // so an event that arrives before a header exists changes nothing visible.
        addDisposable(EventBus.getInstance().toObservable(UserFollowState::class.java).subscribe { t ->
            if (UserIdEncoder.decodeUserId(targetProfile!!.targetId) == t.userID) {
                chatUserItem?.user?.isFollow = t.isFollow
                view?.showMessage(chatUserItem)
            }
        })
    }

    /**
     * Profile header item. It stays null until loadHeader finds the target in the cache, and
     * reload sets it back to null.
     */
    private var chatUserItem: UserProfileCell.UserProfileModel? = null
    override fun setIntent(intent: Intent?) {
        // parseIntent runs first so targetProfile is already filled from the intent by the time
        // super.setIntent runs.
        parseIntent(intent)
        super.setIntent(intent)
    }

    private fun parseIntent(intent: Intent?) {
        intent?.let {
            // A full profile bean replaces targetProfile as a whole. Without one, only the
            // targetId string extra is copied into the existing profile, and a missing or empty id
            // leaves it unchanged.
            val bean = it.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
            if (bean != null) {
                targetProfile = bean
            } else {
                val easeModId = it.getStringExtra("targetId")
                if (!TextUtils.isEmpty(easeModId)) {
                    targetProfile.targetId = easeModId!!
                }
            }
        }
        // Cached user info for the target is applied at once, which sets name, portrait, title and
        // header without waiting for a fetch.
        ChatInfoCache.getInstance().getUserInfo(targetProfile.targetId)?.run {
            this@PrivateChatPresenter.onUserInfoUpdated(this)
        }
    }

    override fun openConversationInfo(sourceActivity: Activity) {
        ChatUserProfileActivity.launch(sourceActivity, targetProfile)
    }

    override fun reload() {
        // Dropping the header reference makes the next loadHeader insert a new header at index 0
        // instead of updating the old item.
        chatUserItem = null
        super.reload()
    }

    override fun loadHeader() {
        val user = ChatInfoCache.getInstance().getCachedUser(targetProfile.targetId)

        if (user == null) {
            // On a cache miss the user is fetched, and loadHeader runs again only after a
            // non-null success. Errors are ignored, so no profile header is shown in that case.
            fetchUser()
        } else {
            // An existing header is updated in place and redrawn. Otherwise a new header goes to
            // index 0 and loadOffset grows by one, so later top items are placed after it.
            if (chatUserItem != null) {
                chatUserItem?.setUser(user)
                view?.showMessage(chatUserItem)
            } else {
                chatUserItem = UserProfileCell.UserProfileModel(user)
                messageList.add(0, chatUserItem!!)
                loadOffset++
                refreshView()
            }
        }
    }

    private fun fetchUser() {

        val userSubscriber = object : ApiSubscriber<ChatUserBean>() {
            override fun onFinish() {
            }

            override fun onSuccess(model: ChatUserBean?) {
                model?.run {
                    this@PrivateChatPresenter.loadHeader()
                }
            }

            override fun onApiError(code: Int, message: String) {
            }

            override fun onNetworkError() {
            }

        }
        // The fetch uses the decoded id. If decoding yields null or an empty string, no request is
        // made and no header appears.
        UserIdEncoder.decodeUserId(targetProfile.targetId)?.run {
            if (this.isNotEmpty()) {
                ChatInfoCache.getInstance().fetchUser(this).subscribe(userSubscriber)

                addDisposable(userSubscriber.disposable)
            }
        }
    }

    /**
     * Rebuilds the top notices from chatMode. Modes outside 2 to 6 leave inputState null and add
     * nothing. Example: with a header present (loadOffset 1) and chatMode 5, the received-request
     * notice goes to index 1 and the request text to index 2, leaving loadOffset at 3.
     */
    override fun clearViewState() {
        inputState = null
        // Modes 2-4: the request was sent from this side; 5-6: it was received from the target
        when {
            targetProfile.chatMode == 2 || targetProfile.chatMode == 3 || targetProfile.chatMode == 4 -> {
                inputState = InfoMessageCell.InfoMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_sentcontent_v1), targetProfile.stageName)
            }
            targetProfile.chatMode == 5 || targetProfile.chatMode == 6 -> {
                inputState = InfoMessageCell.InfoMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_recievedcontent_v1), targetProfile.stageName)
            }
        }
        inputState?.run {
            messageList.add(loadOffset, this)
            loadOffset++
        }

        // A pending received request shows the request text as a message from the target
        if (targetProfile.chatMode == 5) {
            // The request text is shown as a message from the target, with the target's portrait
            // as avatar and the current time as its sent time.
            val model = UnsupportedMessageCell.UnsupportedMessageModel().apply {
                sentTime = System.currentTimeMillis()
                text = targetProfile.requestMessage
                extraText = targetProfile.portrait
                senderUserId = targetProfile.targetId
            }
            messageList.add(loadOffset, model)
            loadOffset++
        }
        refreshView()
    }


    override fun onUserInfoUpdated(userInfo: UserInfo?) {
        userInfo?.run {
            // Only info for the current target is applied; updates for other users are ignored.
            if (targetProfile.targetId == getUserId()) {
                targetProfile.stageName = getName()
                targetProfile.portrait = getPortraitUri().toString()
                view?.showTitle(getName())
                // loadHeader may start a fetch here if the user is not cached yet.
                loadHeader()

                inputState?.let {
                    it.updateName(getName())
                    view?.showMessage(inputState)
                }
                // Every MessageModel item is scanned. Items of any other type are skipped.
                messageList.filterIsInstance<MessageModel>().forEach { message ->
                    if (targetProfile.targetId == message.senderUserId && targetProfile.portrait?.contains(message.extraText ?: "") == true) {
                        // A null extraText is compared as an empty string, and contains("") is
                        // true. So any message from the target with no avatar yet always picks up
                        // the new portrait.
                        message.extraText = targetProfile.portrait
                        view?.showMessage(message)
                    }
                }
            }
        }
    }

    override fun bindMessage(messageModel: MessageModel?, message: Message?) {
        // The base binding runs first. Avatar and name are then overwritten by direction, so these
        // values win over anything the base set.
        super.bindMessage(messageModel, message)
        if (message == null || messageModel == null) return
        val currentUser = UserManager.currentUser
        // Falls back to an empty string when there is no logged-in user or the user has no avatar.
        val selfImg = if (currentUser == null) {
            ""
        } else {
            currentUser.avatar ?: ""
        }
        if (isOutgoing(message)) {
            messageModel.extraText = selfImg
            messageModel.remark = currentUser?.stageName
        } else {
            messageModel.extraText = targetProfile.portrait
            messageModel.remark = targetProfile.stageName
        }

    }

    /**
     * Types other than approve and request are ignored.
     */
    override fun onStrangerAction(type: Int) {
        if (type == ChatContract.View2.codes.typeApprove) {
            approveRequest()
        } else if (type == ChatContract.View2.codes.typeRequest) {
            sendRequest()
        }
    }

    private fun approveRequest() {
        // Mode 6 and the approving state are shown before the call, so the UI changes at once
        // while the request is in flight.
        targetProfile.chatMode = 6

        view?.showChatMode(ChatContract.View2.codes.typeApproving)

        val approveSubscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onFinish() {
                // The outcome rests on isReceivedValue(). When it is false, mode 5 and the approve
                // control are restored so the user can try again.
                if (isReceivedValue()) {
                    resetChatMode()
                    val message = ResourceUtils.getString(R.string.chatlib_chatbox_request_approvemessage)
                    ToastUtils.showShort(message)
                } else {
                    targetProfile.chatMode = 5
                    view?.showChatMode(ChatContract.View2.codes.typeApprove)
                }
            }

            override fun onSuccess(model: ApiResponse) {
                // Other listeners learn of the approval through the event bus, keyed by target id
                // and the conversation type as a string.
                EventBus.getInstance().post(ApproveChatRequestEvent(targetProfile.targetId, ChatHelper.conversationTypeToString(conversationType)))

            }

            // API errors show the server message only when one is given. Network errors always
            // show the fixed network-error text.
            override fun onApiError(code: Int, message: String?) {
                message?.run {
                    ToastUtils.showShort(message)
                }
            }

            override fun onNetworkError() {
                ToastUtils.showShort(R.string.network_error)
            }
        }

        // The approve call sends the decoded user id, not the raw targetId.
        mApi.approveChatMessage(ChatApprove(UserIdEncoder.decodeUserId(targetProfile.targetId)))
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(approveSubscriber)
        addDisposable(approveSubscriber.disposable)
    }

    private fun sendRequest() {
        // Mode 3 marks the request as in flight. onFinish then moves it to 4 on success or back to
        // 2 on failure.
        targetProfile.chatMode = 3
        view?.showChatMode(ChatContract.View2.codes.typeRequesting)

        val sendSubscriber = object : ApiSubscriber<ApiResponse>() {
            // Set only in onSuccess and read in onFinish, both to choose the mode and to report
            // the outcome to analytics. API and network errors show nothing, so they surface only
            // as the mode returning to 2.
            var isSuc: Boolean = false
            override fun onFinish() {
                // extraParams is copied into a mutable map for the analytics call.
                ChatAnalytics.logRequestMessage(mCurrentPageName, extraParams.toMutableMap(), isSuc)
                if (isSuc) {
                    targetProfile.chatMode = 4
                    view?.showChatMode(ChatContract.View2.codes.typeRequested)
                } else {
                    targetProfile.chatMode = 2
                    view?.showChatMode(ChatContract.View2.codes.typeRequest)
                }
            }

            override fun onSuccess(model: ApiResponse) {
                isSuc = true
            }

            override fun onApiError(code: Int, message: String) {
            }

            override fun onNetworkError() {
            }
        }

        // Unlike approveRequest, this call passes targetProfile.targetId without decoding it.
        mApi.requestChatMessage(ChatRequest(targetProfile.targetId, ""))
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(sendSubscriber)

        addDisposable(sendSubscriber.disposable)
    }

    override fun isCurrentChatMessage(message: Message?): Boolean {
        // A message belongs to this chat only if its conversation type matches and its peer id
        // matches the target. For sent messages the peer is the message's targetId; for received
        // ones it is senderUserId. Any other direction returns false.
        return (message != null
                && message.conversationType == conversationType
                && when (message.messageDirection) {
            Message.MessageDirection.SEND -> {
                targetProfile?.targetId == message.targetId
            }
            Message.MessageDirection.RECEIVE -> {
                targetProfile?.targetId == message.senderUserId
            }
            else -> false
        })
    }


    override val extraParams: Map<String, Any>
        get() = ChatAnalytics.buildCommonParams().apply {
            this["chat_message_group"] = "private"
        }
}
