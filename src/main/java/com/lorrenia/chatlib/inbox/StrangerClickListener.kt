/*
 * Tapping the stranger row marks every stored chat request read, then opens the chat request
 * screen.
 */
package com.lorrenia.chatlib.inbox

import android.view.View
import com.lorrenia.chatlib.ChatRequestStore
import com.lorrenia.chatlib.request.ChatRequestActivity

internal class StrangerClickListener(private val holder: StrangerInboxComponent.StrangerViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        ChatRequestStore.getInstance().markAllRead()
        ChatRequestActivity.start(holder.itemView.context)
    }

}
