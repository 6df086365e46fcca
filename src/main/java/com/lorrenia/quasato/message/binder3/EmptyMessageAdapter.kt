/*
 * Handles FreeGiftMessage rows by inflating the item_message_type_nothing layout; content and
 * avatar clicks are overridden as empty and do not call the base class, so taps on these rows do
 * nothing.
 */
package com.lorrenia.quasato.message.binder3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content.system.FreeGiftMessage

/** 空的adapter */
class EmptyMessageAdapter : BaseMessageAdapter<MessageEmptyHolder, FreeGiftMessage>() {

    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))
    }

    override fun onContentClick(v: View) {
    }

    override fun onAvatarClick(v: View) {
    }
}
