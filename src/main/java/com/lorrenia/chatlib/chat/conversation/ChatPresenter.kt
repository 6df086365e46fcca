/*
 * Drives a chat screen on top of ChatManager and the EventBus. It keeps one ordered list of rows,
 * made of time headers and message models, and hands the view a fresh copy of that list, with an
 * optional connection banner placed first. Rows enter the list from three sources: history pages
 * loaded by reload and loadHistory, incoming messages from EventBus subscriptions, and send
 * results from MessageSendResult events. Every subscription is observed on the main thread, so
 * messageList is only touched there. Subclasses decide which messages belong to this chat, supply
 * analytics parameters and handle user info and view-state clearing. attachView subscribes once,
 * and setIntent starts a full reload.
 */
package com.lorrenia.chatlib.chat.conversation

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.chat.ConversationMessage
import com.lorrenia.chatlib.bean.chat.CustomShareMessageSender
import com.lorrenia.chatlib.bean.chat.ImageMessageSender
import com.lorrenia.chatlib.bean.chat.RecordingMessageSender
import com.lorrenia.chatlib.bean.chat.ShareMessageSender
import com.lorrenia.chatlib.bean.chat.TextMessageSender
import com.lorrenia.chatlib.bean.chat.VoiceMessageSender
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.ChatContract
import com.lorrenia.chatlib.chat.messages.UnsupportedMessageCell
import com.lorrenia.chatlib.chat.message.delegate.OtherMessageDelegate
import com.lorrenia.chatlib.chat.message.delegate.SelfMessageDelegate
import com.lorrenia.chatlib.chat.imagecell.ReceivedImageDelegate
import com.lorrenia.chatlib.chat.imagecell.SelfImageDelegate
import com.lorrenia.chatlib.chat.notice.InfoMessageCell
import com.lorrenia.chatlib.chat.notice.NotificationMessageCell
import com.lorrenia.chatlib.chat.notice.TimeMessageCell
import com.lorrenia.chatlib.chat.recording.RecordingAdapter
import com.lorrenia.chatlib.chat.recording.SelfRecordingAdapter
import com.lorrenia.chatlib.chat.share.CustomShareCell
import com.lorrenia.chatlib.chat.share.PostShareCell
import com.lorrenia.chatlib.chat.share.ShareCardActivityDelegate
import com.lorrenia.chatlib.chat.share.ShareCardDelegate
import com.lorrenia.chatlib.chat.voicecell.ReceivedVoiceDelegate
import com.lorrenia.chatlib.chat.voicecell.SelfVoiceDelegate
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.connection.ConnectionStateAdapter
import com.lorrenia.chatlib.event2.ConnectionStatusEvent
import com.lorrenia.chatlib.event2.ConversationClearedEvent
import com.lorrenia.chatlib.event2.DeclineChatRequestEvent
import com.lorrenia.chatlib.event2.MessageSendResult
import com.lorrenia.chatlib.event2.VoiceEvent
import com.lorrenia.chatlib.network.ChatHttpClient
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.voice.VoicePlayer
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.TimeFormatter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.event.ChatMessageReceivedEvent
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.user.model.BlockEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Subclasses must implement isCurrentChatMessage, because every event handler uses it to drop
 * messages from other conversations before touching the list.
 */
abstract class ChatPresenter : ChatContract.ChatPresenter() {
    private val tag = javaClass.simpleName

    /**
     * Lazy, so the page name is read from StateManager on first use and kept for the presenter's
     * lifetime, with an empty string when none is set.
     */
    protected val mCurrentPageName by lazy { StateManager.getInstance().topPageName ?: "" }
    protected val mSourceName by lazy { StateManager.getInstance().sourceName ?: "" }
    protected val mApi by lazy { ChatHttpClient.api }

    /**
     * Holds time headers and MessageInfo models in display order; the connection banner is never
     * stored here, only added in refreshView.
     */
    protected val messageList = ArrayList<Any>()
    /**
     * Index at which older history pages are inserted; reload sets it to 0, so older pages land at
     * the front.
     */
    protected var loadOffset = 0
    private var subscribed = false
    protected var targetProfile: ChatTargetProfileBean = ChatTargetProfileBean()
    protected var inputState: InfoMessageCell.InfoMessageModel? = null

    private var connectionModel: ConnectionStateAdapter.ConnectionStateModel? = null
    /**
     * Starts at 1, the value the code treats as connected, so no banner is shown until a different
     * status arrives.
     */
    private var connectionStatus = 1

    protected var conversationType: Conversation.ConversationType? = null

    override fun getViewClass(): Class<*> {
        return ChatContract.View2::class.java
    }

    /**
     * Every new intent rebuilds the conversation from scratch through reload.
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        reload()
    }

    /**
     * Clears unread counts each time the screen resumes, and not only when history loads.
     */
    override fun markResumed() {
        super.markResumed()
        ChatManager.getInstance().clearUnreadStatus(conversationType, targetProfile.targetId)
    }

    private fun subscribeEvents() {
        // The flag keeps repeated attachView calls from adding a second set of subscriptions,
        // which would add each incoming message twice.
        if (!subscribed) {
            subscribed = true

            // This is the only subscription that uses observeSticky; the status is passed to
            // updateConnectionStatus, which ignores repeats.
            addDisposable(EventBus.getDefault().observeSticky(ConnectionStatusEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { connectionEvent ->
                        updateConnectionStatus(connectionEvent.status)
                    })

            addDisposable(EventBus.getDefault().observe(ChatMessageReceivedEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { messageEvent ->
                        val message = messageEvent.message as Message
                        // Messages for other conversations are ignored; for this chat the model is
                        // appended, the message is marked read only while the screen is started,
                        // and the chat mode returns to normal.
                        if (isCurrentChatMessage(message)) {
                            // buildModel can return null for outgoing messages of an unknown type,
                            // and `also` then skips addModel.
                            buildModel(message)?.also(::addModel)
                            if (isStarted) {
                                ChatManager.getInstance().markMessageRead(message, null)
                            }
                            resetChatMode()
                            view?.onNewMessage()
                        }
                    })

            addDisposable(EventBus.getDefault().observe(MessageSendResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { messageEvent ->
                        val message = messageEvent.message
                        if (isCurrentChatMessage(message)) {
                            // Maps error codes 1 to 5 to toast strings, so code 3 shows the
                            // not-in-group text; any other code, including success, shows no
                            // toast.
                            val toastRes = when (messageEvent.errorCode) {
                                1 -> {
                                    R.string.chatlib_send_message_error_default
                                }
                                2 -> {
                                    R.string.chatlib_send_message_error_reject_by_block
                                }
                                3 -> {
                                    R.string.chatlib_send_message_error_not_in_group
                                }
                                4 -> {
                                    R.string.chatlib_send_message_error_send_over_frequency
                                }
                                5 -> {
                                    R.string.chatlib_send_message_error_size_out_of_limit
                                }
                                else -> null
                            }
                            toastRes?.also(ToastUtils::showShort)

                            // Analytics record only the final outcomes SENT and FAILED; statuses
                            // in between are not logged but still update the row below.
                            message.sentStatus?.also {
                                when (it) {
                                    Message.SentStatus.SENT -> {
                                        ChatAnalytics.logSendMessage(mCurrentPageName, extraParams.toMutableMap(), message, true)
                                    }
                                    Message.SentStatus.FAILED -> {
                                        ChatAnalytics.logSendMessage(mCurrentPageName, extraParams.toMutableMap(), message, false)
                                    }
                                    else -> {}
                                }
                            }
                            // The row is updated whether or not an error toast was shown, so a
                            // failed message still shows its failed status.
                            updateMessage(message)
                        }
                    })

            addDisposable(EventBus.getDefault().observe(VoiceEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event ->
                        view?.showMessage(event.model)
                    })

            addDisposable(EventBus.getDefault().observe(BlockEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Only blocking events for the user this chat targets matter; the raw user
                        // id is encoded first so it can be compared with targetProfile.targetId.
                        if (it.isBlocked) {
                            val targetId = UserIdEncoder.encodeUserId(it.userID)
                            if (TextUtils.equals(targetId, targetProfile.targetId)) {
                                // Private-conversation messages are deleted before the reload, so
                                // the reload reads the emptied history.
                                ChatManager.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, targetId, null)
                                reload()
                            }
                        }
                    })

            addDisposable(EventBus.getDefault().observe(ConversationClearedEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event ->
                        if (targetProfile.targetId == event.targetId) {
                            reload()
                        }
                    })

            addDisposable(EventBus.getDefault().observe(UserInfo::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { userInfo ->
                        onUserInfoUpdated(userInfo)
                    })
        }
    }

    /**
     * Resets list, paging offset and input state before anything is loaded, so rows from a
     * previous target cannot mix with the new one.
     */
    override fun reload() {
        messageList.clear()
        loadOffset = 0
        inputState = null

        clearViewState()
        // Shows the mode for targetProfile.chatMode right away, before any history arrives.
        updateViewState()

        loadHeader()

        // Draft load failures are ignored; the input simply stays empty.
        ChatManager.getInstance().getDraft(conversationType, targetProfile.targetId, object : ChatManager.ResultCallback2<String>() {
            override fun onSuccess(draftContent: String?) {
                if (draftContent != null) {
                    view?.showDraft(draftContent)
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
            }
        })

        // Passing -1 as the message id asks for the latest page of pageSize (20) messages.
        ChatManager.getInstance().getHistoryMessages(conversationType, targetProfile.targetId, -1, pageSize, object : ChatManager.ResultCallback2<List<Message>>() {
            override fun onSuccess(messages: List<Message>) {
                // Copied into a mutable list so it can be reversed without touching the list the
                // callback received.
                val bakMessages = messages.toMutableList()

                if (!bakMessages.isEmpty()) {
                    bakMessages.reverse()
                    val models = bakMessages.mapNotNull(::buildModel)
                    // false appends at the end, so addModels compares times against existing rows
                    // and scrolls to the bottom.
                    addModels(models, false)
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
            }
        })

        ChatManager.getInstance().clearUnreadStatus(conversationType, targetProfile.targetId)
    }

    /**
     * Pages further back using the id of the first MessageInfo in the list; each path, including
     * errors, ends by calling setLoading(false) so the view's loading state is always cleared.
     */
    override fun loadHistory() {
        val oldestMessageId = findOldestMessageId()
        if (oldestMessageId > 0) {
            ChatManager.getInstance().getHistoryMessages(conversationType, targetProfile.targetId, oldestMessageId,
                    pageSize, object : ChatManager.ResultCallback2<List<Message>>() {
                override fun onSuccess(messages: List<Message>) {
                    if (!messages.isEmpty()) {
                        // Reverses the callback's list in place before building models, the same
                        // step reload takes on its copy.
                        Collections.reverse(messages)
                        val models = messages.mapNotNull(::buildModel)
                        // true inserts at loadOffset without scrolling, so the reader's position
                        // is kept while older rows appear above.
                        addModels(models, true)
                    }
                    view?.setLoading(false)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    view?.setLoading(false)
                }
            })
        } else {
            view?.setLoading(false)
        }
    }

    override fun attachView(view: ChatContract.View2) {
        super.attachView(view)

        // Logs the page event before subscribing, so analytics fire on every attach while the
        // subscriptions are made only once.
        ChatAnalytics.logPageEvent(mCurrentPageName, extraParams)

        subscribeEvents()
    }

    override fun sendText(content: String) {
        // Empty text is dropped here; the other send methods, apart from sendImage, forward their
        // input without checks.
        if (!TextUtils.isEmpty(content)) {
            send(TextMessageSender(targetProfile.targetId, conversationType, content))
        }
    }

    override fun sendImage(imagePath: String?) {
        // A null or empty path is dropped without any feedback to the user.
        if (imagePath.isNullOrEmpty()) {
            return
        }
        val messageSender = ImageMessageSender(targetProfile.targetId, conversationType, imagePath)
        send(messageSender)
    }

    override fun sendVoice(path: String, duration: Int) {
        val sender = VoiceMessageSender(targetProfile.targetId, conversationType, path, duration)
        send(sender)
    }

    override fun sendRecording(share: ChatRecordingBean) {
        val sender = RecordingMessageSender(targetProfile.targetId, conversationType, share)
        send(sender)
    }

    override fun sendShare(share: ChatShareBean) {
        val sender = ShareMessageSender(targetProfile.targetId, conversationType, share)
        send(sender)
    }

    override fun sendCustomShare(share: ChatShareBean) {
        val sender = CustomShareMessageSender(targetProfile.targetId, conversationType, share)
        send(sender)
    }

    override fun saveDraft(draftContent: String?) {
        ChatManager.getInstance().saveDraft(conversationType, targetProfile.targetId, draftContent)
    }

    private fun updateConnectionStatus(status: Int) {
        // Repeated reports of the same status return early, so the banner and the delayed removal
        // are not scheduled again.
        if (connectionStatus != status) {
            connectionStatus = status

            // The banner model is reused while it exists, so the row stays the same object while
            // its state changes.
            if (connectionModel == null) {
                connectionModel = ConnectionStateAdapter.ConnectionStateModel()
            }
            // Example: a status of 2 after 1 creates the model with state 2, and refreshView
            // places it first; a later 1 sets state 1 and schedules its removal.
            connectionModel?.state = connectionStatus

            if (connectionStatus == 1) {
                // The connected state stays on screen for 2000 ms before the banner is dropped.
                // The delayed task clears connectionModel only if the status is still connected.
                HandlerUtils.postDelayed({
                    if (connectionStatus == 1) {
                        connectionModel = null
                        refreshView()
                    }
                }, 2000)
            }
            com.quavarex.lego.Lego.markChanged(connectionModel)
            refreshView()
        }
    }

    /**
     * Adds nothing to messageList; in this class a sent message reaches the list through
     * updateMessage when its MessageSendResult event arrives.
     */
    private fun send(sender: ConversationMessage) {
        ChatManager.getInstance().sendMessage(sender)
    }

    private fun buildModel(message: Message?): MessageInfo? {
        if (message == null) {
            return null
        }

        val isOutgoing = isOutgoing(message)
        // Content type and direction choose the model. SharePostMessage and InviteCollabMessage
        // share the recording models, an information notice looks the same in both directions, and
        // any other content becomes an unsupported placeholder when received but null when sent,
        // so unknown outgoing messages are never shown.
        val model = when (message.content) {
            is TextMessage -> if (isOutgoing) SelfMessageDelegate.SelfMessageModel() else OtherMessageDelegate.OtherMessageModel()
            is ImageMessage -> if (isOutgoing) SelfImageDelegate.SelfImageModel() else ReceivedImageDelegate.ReceivedImageModel()
            is VoiceMessage -> if (isOutgoing) SelfVoiceDelegate.SelfVoiceModel() else ReceivedVoiceDelegate.VoiceItemModel()
            is SharePostMessage -> if (isOutgoing) SelfRecordingAdapter.SelfRecordingModel() else RecordingAdapter.RecordingModel()
            is InviteCollabMessage -> if (isOutgoing) SelfRecordingAdapter.SelfRecordingModel() else RecordingAdapter.RecordingModel()
            is InformationNotificationMessage -> NotificationMessageCell.NotificationMessageModel()
            is CustomShareMessage -> if (isOutgoing) ShareCardActivityDelegate.ActivityShareCardModel() else CustomShareCell.CustomShareItem()
            is PostShareMessage -> if (isOutgoing) ShareCardDelegate.ShareCardModel() else PostShareCell.PostShareItem()
            else -> if (isOutgoing) null else UnsupportedMessageCell.UnsupportedMessageModel()
        }

        // Goes through the open bindMessage so subclasses can add data to every model built here.
        bindMessage(model, message)

        return model
    }

    private fun addModels(models: List<MessageInfo>, addToTop: Boolean) {
        if (models.isNotEmpty()) {
            // When prepending, the time starts at 0, so the first loaded model always gets a time
            // header.
            var lastMsgTime = 0L
            val showTimeList = mutableListOf<Any>()
            if (addToTop.not()) {
                lastMsgTime = findLastMessageTime()
            }
            for (model in models) {
                // A header is inserted whenever the gap to the previous model exceeds timeGapMs
                // (120000 ms). Example: times 1000, 50000 and 200000 starting from 0 give headers
                // before 1000 and 200000, but not before 50000, whose gap is only 49000.
                if (lastMsgTime == 0L || model.sentTime - lastMsgTime > timeGapMs) {
                    showTimeList.add(TimeMessageCell.TimeMessageModel(formatTime(model.sentTime)))
                }
                lastMsgTime = model.sentTime
                showTimeList.add(model)
            }

            if (addToTop) {
                // Headers and models go in as one block, so the order built above is kept within
                // the list.
                messageList.addAll(loadOffset, showTimeList)
            } else {
                messageList.addAll(showTimeList)
            }

            refreshView()
            if (addToTop.not()) {
                view?.scrollToBottom(false)
            }
            Log.d(tag, "addDataToModels: ${messageList.size}/${addToTop}")
        }
    }

    /**
     * Single-message version of addModels: one header check against the newest row, then an
     * append, with no scrolling here.
     */
    private fun addModel(it: MessageInfo?) {
        if (it != null) {
            val lastMsgTime = findLastMessageTime()
            if (lastMsgTime == 0L || it.sentTime - lastMsgTime > timeGapMs) {
                messageList.add(TimeMessageCell.TimeMessageModel(formatTime(it.sentTime)))
            }
            messageList.add(it)
            refreshView()
        }
    }

    private fun updateMessage(message: Message?) {
        if (message != null) {
            Log.d(tag, "message update: ->${message.uId}${message.sentStatus}")
            // Matches by messageId, so a send result replaces its existing row in place instead of
            // adding a duplicate.
            val foundModel = messageList.firstOrNull {
                it is MessageInfo && it.messageId == message.messageId
            }

            if (foundModel == null) {
                // No existing row yet, as for a freshly sent message, so it is appended as a new
                // model and the view scrolls smoothly to the bottom.
                addModel(buildModel(message))
                view?.scrollToBottom(true)
            } else {
                Log.d(tag, "message update find: ->${message.sentStatus}")
                val targetMessage = foundModel as MessageInfo
                // Rebinding the same model object lets the view redraw just that row through
                // showMessage.
                targetMessage.bindMessage(message)
                view?.showMessage(targetMessage)
            }
        }
    }

    /**
     * Called when a message for this chat arrives, switching request, blocked and other restricted
     * modes back to normal.
     */
    protected fun resetChatMode() {
        //更新chatMode
        if (targetProfile.chatMode != 1) {
            targetProfile.chatMode = 1
            view?.showChatMode(ChatContract.View2.codes.normal)
        }
    }

    private fun updateViewState() {
        // Mode 2 depends on the entry source: opened from "chat_list_request" it shows
        // requestLoading, otherwise requestNormal; mode 4 always shows requestLoading, and unknown
        // modes fall back to normal.
        val progressCode = when (targetProfile.chatMode) {
            1 -> {
                ChatContract.View2.codes.normal
            }

            2 -> {
                if ("chat_list_request" == mSourceName) {
                    ChatContract.View2.codes.requestLoading
                } else {
                    ChatContract.View2.codes.requestNormal
                }

            }

            3 -> {
                ChatContract.View2.codes.blockedMode
            }

            4 -> {
                ChatContract.View2.codes.requestLoading
            }

            5 -> {
                ChatContract.View2.codes.restrictedMode
            }

            6 -> {
                ChatContract.View2.codes.limitedMode
            }

            else -> ChatContract.View2.codes.normal
        }
        view?.showChatMode(progressCode)
    }

    override fun declineRequest() {
        // The conversation type is converted to a string for the event; the chat is closed right
        // after posting, whatever happens to the event.
        val event = DeclineChatRequestEvent(targetProfile.targetId, ChatHelper.conversationTypeToString(conversationType))
        EventBus.getDefault().post(event)
        view?.closeChat()
    }

    protected fun refreshView() {
        // Sends a new list, so the banner can be placed first without shifting indexes in
        // messageList, which loadOffset and the lookups rely on.
        val models = mutableListOf<Any>()
        models.addAll(messageList)
        if (connectionModel != null) {
            models.add(0, connectionModel!!)// 在网络状态不对时显示
        }
        view?.showMessages(models)
    }

    protected abstract fun onUserInfoUpdated(user: UserInfo?)
    protected abstract fun isCurrentChatMessage(message: Message?): Boolean

    protected abstract fun clearViewState()

    protected fun isOutgoing(message: Message): Boolean {
        return message.messageDirection == Message.MessageDirection.SEND
    }

    /**
     * Sent times are treated as milliseconds.
     */
    private fun formatTime(time: Long): String {
        return TimeFormatter.format(time, TimeUnit.MILLISECONDS)
    }

    protected abstract val extraParams: Map<String, Any>

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        // Releases the shared VoicePlayer instance whenever the view detaches, even when the
        // instance is kept.
        VoicePlayer.getInstance().release()
    }

    /**
     * Open hook used for every built model; the default just binds the message and ignores a null
     * model.
     */
    open fun bindMessage(model: MessageInfo?, message: Message?) {
        model?.bindMessage(message)
    }

    private fun findLastMessageTime(): Long {
        // Scans backward from the newest row to index 1 and returns the sentTime of the first
        // MessageInfo found; with no such row in that range it returns 0L, which makes the next
        // model get a header.
        for (i in messageList.size - 1 downTo 1) {
            val model = messageList[i]
            if (model is MessageInfo) return model.sentTime
        }
        return 0L
    }

    private fun findOldestMessageId(): Int {
        // Uses the first MessageInfo, skipping time headers; 0 means the list has no message yet,
        // which loadHistory treats as nothing older to load.
        val firstModel = messageList.firstOrNull() { it is MessageInfo }
        if (firstModel != null && firstModel is MessageInfo) {
            return firstModel.messageId
        }
        return 0
    }

    companion object {
        /**
         * Companion values are shared by every presenter instance.
         */
        private var pageSize = 20 //每次请求数量
        private var timeGapMs = 2 * 60 * 1000L //间隔两分钟才显示时间
    }

}
