/*
 * Binds an aggregated-like card with an image. bind tags the row with the recording id and the
 * avatar with the first listed user's id, and the click handlers open the recording or that user's
 * profile from those tags.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.content3.LikeAggregateContent
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class RecordingImageBinder2 : BaseImageMessageAdapter<MessageImageHolder, LikeAggregateContent>() {

    override fun bind(holder: MessageImageHolder, model: LikeAggregateContent) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // Tags are set only in bind, so a click reads the ids of the card shown now; a null id
        // skips navigation.
        if (v.tag is String)
            DeepLinkBuilder.openRecording(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        if (v.tag is String)
            DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }
}
