/*
 * Renders a post share-card message row using the same layout and binding order as the activity
 * variant, with stateless singleton listeners that read links and ids from view tags written in
 * bind. createHolder wires the listeners once per holder, and bindViewHolder refreshes tags, user
 * info, card content, action button and send status on each bind. Avatar and nickname are toggled
 * separately here. An empty image URL hides the cover and the title together, and the description
 * then gets more lines.
 */
package com.lorrenia.chatlib.chat.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.sharecard.ShareCardViewHolder
import com.lorrenia.chatlib.chat.copy.ChatInteraction
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message

/**
 * interaction is optional; when it is null, tapping the failure indicator does nothing.
 */
class ShareCardDelegate(private val interaction: ChatInteraction? = null) : Component<ShareCardViewHolder, ShareCardDelegate.ShareCardModel>() {
    override fun createViewHolder(group: ViewGroup): ShareCardViewHolder = createHolder(group)

    override fun bindViewHolder(viewHolder: ShareCardViewHolder, data: ShareCardModel) =
            bind(viewHolder, data)

    /**
     * hash holds the hashCode() value taken once when the model is constructed, so later field
     * changes do not alter it.
     */
    class ShareCardModel : PostShareCell.PostShareItem() {
        val hash = hashCode()
    }

    /**
     * Inflates the row and attaches listeners once per holder. Targets come from tags set in bind,
     * so nothing row-specific is captured here.
     */
    fun createHolder(parent: ViewGroup): ShareCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_self_recording_cell, parent, false)
        val viewHolder = ShareCardViewHolder(view)
        viewHolder.fail4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The tag is read at click time, so the resend targets the row currently bound.
                // With no tag, nothing is resent.
                val msgId = v.getTag(R.id.key_model) ?: return
                interaction?.resendMessage(msgId as Int)
            }
        })
        // The button and the container both open data.actionLink, and the avatar and nickname both
        // open a chat with data.ownerId, through the tags set in bind.
        viewHolder.bottomBtn2.setOnClickListener(ContentRouteListener)
        viewHolder.msgContainer2.setOnClickListener(CoverRouteListener)
        viewHolder.msgAvatar2.setOnClickListener(ProfileLinkListener)
        viewHolder.msgNick2.setOnClickListener(TagLinkListener)

        viewHolder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return viewHolder
    }

    private fun bind(holder: ShareCardViewHolder, data: ShareCardModel) {
        // Tags are refreshed on every bind because the shared listeners hold no row state.
        holder.fail4.setTag(R.id.key_model, data.messageId)
        holder.bottomBtn2.setTag(data.actionLink)
        holder.msgContainer2.setTag(data.actionLink)
        holder.msgAvatar2.setTag(data.ownerId)
        holder.msgNick2.setTag(data.ownerId)
        bindUserInfo(holder, data)
        bindCardContent(holder, data)
        // When the button is hidden, its previous text is left in place but is not visible.
        if (data.showButton) {
            holder.bottomBtn2.setVisibility(View.VISIBLE)
            holder.bottomBtn2.setText(data.actionButtonName)
        } else {
            holder.bottomBtn2.setVisibility(View.GONE)
        }
        // SENDING shows only the spinner, FAILED shows only the resend indicator, and any other
        // status hides both.
        if (data.sentStatus == Message.SentStatus.SENDING) {
            holder.loading4.setVisibility(View.VISIBLE)
            holder.fail4.setVisibility(View.GONE)
        } else if (data.sentStatus == Message.SentStatus.FAILED) {
            holder.loading4.setVisibility(View.GONE)
            holder.fail4.setVisibility(View.VISIBLE)
        } else {
            holder.loading4.setVisibility(View.GONE)
            holder.fail4.setVisibility(View.GONE)
        }

    }

    /**
     * Avatar and nickname are handled independently: an empty avatar hides only the avatar, and an
     * empty name hides only the nickname. The verified type is set only when an avatar is shown.
     */
    private fun bindUserInfo(holder: ShareCardViewHolder, data: ShareCardModel) {
        if (data.ownerAvatar.isNullOrEmpty()) {
            holder.msgAvatar2.setVisibility(View.GONE)
        } else {
            holder.msgAvatar2.setVisibility(View.VISIBLE)
            holder.msgAvatar2.loadUrl(data.ownerAvatar)
            holder.msgAvatar2.setVerifiedType(data.ownerVerifiedType)
        }
        if (data.ownerName.isNullOrEmpty()) {
            holder.msgNick2.setVisibility(View.GONE)
        } else {
            holder.msgNick2.setVisibility(View.VISIBLE)
            holder.msgNick2.setText(data.ownerName)
        }
    }

    private fun bindCardContent(holder: ShareCardViewHolder, data: ShareCardModel) {
        // Without an image, the title is hidden even if shareTitle is set. For example, a post
        // with a title but no image shows only the description.
        if (data.shareImageUrl.isNullOrEmpty()) {
            holder.msgCover2.setVisibility(View.GONE)
            holder.msgDescription2.setTrimLines(3)// 无图情况下显示最多三行文字

            holder.msgTitle2.setVisibility(View.GONE)
        } else {
            // With an image, the description is capped at two lines, leaving room for the cover
            // and title.
            holder.msgDescription2.setTrimLines(2)
            holder.msgCover2.setVisibility(View.VISIBLE)
            ImageLoader.with(holder.msgCover2).load(data.shareImageUrl)
                    .placeholder(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover2)

            if (data.shareTitle.isNullOrEmpty()) {
                holder.msgTitle2.setVisibility(View.GONE)
            } else {
                holder.msgTitle2.text = data.shareTitle
                holder.msgTitle2.setVisibility(View.VISIBLE)
            }
        }
        // Description visibility is decided after the image branch, so an empty shareDesc hides it
        // even when a trim-line count was just set.
        if (data.shareDesc.isNullOrEmpty()) {
            holder.msgDescription2.setVisibility(View.GONE)
        } else {
            holder.msgDescription2.setVisibility(View.VISIBLE)
            // The link text is built once per model and cached on it. A changed shareDesc needs
            // spannable reset to null before it is rebuilt.
            if (data.spannable == null) {
                data.spannable = ChatHelper.buildLinkText(holder.itemView.context, data.shareDesc)
            }
            holder.msgDescription2.setText(data.spannable)
        }
        // Only the exact strings ktv, live and play show an overlay icon. Any other value,
        // including null, hides it and clears the image, so a recycled holder cannot keep the
        // previous icon.
        when (data.featuresIconType) {
            "ktv" -> {
                holder.ivCenterIcon2.setVisibility(View.VISIBLE)
                holder.ivCenterIcon2.setImageResource(R.drawable.chatlib_icon_share_ktv)
            }
            "live" -> {
                holder.ivCenterIcon2.setVisibility(View.VISIBLE)
                holder.ivCenterIcon2.setImageResource(R.drawable.chatlib_icon_share_live)
            }
            "play" -> {
                holder.ivCenterIcon2.setVisibility(View.VISIBLE)
                holder.ivCenterIcon2.setImageResource(R.drawable.icon_play_big)
            }
            else -> {
                holder.ivCenterIcon2.setVisibility(View.GONE)
                holder.ivCenterIcon2.setImageBitmap(null)
            }
        }

    }

}
