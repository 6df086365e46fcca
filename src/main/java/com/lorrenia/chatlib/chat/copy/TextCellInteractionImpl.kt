package com.lorrenia.chatlib.chat.copy

import android.app.Activity
import android.graphics.Point
import com.lorrenia.chatlib.chat.message.delegate.ChatInteraction as TextCellInteraction

/**
 * The text cells' actions: a tap on a failed message sends it again, a long press shows the copy
 * menu.
 */
class TextCellInteractionImpl(activity: Activity, resendInteraction: ChatInteraction?) : TextCellInteraction {
    private val menuPresenter = CopyMenuPresenter(activity, resendInteraction)

    override fun onMessageClick(messageId: Int) {
        menuPresenter.resendMessage(messageId)
    }

    override fun onMessageLongClick(text: String, fingerDownPoint: Point) {
        menuPresenter.showCopyMenu(text, fingerDownPoint)
    }
}
