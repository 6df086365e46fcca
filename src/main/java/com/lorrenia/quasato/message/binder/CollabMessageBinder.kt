/*
 * Binds a collaboration-invite card. bind stores the recording id, the first user's id and the
 * whole item as view tags, and the click handlers read those tags back instead of holding the
 * model. A button click goes from tvButton's tag to the listener's joinCollab, while content and
 * avatar clicks open a recording or a profile through DeepLinkBuilder.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.adapter.base.BaseButtonMessageAdapter
import com.lorrenia.quasato.message.content2.InviteCollaborationItem
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class CollabMessageBinder(listener: MessageCardAdapter.MessageCardListener) :
    BaseButtonMessageAdapter<MessageButtonHolder, InviteCollaborationItem>(listener) {
    override fun bind(holder: MessageButtonHolder, model: InviteCollaborationItem) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        // The whole item is stored so onButtonClick can read it back from the button.
        holder.tvButton.tag = model
        // This runs on every bind, so the button state comes from this call rather than from
        // whatever a reused holder showed before.
        holder.setState(MessageButtonHolder.ButtonState.JOIN)
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        val model = holder.tvButton.tag
        if (model is InviteCollaborationItem) {
            listener?.joinCollab(model.type, model.recordingId)
        }
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openRecording(v.context, it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { DeepLinkBuilder.openProfile(v.context, it) }
    }
}
