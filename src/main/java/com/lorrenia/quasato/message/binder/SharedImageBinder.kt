/*
 * Binds an ask-voters-again notice to the image message row. The first listed user's id goes on
 * the avatar and the recording id on the row. Row taps open the recording and avatar taps open the
 * profile, each only when its tag is a String.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.AskVotersAgainMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class SharedImageBinder : BaseImageMessageAdapter<MessageImageHolder, AskVotersAgainMessage>() {
    override fun bind(holder: MessageImageHolder, model: AskVotersAgainMessage) {
        super.bind(holder, model)
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        // Rewritten on each bind, so a reused holder never carries an earlier message's recording
        // id.
        holder.itemView.tag = model.recordingId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        v.tag as? String ?: return
        DeepLinkBuilder.openRecording(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        // Returns on a null or non-String avatar tag, so openProfile only receives a String id.
        v.tag as? String ?: return
        DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }
}
