/*
 * Message row with no extra controls, built from item_message_type_nothing. A tap on the row first
 * logs the click through the base handler. It then opens the model's actionUrl through
 * DeepLinkBuilder, reading the model back from the key_model tag that the base bind stored.
 */
package com.lorrenia.quasato.message.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content.base.ActionMessageContent as BaseTweetMessageModel
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

/**
 * 没有任何Action
 *
 */
open class BaseNothingMessageAdapter<VH : MessageEmptyHolder, M : BaseTweetMessageModel> : BaseMessageAdapter<VH, M>() {
    override fun newHolder(parent: ViewGroup): VH {
        return MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false)) as VH
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        getModelFromView(v)?.run {
            DeepLinkBuilder.openUrl(v.context, (this as BaseTweetMessageModel).actionUrl)
        }
    }
}
