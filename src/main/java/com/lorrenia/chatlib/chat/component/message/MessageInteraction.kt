package com.lorrenia.chatlib.chat.component.message

import android.graphics.Point

/**
 * The actions on a message of a conversation: the copy menu at a screen point, and sending again.
 */
interface MessageInteraction {
    fun showCopyMenu(text: String, fingerDownPoint: Point)

    fun resendMessage(messageId: Int)
}
