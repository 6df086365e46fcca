/*
 * Binds a collaboration-invite card that has a join button. bind stores the recording id on the
 * row, the first user's id on the avatar and the whole model on the button. The three click
 * handlers read these tags back later, so no handler keeps a model reference of its own. Each
 * click runs the base handler first. A content click then opens the recording, an avatar click
 * opens the profile, and a button click reports joinCollab to the listener.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseButtonMessageAdapter
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.content3.InviteCollabContent as InvitedCollaborationModel
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ButtonMessageBinder(listener: MessageCardAdapter.MessageCardListener) : BaseButtonMessageAdapter<MessageButtonHolder, InvitedCollaborationModel>(listener) {

    override fun bind(holder: MessageButtonHolder, model: InvitedCollaborationModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        // The button keeps its model so the click can report type and recording
        holder.tvButton.tag = model
        // Every bind sets the state back to JOIN, so a recycled holder starts from that state
        // again.
        holder.setState(MessageButtonHolder.ButtonState.JOIN)
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        (holder.tvButton.tag as? InvitedCollaborationModel)?.let {
            listener?.joinCollab(it.type, it.recordingId)
        }
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openRecording(v.context, it)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
