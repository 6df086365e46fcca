/*
 * Binds a recommended-follow card and turns its button into a single follow request. bind leaves
 * ids and the model on view tags, and the click handlers read them back. A button click passes a
 * RecommendFollowCallback to the listener, and on success the callback marks the model followed
 * and flips the button to FOLLOWING if the holder still shows that model.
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
import com.lorrenia.quasato.message.content3.RecommendFollowContent as RecommendFollowModel
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.user.model.FollowResult

class RecommendFollowBinder(
    listener: MessageCardAdapter.MessageCardListener?
) : BaseButtonMessageAdapter<MessageButtonHolder, RecommendFollowModel>(listener) {
    override fun bind(holder: MessageButtonHolder, model: RecommendFollowModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.userModels.getOrNull(0)?.userId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        // The button keeps the model as its tag only while a follow can still be sent
        if (model.isFollow) {
            holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
            holder.tvButton.tag = null
        } else {
            holder.setState(MessageButtonHolder.ButtonState.FOLLOW)
            holder.tvButton.tag = model
        }
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // Only a String tag opens a profile; a null tag or a tag of any other type does nothing.
        v.tag?.let {
            when (it) {
                is String -> DeepLinkBuilder.openProfile(v.context, it)
            }
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        v.tag?.let {
            when (it) {
                is String -> DeepLinkBuilder.openProfile(v.context, it)
            }
        }
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        val model = holder.tvButton.tag
        // Once bind has marked the user followed, the button tag is null and fails this check, so
        // a FOLLOWING button sends no second request.
        if (model is RecommendFollowModel) {
            val callback = RecommendFollowCallback(model, this, holder)
            // With no listener, no request is made and the callback never runs.
            listener?.followUser(model.type, model.userModels.getOrNull(0)?.userId, callback)
        }
    }

    class RecommendFollowCallback(
        private val recommendFollowModel: RecommendFollowModel,
        private val binder: RecommendFollowBinder,
        private val holder: MessageButtonHolder
    ) : ApiSubscriber<FollowResult>() {
        override fun onFinish() {
        }

        override fun onSuccess(model: FollowResult) {
            // The model is marked before the check below, so a later bind of this model shows
            // FOLLOWING even if the holder has moved on.
            recommendFollowModel.isFollow = true
            // Holders are reused: if the button now carries another model or null, this response
            // must not touch it, so references are compared, not equality.
            if (holder.tvButton.tag !== recommendFollowModel) return
            holder.tvButton.tag = null
            holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
        }

        override fun onApiError(code: Int, message: String) {
            // The button keeps FOLLOW and its model tag here, so the user can tap again.
            ToastUtils.showShort(message)
        }

        override fun onNetworkError() {
            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error_toast))
        }
    }
}
