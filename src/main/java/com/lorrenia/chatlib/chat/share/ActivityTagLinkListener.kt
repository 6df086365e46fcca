/*
 * Opens a chat with the user id held in the clicked view's String tag; null or non-String tags do
 * nothing.
 */
package com.lorrenia.chatlib.chat.share

import android.view.View
import com.lorrenia.chatlib.util.ChatHelper

object ActivityTagLinkListener : View.OnClickListener {
    override fun onClick(v: View) {
        val uid = v.tag as? String
        if (uid != null) {
            ChatHelper.openChatWithUserId(v.context, uid)
        }
    }
}
