/*
 * Base for message rows that carry one button. newHolder inflates item_message_type_button and
 * wires the button to onButtonClick, which does nothing unless a subclass overrides it. The
 * listener given to the constructor is only stored here for subclasses. The untyped bind casts to
 * VH and M and dispatches to the typed bind, so content, avatar and key_model tags are set before
 * any subclass binding code runs.
 */
package com.lorrenia.quasato.message.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content.base.BaseMessageContent

/**
 * 含有一个按钮
 *
 */
abstract class BaseButtonMessageAdapter<VH : MessageButtonHolder, M : BaseMessageContent>(protected val listener: MessageCardAdapter.MessageCardListener?) :
    BaseMessageAdapter<MessageEmptyHolder, BaseMessageContent>() {
    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return createButtonHolder(parent)
    }

    open fun createButtonHolder(parent: ViewGroup): VH {
        return MessageButtonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_button, parent, false)).apply {
            tvButton.setOnClickListener {
                onButtonClick(this as VH)
            }
        } as VH
    }

    override fun bind(holder: MessageEmptyHolder, model: BaseMessageContent) {
        bind(holder as VH, model as M)
    }

    /**
     * The typed bind the button binders override; the base bind sets the content text, the avatar
     * and the key_model tags.
     */
    open fun bind(holder: VH, model: M) {
        super.bind(holder, model)
    }

    open fun onButtonClick(holder: VH) {
    }
}
