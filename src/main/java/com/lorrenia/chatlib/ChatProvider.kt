/*
 * Exposes the chat module to the rest of the app as an IChatService, with most service methods
 * forwarding straight to a chat singleton or a push library helper. init wires URL routes to chat
 * activities and adds a model factory. initChat separately starts the chat helper with a context,
 * and init does not call it. Cached lookups return null on a miss, while refreshes, unread counts
 * and latest items come back from the delegates as RxJava Observables.
 */
package com.lorrenia.chatlib

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quavarex.service.annotation.ServiceProvider
import com.lorrenia.chatlib.cache.ChatInfoCache
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.chatlib.group.edit.ChatEditTextActivity
import com.lorrenia.chatlib.group.edit.ChatRemoveMemberActivity
import com.lorrenia.chatlib.group.edit.GroupMembersActivity
import com.lorrenia.chatlib.inbox.InboxActivity
import com.lorrenia.chatlib.inbox.InboxRepository
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.ChatEntity
import com.lorrenia.quasato.chatinterfacelib.IChatService
import com.lorrenia.quasato.chatinterfacelib.bean.ChatConversationBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatGroupInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.model.UserModel

import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import io.rong.push.core.PushRegistrationService
import io.rong.push.core.PushUtils

/**
 * Implements IChatService by delegating to the SMRongChatHelper, ChatInfoCache,
 * ChatRequestStore and InboxRepository singletons. This class keeps no state of its own.
 */
@ServiceProvider
class ChatProvider : IChatService {
    /**
     * Does registration only; connecting the chat client is left to initChat.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun init() {
        registerRoutes()
        com.quavarex.lego.Lego.addFactory(com.quavarex.lego.factory.ChatModelAdapter::class.java)
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun initChat(context: Context) {
        SMRongChatHelper.getInstance().init(context)
    }

    /**
     * Hands the token refresh to the push registration service as enqueued work, tagged with a
     * pushType extra of FCM.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun onFcmTokenRefresh(context: Context) {
        val intent = Intent(context, PushRegistrationService::class.java)
        intent.putExtra("pushType", "FCM")
        PushRegistrationService.enqueueWork(context, intent)
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun disconnectChat() {
        SMRongChatHelper.getInstance().disconnect()
    }

    /**
     * Sharing to chat is offered only when the helper reports isReady.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun canShareToChat(): Boolean {
        return SMRongChatHelper.getInstance().isReady()
    }

    /**
     * Reads the local cache only and copies id, name and portrait. A miss returns null without
     * fetching; updateUserInfo is the path that goes through fetchUser.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun getUserInfo(userImId: String): ChatUserInfoBean? {
        ChatInfoCache.getInstance().getUserInfo(userImId)?.let { info ->
            return ChatUserInfoBean(info.userId, info.name, info.portraitUri)
        }
        return null
    }

    /**
     * Same cache-only pattern as getUserInfo: a group that is not cached yields null.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun getGroupInfo(groupId: String): ChatGroupInfoBean? {
        ChatInfoCache.getInstance().getGroup(groupId)?.let {
            return ChatGroupInfoBean(it.id, it.name, it.portraitUri)
        }
        return null
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun updateUserInfo(userId: String?): Observable<ChatUserBean> = ChatInfoCache.getInstance().fetchUser(userId)

    @com.quavarex.service.annotation.ServiceMethod
    override fun updateGroupInfo(groupId: String?): Observable<GroupDetailBean> = ChatInfoCache.getInstance().fetchGroup(groupId)

    @com.quavarex.service.annotation.ServiceMethod
    override fun getConversationUnreadCount(): Observable<Int> = SMRongChatHelper.getInstance().totalUnreadCount

    /**
     * Counts unread request messages stored for the current user id. Nothing here syncs from the
     * server first; that is syncRequestMessageFromServer.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun getRequestMessageUnreadCount(): Long = ChatRequestStore.getInstance().countNotReadByOwnerId(SMRongChatHelper.getInstance().currentUserId)

    /**
     * Each Conversation the helper emits is converted to the interface bean by ConversationMapper.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun getLastestConversation(): Observable<ChatConversationBean> = SMRongChatHelper.getInstance().getLatestConversation().map(ConversationMapper)

    /**
     * The current user id is read once when this is called, so the returned stream stays bound to
     * that owner.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun getLastestRequestMessage(): Observable<List<ChatEntity>> = ChatRequestStore.getInstance().observeUnreadMessageByOwnerId(SMRongChatHelper.getInstance().currentUserId)

    @com.quavarex.service.annotation.ServiceMethod
    override fun syncRequestMessageFromServer(): Observable<List<ChatEntity>> = InboxRepository.getRequestMessages()

    @com.quavarex.service.annotation.ServiceMethod
    override fun updateImToken(token: String): Boolean = SMRongChatHelper.getInstance().updateToken(token)

    @com.quavarex.service.annotation.ServiceMethod
    override fun cleanImToken() {
        SMRongChatHelper.getInstance().clearToken()
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun hasImToken(): Boolean = SMRongChatHelper.getInstance().hasToken()

    /**
     * Only the private conversation with this target is removed; a group conversation with the
     * same id is left alone.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun removePrivateConversation(targetId: String) {
        SMRongChatHelper.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null)
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun sendShareRecordingMessage(chatRecordingBean: ChatRecordingBean, targetUserId: String) {
        SMRongChatHelper.getInstance().sendRecording(chatRecordingBean, targetUserId)
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun sendCustomShareMessage(chatShareBean: ChatShareBean, targetUserId: String) {
        SMRongChatHelper.getInstance().sendShare(chatShareBean, targetUserId)
    }

    /**
     * Takes the same arguments as sendCustomShareMessage but forwards to sendCustomShare rather
     * than sendShare.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun sendCustomShareMessageV2(chatShareBean: ChatShareBean, targetUserId: String) {
        SMRongChatHelper.getInstance().sendCustomShare(chatShareBean, targetUserId)
    }

    /**
     * Any exception from decoding is logged and turned into null. Callers therefore get null both
     * for input that fails to decode and when decode itself returns null.
     */
    @com.quavarex.service.annotation.ServiceMethod
    override fun decodeMessage(msg: String): Bundle? {
        try {
            return PushUtils.decode(msg)
        } catch (e: Exception) {
            LogUtils.errorWithCause("PushUtils.decode() Error!!!", e)
        }
        return null
    }

    @com.quavarex.service.annotation.ServiceMethod
    override fun launchPrivateChatByUserModel(context: Context, user: UserModel) {
        ChatActivity.launchFromUser(context, user)
    }

    /**
     * Each pattern is a regular expression anchored only at the start of the path. The first
     * accepts /chat with up to two optional slashes, followed by the end or a question mark. So
     * /chat, /chat// and /chat/?x match, but /chat/group/detail does not and is left to its own
     * route. The remaining patterns match any path with that prefix.
     */
    private fun registerRoutes() {
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chat/?/?(?:\\?|\$)", ChatActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chatinbox/?", InboxActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chat/group/detail", ChatGroupDetailActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chat/create/conversation", CreateConversationActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chat/remove/member", ChatRemoveMemberActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chat/group/members", GroupMembersActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.griffin.Route("^/chat/edittext", ChatEditTextActivity::class.java), true)
    }
}
