/*
 * Binds a VoteStartContent message into an image holder: bind stores the action URL on the item
 * view and the user id on the avatar as view tags, and the click handlers read those tags back to
 * open the URL or the profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.quasato.message.adapter.base.BaseImageMessageAdapter
import com.lorrenia.quasato.message.content3.VoteStartContent
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class ActionUrlImageBinder : BaseImageMessageAdapter<MessageImageHolder, VoteStartContent>() {

    override fun bind(holder: MessageImageHolder, model: VoteStartContent) {
        super.bind(holder, model)
        holder.itemView.tag = model.actionUrl
        holder.avatarImg.tag = model.userId
    }

    override fun onContentClick(view: View) {
        super.onContentClick(view)
        // This tag holds the actionUrl from bind. A null URL fails the String check and nothing
        // opens.
        val url = view.tag
        if (url is String) {
            DeepLinkBuilder.openUrl(view.context, url)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val uid = view.tag
        // A tag that is not a String, null included, opens no profile.
        if (uid is String) {
            DeepLinkBuilder.openProfile(view.context, uid)
        }
    }
}
