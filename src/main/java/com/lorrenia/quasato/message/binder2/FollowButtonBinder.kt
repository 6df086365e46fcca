/*
 * Binds a new-follower message with a follow button: avatar and item view both carry the first
 * user's id and open that profile on tap. The button's tag holds the model only while the user is
 * not followed, and a button tap passes that model to the listener's followUser with a
 * FollowRequestCallback that updates the row on success.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.adapter.base.BaseButtonMessageAdapter
import com.lorrenia.quasato.message.content3.NewFansContent
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

@Suppress("JoinDeclarationAndAssignment")
class FollowButtonBinder(listener: MessageCardAdapter.MessageCardListener) :
    BaseButtonMessageAdapter<MessageButtonHolder, NewFansContent>(listener) {

    override fun bind(holder: MessageButtonHolder, model: NewFansContent) {
        super.bind(holder, model)
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        holder.itemView.tag = model.userModels.getOrNull(0)?.userId
        if(model.isFollow){
            holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
            // Clearing the tag makes onButtonClick ignore taps on a followed user and drops any
            // model a recycled holder still carried.
            holder.tvButton.tag = null
        }else{
            holder.setState(MessageButtonHolder.ButtonState.FOLLOW)
            // the button keeps the model so a click can still start the follow
            holder.tvButton.tag = model
        }
    }

    override fun onContentClick(view: View) {
        super.onContentClick(view)
        val uid = view.tag
        if (uid is String) {
            DeepLinkBuilder.openProfile(view.context, uid)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        val uid = view.tag
        if (uid is String) {
            DeepLinkBuilder.openProfile(view.context, uid)
        }
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        val model = holder.tvButton.tag
        if(model is NewFansContent){
            // With a null listener no request is sent; the user id is null when userModels is
            // empty.
            listener?.followUser(model.type, model.userModels.getOrNull(0)?.userId, FollowRequestCallback(model, this, holder))
        }
    }
}
