/*
 * Shows a ranking notice in the shared image message row. The bind step leaves the notice's
 * actionUrl on the row's view tag, and a content tap opens that URL.
 */
package com.lorrenia.quasato.message.binder3

import android.view.View

import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content.system.MostSharedRankingMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ActionUrlMessageBinder : BaseImageMessageAdapter<MessageImageHolder, MostSharedRankingMessage>() {

    override fun bind(holder: MessageImageHolder, model: MostSharedRankingMessage) {
        super.bind(holder, model)
        // This tag carries the URL to onContentClick and replaces any value left by an earlier
        // bind of a reused row. If actionUrl is not a String, the later cast gives null and the
        // tap opens nothing.
        holder.itemView.tag = model.actionUrl

    }

    override fun onAvatarClick(v: View) {}
    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { url ->
            DeepLinkBuilder.openUrl(v.context, url)
        }
    }
}
