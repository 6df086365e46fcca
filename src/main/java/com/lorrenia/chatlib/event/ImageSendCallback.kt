/*
 * Turns the image send path's callbacks into MessageSendResult events on the event bus, as the
 * plain send path does; failures share reportSendError, and upload progress is dropped.
 */
package com.lorrenia.chatlib.event

import com.lorrenia.chatlib.event2.MessageSendResult
import com.lorrenia.framework.utils.cache.EventBus
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * The image send path's callback: the same reports as SendMessageCallback; upload progress is not
 * shown.
 */
class ImageSendCallback : RongIMClient.SendImageMessageCallback() {
    /**
     * Both posts carry the Message exactly as the client hands it over, so a listener tells stored
     * from sent only by the message itself.
     */
    override fun onAttached(message: Message) {
        EventBus.getInstance().post(MessageSendResult(message))
    }

    override fun onSuccess(message: Message) {
        EventBus.getInstance().post(MessageSendResult(message))
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        reportSendError(message, errorCode)
    }

    /**
     * Left empty, so nothing is posted while the upload runs.
     */
    override fun onProgress(message: Message, progress: Int) {
    }
}
