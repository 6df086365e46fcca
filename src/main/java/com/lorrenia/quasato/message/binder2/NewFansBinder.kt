/*
 * Binds a new-follower card whose button follows the first listed user. bind shows FOLLOW or
 * FOLLOWING from the model's isFollow flag and puts the model on the button tag only while
 * following is still possible, so a null tag disables the action. A click hands a
 * NewFansFollowCallback to the listener. On success the callback marks the model as followed and
 * updates the button only if that holder still shows the same model.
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
import com.lorrenia.quasato.message.content3.NewFansContent2 as NewFansModel
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.user.model.FollowResult

class NewFansBinder(
    listener: MessageCardAdapter.MessageCardListener?,
) : BaseButtonMessageAdapter<MessageButtonHolder, NewFansModel>(listener) {

    override fun bind(holder: MessageButtonHolder, model: NewFansModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.userModels.getOrNull(0)?.userId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        if (model.isFollow) {
            holder.setState(MessageButtonHolder.ButtonState.FOLLOWING)
            // Clearing the tag makes onButtonClick ignore further taps once the user is followed.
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
        (holder.tvButton.tag as? NewFansModel)?.let { content ->
            val callback = NewFansFollowCallback(content, this, holder)
            // The user id is null when the model has no users; it is passed on unchanged.
            listener?.followUser(content.type, content.userModels.getOrNull(0)?.userId, callback)
        }
    }

    class NewFansFollowCallback(
        private val newFansModel: NewFansModel,
        private val binder: NewFansBinder,
        private val holder: MessageButtonHolder
    ) : ApiSubscriber<FollowResult>() {

        override fun onSuccess(model: FollowResult) {
            newFansModel.isFollow = true
            // Identity check: if the holder was rebound to another card while the request ran,
            // only the model is updated, and the next bind of that model shows FOLLOWING from
            // isFollow.
            if (holder.tvButton.tag !== newFansModel) return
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
