/*
 * Binds a like-on-recording notice to the image message row. The avatar's tag gets the first
 * listed user's id and the row's tag gets the recording id. A row tap then opens that recording,
 * and an avatar tap opens that user's profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.FollowingLikeRecordPair
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class FollowingLikeRecordBinder : BaseImageMessageAdapter<MessageImageHolder, FollowingLikeRecordPair>() {
    override fun bind(holder: MessageImageHolder, model: FollowingLikeRecordPair) {
        super.bind(holder, model)
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        // Both tags are rewritten on each bind, so a reused holder always carries this model's
        // ids, or null.
        holder.itemView.tag = model.recordingId
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // Returns early on a null or non-String tag, which keeps the hard cast below from
        // throwing.
        v.tag as? String ?: return
        DeepLinkBuilder.openRecording(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        v.tag as? String ?: return
        DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }
}
