/*
 * Binds a follow card for the first listed user, with the same follow flow as the new-follower
 * card. The row and the avatar both carry that user's id and open the profile. bind shows FOLLOW
 * or FOLLOWING from isFollow and tags the button with the model only while the user can still be
 * followed. A click sends a RecommendFacebookCallback to the listener, which on success marks the
 * model as followed and refreshes the button if the holder still shows that model.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.adapter.base.BaseButtonMessageAdapter
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.content3.FacebookFollowContent as RecommendFacebookModel
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.user.model.FollowResult

class RecommendFacebookBinder(listener: MessageCardAdapter.MessageCardListener?) :
    BaseButtonMessageAdapter<MessageButtonHolder, RecommendFacebookModel>(listener) {

    override fun bind(holder: MessageButtonHolder, model: RecommendFacebookModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.userModels.getOrNull(0)?.userId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId

        if (model.isFollow) {
            holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
            // A null tag makes onButtonClick do nothing, so a followed user cannot be followed
            // twice from this card.
            holder.tvButton.tag = null
        } else {
            holder.setState(MessageButtonHolder.ButtonState.FOLLOW)
            holder.tvButton.tag = model
        }
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        if (v.tag is String)
            DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        if (v.tag is String)
            DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        (holder.tvButton.tag as? RecommendFacebookModel)?.let { content ->
            val callback = RecommendFacebookCallback(content, this, holder)
            // The user id is null when userModels is empty; the listener receives it unchecked.
            listener?.followUser(content.type, content.userModels.getOrNull(0)?.userId, callback)
        }
    }

    class RecommendFacebookCallback(
        private val recommendFacebookModel: RecommendFacebookModel,
        private val binder: RecommendFacebookBinder,
        private val holder: MessageButtonHolder
    ) : ApiSubscriber<FollowResult>() {

        override fun onSuccess(model: FollowResult) {
            recommendFacebookModel.isFollow = true
            // Holders are recycled, so by the time the response arrives this holder may show
            // another card. Only an unchanged tag lets the button switch; otherwise the model flag
            // alone makes a later bind show FOLLOWING.
            if (holder.tvButton.tag !== recommendFacebookModel) return
            holder.tvButton.tag = null
            holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
        }

        override fun onFinish() {

        }

        override fun onApiError(code: Int, message: String) {
            ToastUtils.showShort(message)
        }

        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
        }
    }

}
