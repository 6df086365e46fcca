/*
 * Binds a FollowingNewRecord into an image message row with tappable content and avatar. Ids
 * travel through view tags: bind writes the recording id and the first user's id, and each click
 * handler reads its view's tag back. Navigation happens only when the tag is a String.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.FollowingNewRecord
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class SingleImageMessageBinder : BaseImageMessageAdapter<MessageImageHolder, FollowingNewRecord>() {

    override fun onContentClick(view: View) {
        super.onContentClick(view)
        val recordingId = view.tag
        // The type check also makes a tap on a view with a null tag do nothing beyond the base
        // handling.
        if (recordingId is String) {
            DeepLinkBuilder.openRecording(view.context, recordingId)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val userId = view.tag
        if (userId is String) {
            DeepLinkBuilder.openProfile(view.context, userId)
        }
    }

    override fun bind(holder: MessageImageHolder, data: FollowingNewRecord) {
        super.bind(holder, data)
        // This is set on each bind, replacing the previous item's id when the holder is reused.
        holder.itemView.tag = data.recordingId
        holder.avatarImg.tag = data.userModels.getOrNull(0)?.userId
    }
}
