/*
 * Shared-image message row that keeps the plain action row's tap-to-open-actionUrl behaviour and
 * adds a cover image. newHolder is replaced so the image layout is inflated, and both bind entry
 * points cast to VH and M to reach the typed bind. That bind runs the base binding, stores
 * actionUrl as the cover's plain tag and the model under key_model, then loads the model's image.
 */
package com.lorrenia.quasato.message.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content.base.ActionMessageContent as BaseTweetMessageModel
import com.lorrenia.quasato.message.content.base.ImageMessageContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.message.notice.MessageViewUtils
import com.lorrenia.quasato.message.notice.NotificationLogger

/**
 * 含有一张图片
 */
open class BaseShareImageMessageAdapter<VH : MessageImageHolder, M : ImageMessageContent> : BaseNothingMessageAdapter<MessageEmptyHolder, BaseTweetMessageModel>() {
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        bind(holder as VH, model as M)
    }

    override fun bind(holder: MessageEmptyHolder, model: BaseTweetMessageModel) {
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
        super.bind(holder, model as BaseTweetMessageModel)
        holder.coverImg.setTag(model.actionUrl)
        holder.coverImg.setTag(R.id.key_model, model)

        MessageViewUtils.loadCover(holder.coverImg, model.image)
    }

    /**
     * Row taps and cover taps open the same actionUrl. A cover tap is logged as a cover click
     * rather than a row click, and does nothing further when the url tag is null.
     */
    open fun onCoverClick(v: View) {
        getModelFromView(v)?.run {
            NotificationLogger.logCoverClick(this.type)
        }
        val url = v.tag as? String ?: return
        DeepLinkBuilder.openUrl(v.context, url)
    }
}
