package com.lorrenia.chatlib.request2

import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage

class ChatUserIdMapper : (ChatRequestMessage?) -> Unit {

    // Rewrites the ids of both users and derives their IM ids from the new ids.
    override fun invoke(message: ChatRequestMessage?) {
        if (message == null) return
        val sender = message.sender
        val receiver = message.receiver
        if (sender != null) {
            sender.id = UserIdEncoder.decodeUserId(sender.id)
            // The IM id is encoded from the id just decoded above, so these two lines must stay in
            // this order.
            sender.imId = UserIdEncoder.encodeUserId(sender.id)
        }
        if (receiver != null) {
            receiver.id = UserIdEncoder.decodeUserId(receiver.id)
            receiver.imId = UserIdEncoder.encodeUserId(receiver.id)
        }
    }
}
