/*
 * Binds an aggregated-gift message card and routes its three click targets. bind stores the
 * recording id on the row, the first user's id on the avatar and the whole model on the reply
 * button. The click handlers read these view tags back instead of holding model references, so a
 * recycled holder always acts on its latest bind. The row opens the recording, the avatar opens
 * that user's profile, and the button passes the first user and the recording to the listener.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.holder.MessageAggregationGiftHolder
import com.lorrenia.quasato.message.content3.GiftAggregationContent as ReceiveGiftAggregationModel
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class GiftAggregationBinder(
    private val listener: MessageCardAdapter.MessageCardListener?,
) : BaseMessageAdapter<MessageAggregationGiftHolder, ReceiveGiftAggregationModel>() {

    /**
     * The button tag is reset to the current model on every bind. The click listener, set once in
     * newHolder, always acts on the item shown now.
     */
    override fun bind(holder: MessageAggregationGiftHolder, model: ReceiveGiftAggregationModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getOrNull(0)?.userId
        holder.tvButton.tag = model
        holder.messageGiftGridLayout.setGifts(model.giftModels)
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        // A null recording id leaves a null tag, which fails this check, so nothing opens.
        if (v.tag is String)
            DeepLinkBuilder.openRecording(v.context, v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        if (v.tag is String)
            DeepLinkBuilder.openProfile(v.context, v.tag as String)
    }

    override fun newHolder(parent: ViewGroup): MessageAggregationGiftHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_message_aggregate_gifts, parent, false)
        val holder = MessageAggregationGiftHolder(itemView)
        holder.tvButton.text = ResourceUtils.getString(R.string.comment_dialog_reply)
        // Does nothing if the model has no users; a null user id, name or recording id is sent to
        // the listener as an empty string.
        holder.tvButton.setOnClickListener { v ->
            (v.tag as? ReceiveGiftAggregationModel)?.let { content ->
                content.userModels.getOrNull(0)?.let { userModel ->
                    listener?.onAction(userModel.userId ?: "", userModel.userName ?: "", content.recordingId ?: "")
                }
            }
        }
        return holder
    }

}
