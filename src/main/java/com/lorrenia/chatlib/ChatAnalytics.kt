/*
 * Turns chat and push-notification activity into analytics events sent through the EventLogger
 * singleton. Each method builds a parameter map, often seeded by buildCommonParams with the chat
 * connection state. It then reports the map under a page name as a receive, show, click, forbidden
 * or generic logged event. The object holds no state of its own; connection flags are read from
 * SMRongChatHelper at the moment each event is built.
 */
package com.lorrenia.chatlib

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils

import io.rong.imlib.RongIMClient
import io.rong.imlib.ipc.RongService
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

object ChatAnalytics {

    /**
     * Always records the receipt first, then at most one more event. A forbidden event is logged
     * when the system reports notifications disabled for the app; otherwise a show event is logged
     * only when showNotificationFail is false. So with notifications enabled and
     * showNotificationFail true, only the receive event is sent. The same param map is passed to
     * every call.
     */
    fun logPushNotification(context: Context, notification: NotificationBean, showNotificationFail: Boolean) {
        val param = HashMap<String, Any>()
        param["push_id"] = notification.id
        param["action"] = notification.actionUrl
        EventLogger.getInstance().trackReceive("push", null, null, param)
        val isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!isEnabled) {
            EventLogger.getInstance().trackForbidden("push", null, null, param)
        } else if (!showNotificationFail) {
            EventLogger.getInstance().trackShow("push", null, null, param)
        }
    }

    /**
     * When the caller passes a map, that map itself is written to and gains the two chat_message
     * keys; a null map gets a fresh HashMap instead.
     */
    fun logSendMessage(page: String?, params: MutableMap<String, Any>?, message: Message, success: Boolean) {
        val p = params ?: HashMap<String, Any>()
        p["chat_message_type"] = getMessageType(message)
        p["chat_message_result"] = if (success) "success" else "fail"
        EventLogger.getInstance().trackClick(page, "chat_send_message", null, p)
    }

    /**
     * Mirrors logSendMessage under the same click name, but fixes the message type to request
     * instead of deriving it from message content.
     */
    fun logRequestMessage(page: String?, params: MutableMap<String, Any>?, success: Boolean) {
        val p = params ?: HashMap<String, Any>()
        p["chat_message_type"] = "request"
        p["chat_message_result"] = if (success) "success" else "fail"
        EventLogger.getInstance().trackClick(page, "chat_send_message", null, p)
    }

    fun logPageShow(page: String?) {
        EventLogger.getInstance().trackShow(page, null, null, buildCommonParams())
    }

    /**
     * The result field is added only when errorCode is non-null. It joins the code's value, its
     * message (empty text when null) and whether RongService is running at this moment. The source
     * name falls back to an empty string when StateManager has none.
     */
    fun logInboxRetryShow(page: String?, errorCode: RongIMClient.ErrorCode?) {
        val params = buildCommonParams()
        errorCode?.run { params["result"] = "${value}, ${message ?: ""}, is RongService running : ${DeviceUtils.isServiceRunning(com.lorrenia.framework.App.INSTANCE, RongService::class.java)}" }
        EventLogger.getInstance().logEvent(page, "show", "inbox_retry", StateManager.getInstance().sourceName ?: "", params)
    }

    fun logInboxRetryClick(page: String?) {
        EventLogger.getInstance().logEvent(page, "click", "inbox_retry", StateManager.getInstance().sourceName ?: "", buildCommonParams())
    }

    fun logPageEvent(page: String?, params: Map<String, Any>) {
        EventLogger.getInstance().trackShow(page, null, null, params)
    }

    fun logConversationEnter(page: String?, params: Map<String, Any>) {
        EventLogger.getInstance().trackClick(page, "chat_enter_conversation", null, params)
    }

    /**
     * Sends the same show event with common params as logPageShow.
     */
    fun logPageEntry(page: String?) {
        EventLogger.getInstance().trackShow(page, null, null, buildCommonParams())
    }

    /**
     * Chooses a label by content class: both CustomShareMessage and PostShareMessage become share.
     * Any unlisted type, and null content, falls through to other.
     */
    private fun getMessageType(message: Message): String = when (message.content) {
        is TextMessage -> "text"
        is ImageMessage -> "pic"
        is VoiceMessage -> "audio"
        is SharePostMessage -> "post"
        is InviteCollabMessage -> "collab"
        is CustomShareMessage -> "share"
        is PostShareMessage -> "share"
        else -> "other"
    }

    /**
     * Builds a new map on every call, so callers may add keys without affecting other events.
     * chat_is_login comes from isConnected, while chat_is_connect compares connectionStatus with
     * CONNECTED; the two are separate reads.
     */
    fun buildCommonParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        params["chat_is_login"] = SMRongChatHelper.getInstance().isConnected
        params["chat_is_connect"] = (SMRongChatHelper.getInstance().connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
        return params
    }
}
