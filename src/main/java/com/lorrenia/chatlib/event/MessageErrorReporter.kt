@file:JvmName("MessageErrorReporter")

package com.lorrenia.chatlib.event

import com.lorrenia.chatlib.event2.MessageSendResult
import com.lorrenia.chatlib.util.ChatStatistics
import com.lorrenia.framework.utils.event.AppEventBus
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * Maps a send failure to a reason code (1 other, 2 blacklisted, 3 not in group,
 * 4 sending too often, 5 message too large) and posts it with the message.
 */
fun reportSendError(message: Message, errorCode: RongIMClient.ErrorCode) {
    // Any error code besides the four listed is reported as reason 1.
    val reason: Int = when (errorCode) {
        RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST -> 2
        RongIMClient.ErrorCode.NOT_IN_GROUP -> 3
        RongIMClient.ErrorCode.MSG_SEND_OVERFREQUENCY -> 4
        RongIMClient.ErrorCode.RC_MSG_SIZE_OUT_OF_LIMIT -> 5
        else -> 1
    }
    // The raw error code goes to statistics, while the posted event carries only the mapped
    // reason.
    ChatStatistics.reportError(errorCode)
    AppEventBus.getDefault().post(MessageSendResult(message, reason))
}
