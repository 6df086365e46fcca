/*
 * Binds a best-solo notice to the image message row. The avatar's tag holds the first listed
 * user's id, and the row's tag holds the recording id. Row taps open the recording and avatar taps
 * open the profile, each only when its tag is a String.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content2.BestSoloMessage
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ProfileImageBinder : BaseImageMessageAdapter<MessageImageHolder, BestSoloMessage>() {
    override fun bind(holder: MessageImageHolder, model: BestSoloMessage) {
        super.bind(holder, model)
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        // Overwritten on each bind, including with null, so recycled rows never open a previous
        // message's recording.
        holder.itemView.tag = model.recordingId
    }

    /**
     * The safe cast with apply runs openRecording only for a String tag; any other tag makes the
     * tap a no-op after super.
     */
    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.apply {
            DeepLinkBuilder.openRecording(v.context, this)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openProfile(v.context, it)
        }
    }
}
