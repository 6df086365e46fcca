package com.lorrenia.chatlib.chat.message.delegate

import android.graphics.Point

/**
 * What the text message cells hand back: a tap on a failed message, and a long press on a text at a
 * screen point.
 */
interface ChatInteraction {
    fun onMessageClick(messageId: Int)

    fun onMessageLongClick(text: String, fingerDownPoint: Point)
}
