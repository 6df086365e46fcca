/*
 * Holds fields copied from an IM Message. bindMessage overwrites id, time, sender and status, does
 * nothing on null, and leaves extraText and remark untouched.
 */
package com.lorrenia.chatlib.chat.status

import io.rong.imlib.model.Message

open class MessageInfo {

    @JvmField
    var messageId: Int = -1 // 消息ID
    @JvmField
    var sentTime: Long = -1L // 发送时间
    @JvmField
    var senderUserId: String = "" // 发送者ID
    @JvmField
    var extraText: String? = null
    @JvmField
    var sentStatus: Message.SentStatus? = null
    @JvmField
    var remark: String? = ""

    open fun bindMessage(message: Message?) {
        message?.let { msg ->
            messageId = msg.messageId
            sentTime = msg.sentTime
            senderUserId = msg.senderUserId
            sentStatus = msg.sentStatus
        }
    }
}
