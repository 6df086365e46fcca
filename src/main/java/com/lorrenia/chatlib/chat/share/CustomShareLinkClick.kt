/*
 * Hands a tapped view's String tag to ChatHelper.openChatWithImId; a null or non-String tag is
 * ignored.
 */
package com.lorrenia.chatlib.chat.share

import android.view.View
import com.lorrenia.chatlib.util.ChatHelper

internal object CustomShareLinkClick : View.OnClickListener {
    override fun onClick(v: View) {
        val chatId = v.tag
        if (chatId is String) {
            ChatHelper.openChatWithImId(v.context, chatId)
        }
    }

}
