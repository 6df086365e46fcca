/*
 * Renders an activity share-card message row for a Component-based list. createHolder inflates the
 * row and attaches click handlers once per holder, and bindViewHolder fills it from an
 * ActivityShareCardModel on each bind. The click handlers are stateless singletons, so bind must
 * write the row's link, owner id and message id into view tags before a click can act on them.
 * Binding runs in order: tags, user header, cover/title/description/icon, action button, then the
 * send-status indicators. Most optional views are explicitly shown or hidden on each bind, because
 * a recycled holder keeps whatever the previous row left.
 */
package com.lorrenia.chatlib.chat.share

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.sharecard.ShareCardViewHolder
import com.lorrenia.chatlib.chat.copy.ChatInteraction
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message

/**
 * interaction is optional; when it is null, tapping the failure indicator does nothing.
 */
class ShareCardActivityDelegate(private val interaction: ChatInteraction? = null) : Component<ShareCardViewHolder, ShareCardActivityDelegate.ActivityShareCardModel>() {
    override fun createViewHolder(group: ViewGroup): ShareCardViewHolder = createHolder(group)

    override fun bindViewHolder(viewHolder: ShareCardViewHolder, data: ActivityShareCardModel) =
            bind(viewHolder, data)

    /**
     * hash holds the hashCode() value computed once when the model is constructed, so it stays
     * fixed even if fields change later.
     */
    class ActivityShareCardModel : CustomShareCell.CustomShareItem() {
        val hash = hashCode()
    }

    /**
     * Inflates the row layout and wires its listeners. The listeners read their targets from view
     * tags set in bind, so no row data is captured here.
     */
    fun createHolder(parent: ViewGroup): ShareCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_self_recording_cell, parent, false)
        val viewHolder = ShareCardViewHolder(view)
        viewHolder.fail4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The message id is read from the tag at click time, so a recycled holder resends
                // the row it currently shows. With no tag, the handler returns without resending.
                val msgId = v.getTag(R.id.key_model) ?: return
                interaction?.resendMessage(msgId as Int)
            }
        })
        // The button and the container both open data.actionLink, and the avatar and nickname both
        // open a chat with data.ownerId, each through the tag set in bind.
        viewHolder.bottomBtn2.setOnClickListener(ActivityContentRouteListener)
        viewHolder.msgContainer2.setOnClickListener(ActivityCoverRouteListener)
        viewHolder.msgAvatar2.setOnClickListener(ActivityProfileLinkListener)
        viewHolder.msgNick2.setOnClickListener(ActivityTagLinkListener)

        // The border does not depend on row data, so it is applied once here rather than on every
        // bind.
        viewHolder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return viewHolder
    }

    private fun bind(holder: ShareCardViewHolder, data: ActivityShareCardModel) {
        // Tags are rewritten on every bind because the shared listeners have no other way to know
        // which row was tapped.
        holder.fail4.setTag(R.id.key_model, data.messageId)
        holder.bottomBtn2.setTag(data.actionLink)
        holder.msgContainer2.setTag(data.actionLink)
        holder.msgAvatar2.setTag(data.ownerId)
        holder.msgNick2.setTag(data.ownerId)
        bindUserInfo(holder, data)
        bindCardContent(holder, data)
        // When the button is shown, its text is set from actionButtonName. When it is hidden, the
        // old text is left but is not visible.
        if (data.showButton) {
            holder.bottomBtn2.setVisibility(View.VISIBLE)
            holder.bottomBtn2.setText(data.actionButtonName)
        } else {
            holder.bottomBtn2.setVisibility(View.GONE)
        }
        // Exactly one of three states applies. SENDING shows only the spinner, FAILED shows only
        // the resend indicator, and any other status hides both.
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
     * Works only while the context is present and is either not an Activity or an Activity that
     * isExtension reports as not finished. Otherwise the header views are left as last bound.
     */
    private fun bindUserInfo(holder: ShareCardViewHolder, data: ActivityShareCardModel) {
        val ctx = holder.itemView.context
        // Skip binding once the hosting activity is finished
        if (ctx != null && (ctx !is Activity || !ctx.isActivityFinished())) {
            // The header is hidden only when both avatar and name are empty. If either one is
            // present, the header is shown. For example, a name with no avatar still shows the
            // header and passes the empty avatar value to loadUrl.
            if (data.ownerAvatar.isNullOrEmpty() && data.ownerName.isNullOrEmpty()) {
                holder.rlUserInfo2.setVisibility(View.GONE)
            } else {
                holder.rlUserInfo2.setVisibility(View.VISIBLE)
                holder.msgNick2.setText(data.ownerName)
                holder.msgAvatar2.loadUrl(data.ownerAvatar)
            }
        }
    }

    /**
     * The cover load is issued on every bind, whatever shareImageUrl holds, so the cover view is
     * never hidden here. Title visibility depends only on shareTitle.
     */
    private fun bindCardContent(holder: ShareCardViewHolder, data: ActivityShareCardModel) {
        val context = holder.itemView.context
        ImageLoader.with(context).load(data.shareImageUrl)
                .placeholder(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover2)
        if (!TextUtils.isEmpty(data.shareTitle)) {
            holder.msgTitle2.text = data.shareTitle
            holder.msgTitle2.setVisibility(View.VISIBLE)
        } else {
            holder.msgTitle2.setVisibility(View.GONE)
        }

        if (TextUtils.isEmpty(data.shareDesc)) {
            holder.msgDescription2.setVisibility(View.GONE)
        } else {
            // The description gets three lines when there is no image and two when there is one.
            // For example, an empty shareImageUrl gives setTrimLines(3).
            if (data.shareImageUrl.isNullOrEmpty()) {
                holder.msgDescription2.setTrimLines(3)
            } else {
                holder.msgDescription2.setTrimLines(2)
            }
            holder.msgDescription2.setVisibility(View.VISIBLE)
            // The link-formatted text is built once and cached on the model, so later binds of the
            // same model reuse it. A changed shareDesc is not rebuilt unless spannable is reset to
            // null.
            if (data.spannable == null) {
                data.spannable = ChatHelper.buildLinkText(holder.itemView.context, data.shareDesc)
            }
            holder.msgDescription2.setText(data.spannable)
        }

        // Only the exact strings ktv, live and play show an overlay icon. Any other value,
        // including null, hides the icon and clears its image, so a recycled holder cannot keep
        // the previous icon.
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
