/*
 * Binds a most-shared ranking notice to the image message row. The model's actionUrl is stored as
 * the row tag, and a row tap opens that URL. Avatar taps are ignored.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.MostSharedRankingMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class LinkMessageBinder : BaseImageMessageAdapter<MessageImageHolder, MostSharedRankingMessage>() {
    override fun bind(holder: MessageImageHolder, model: MostSharedRankingMessage) {
        super.bind(holder, model)
        holder.itemView.tag = model.actionUrl
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // Returns when actionUrl was null or not a String, so openUrl only ever receives a String.
        v.tag as? String ?: return
        DeepLinkBuilder.openUrl(v.context, v.tag as String)
    }

    /**
     * Left empty without calling super, so avatar taps run no base handling at all; bind also sets
     * no avatar tag here.
     */
    override fun onAvatarClick(v: View) {
    }
}
