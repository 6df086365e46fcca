package com.lorrenia.chatlib.event

import com.lorrenia.chatlib.event2.MessageSendResult
import com.lorrenia.framework.utils.cache.EventBus
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * Reports each step of a send as a MessageSendResult: once the message is stored (sending) and once
 * it is sent; a failure goes through reportSendError with its reason.
 */
class SendMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
        EventBus.getInstance().post(MessageSendResult(message))
    }

    override fun onSuccess(message: Message) {
        EventBus.getInstance().post(MessageSendResult(message))
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        reportSendError(message, errorCode)
    }
}
