/*
 * Pairs a Message from io.rong.imlib with an integer error code. The one-argument constructor sets
 * the code to 0.
 */
package com.lorrenia.chatlib.event2

import io.rong.imlib.model.Message

class MessageSendResult(
    val message: Message,
    val errorCode: Int
) {
    constructor(message: Message) : this(message, 0)

    companion object
}
