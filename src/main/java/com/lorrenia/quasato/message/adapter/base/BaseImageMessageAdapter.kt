/*
 * Base for message rows with a recording cover image. The framework's bindViewHolder and the
 * untyped bind both cast to VH and M and reach the typed bind. The typed bind runs the base
 * binding first, then tags the cover with the recording id as its plain tag and with the model
 * under key_model, then loads recordingCover. Tapping the cover logs the model's type and opens
 * the recording whose id is in that plain tag.
 */
package com.lorrenia.quasato.message.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.content.base.RecordingMessageContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.message.notice.MessageViewUtils
import com.lorrenia.quasato.message.notice.NotificationLogger

/**
 * 含有一张封面
 *
 */
abstract class BaseImageMessageAdapter<VH : MessageImageHolder, M : RecordingMessageContent> : BaseMessageAdapter<MessageEmptyHolder, BaseMessageContent>() {
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        bind(holder as VH, model as M)
    }

    override fun bind(holder: MessageEmptyHolder, model: BaseMessageContent) {
        bind(holder as VH, model as M)
    }

    override fun newHolder(parent: ViewGroup): MessageEmptyHolder {
        return createImageHolder(parent)
    }

    open fun createImageHolder(parent: ViewGroup): VH {
        return MessageImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_image, parent, false)).apply {
            coverImg.setOnClickListener {
                onCoverClick(it)
            }
        } as VH
    }

    open fun bind(holder: VH, model: M) {
        super.bind(holder, model)
        holder.coverImg.setTag(model.recordingId)
        holder.coverImg.setTag(R.id.key_model, model)

        MessageViewUtils.loadCover(holder.coverImg, model.recordingCover)
    }

    open fun onCoverClick(v: View) {
        getModelFromView(v)?.run {
            NotificationLogger.logCoverClick(this.type)
        }
        // Logging happens before this check, so a row whose recordingId is null is still logged
        // but opens nothing.
        val id = v.tag as? String ?: return
        DeepLinkBuilder.openRecording(v.context, id)
    }
}
