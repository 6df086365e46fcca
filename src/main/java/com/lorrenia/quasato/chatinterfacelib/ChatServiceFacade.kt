/*
 * Gives callers, Java ones included through @JvmStatic, one static entry point to the chat feature
 * by forwarding each call to an IChatService found on first use. When no service is found, most
 * calls do nothing or fall back to false or 0L, while the Observable-returning ones pass their
 * nullable result through requireRegistered. The two info getters skip the service for null or
 * empty ids. Removing a private conversation first runs the id through UserIdEncoder.
 */
package com.lorrenia.quasato.chatinterfacelib

import android.content.Context
import android.os.Bundle
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.chatinterfacelib.bean.ChatGroupInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserInfoBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.zeldaplugin.service.IService
import com.lorrenia.zeldaplugin.service.requireRegistered

object ChatServiceFacade {

    /**
     * The lookup runs once, on the first read of service, and its result is cached even when it is
     * null, so a service registered after that first read is never picked up by this object.
     */
    private val serviceLazy = lazy {
        IService.getService(IChatService::class.java)
    }

    /**
     * Nullable, so every forwarding call below uses a safe call and silently skips the work when
     * no implementation was found.
     */
    val service: IChatService? by serviceLazy

    @JvmStatic
    fun startChat(context: Context) {
        service?.initChat(context)
    }

    @JvmStatic
    fun refreshFcmToken(context: Context) {
        service?.onFcmTokenRefresh(context)
    }

    @JvmStatic
    fun disconnect() {
        service?.disconnectChat()
    }

    @JvmStatic
    fun canShareToChat() = service?.canShareToChat() ?: false

    @JvmStatic
    fun getUserInfo(targetId: String?): ChatUserInfoBean? {
        // takeIf turns both null and "" into null, so the service is never asked about an empty
        // id; for example getUserInfo("") returns null without reading service at all.
        return targetId.takeIf { !it.isNullOrEmpty() }?.let { service?.getUserInfo(it) }
    }

    /**
     * 刷新用户信息
     * @param targetId String
     */
    @JvmStatic
    fun refreshUserInfo(targetId: String?) = service?.updateUserInfo(targetId).requireRegistered()

    @JvmStatic
    fun getGroupInfo(groupId: String?): ChatGroupInfoBean? {
        // Same guard as getUserInfo: a null or empty group id returns null before the service is
        // touched.
        return groupId.takeIf { !it.isNullOrEmpty() }?.let { service?.getGroupInfo(it) }
    }

    /**
     *  刷新群信息
     * @param targetId String
     */
    @JvmStatic
    fun refreshGroupInfo(targetId: String?) = service?.updateGroupInfo(targetId).requireRegistered()

    @JvmStatic
    fun getConversationUnreadCount() = service?.getConversationUnreadCount().requireRegistered()

    /**
     * Unlike the Observable getters around it, this count falls back to 0L when no service is
     * registered.
     */
    @JvmStatic
    fun getRequestMessageUnreadCount() = service?.getRequestMessageUnreadCount() ?: 0L

    @JvmStatic
    fun getLastestConversation() = service?.getLastestConversation().requireRegistered()

    @JvmStatic
    fun getLastestRequestMessage() = service?.getLastestRequestMessage().requireRegistered()

    @JvmStatic
    fun syncRequestMessageFromServer() = service?.syncRequestMessageFromServer().requireRegistered()

    @JvmStatic
    fun updateImToken(token: String) {
        service?.updateImToken(token)
    }

    @JvmStatic
    fun cleanImToken() {
        service?.cleanImToken()
    }

    @JvmStatic
    fun hasImToken() = service?.hasImToken() ?: false

    @JvmStatic
    fun removePrivateConversation(userId: String) {
        // The service receives the encoded id; an id containing any character outside the
        // encoder's table encodes to an empty string, and that empty string is what gets
        // forwarded.
        val encodeId = UserIdEncoder.encodeUserId(userId)
        service?.removePrivateConversation(encodeId)
    }

    /**
     * 发送录音消息给指定用户
     * @param recordingBean ChatRecordingBean
     * @param userId String
     */
    @JvmStatic
    fun sendShareRecordingMessage(recordingBean: ChatRecordingBean, userId: String) {
        service?.sendShareRecordingMessage(recordingBean, userId)
    }

    @JvmStatic
    fun sendCustomShareMessage(shareBean: ChatShareBean, userId: String) {
        service?.sendCustomShareMessage(shareBean, userId)
    }

    @JvmStatic
    fun sendCustomShareMessageV2(shareBean: ChatShareBean, userId: String) {
        service?.sendCustomShareMessageV2(shareBean, userId)
    }

    @JvmStatic
    fun decodeMessage(message: String): Bundle? {
        return service?.decodeMessage(message)
    }

    @JvmStatic
    fun launchPrivateChatByUserModel(context: Context, userModel: UserModel) {
        service?.launchPrivateChatByUserModel(context, userModel)
    }

    /**
     * 打开消息中心
     */
    @JvmStatic
    fun openChatInbox(context: Context) {
        // Goes only through the URL router, so it works even when no chat service is registered.
        UrlRouter.openUrl(context, "sm://chatinbox/")
    }
}
