/*
 * Displays a recording card received in chat. RecordingModel copies owner and recording fields out
 * of a SharePostMessage or InviteCollabMessage in bindMessage. bindHolder then writes ids into
 * view tags and fills the text and images from the model. Five stateless listener objects,
 * attached once in createHolder, read those tags on tap and pass them to ChatHelper to open a chat
 * or the recording. The Component callbacks only delegate to the public createHolder and
 * bindHolder.
 */
package com.lorrenia.chatlib.chat.recording

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.sharecard.ImageCardViewHolder
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message

class RecordingAdapter : Component<ImageCardViewHolder, RecordingAdapter.RecordingModel>() {
    override fun createViewHolder(group: ViewGroup): ImageCardViewHolder = createHolder(group)

    override fun bindViewHolder(holder: ImageCardViewHolder, model: RecordingModel) {
        bindHolder(holder, model)
    }

    fun createHolder(viewGroup: ViewGroup): ImageCardViewHolder {
        val context = viewGroup.context
        val view = LayoutInflater.from(context)
                .inflate(R.layout.chatlib_item_recording_cell, viewGroup, false)
        val holder = ImageCardViewHolder(view)
        // The sender avatar opens a chat by the sender id in its tag. The join button opens the
        // recording page and the card body opens the recording, both by recording id. The owner
        // avatar and the nickname both open a chat by owner id.
        holder.img4.setOnClickListener(RecordingAvatarClickListener)
        holder.bottomBtn3.setOnClickListener(RecordingDetailClickListener)
        holder.msgContainer3.setOnClickListener(RecordingStageClickListener)
        holder.msgAvatar3.setOnClickListener(RecordingShareClickListener)
        holder.msgNick3.setOnClickListener(RecordingMoreClickListener)
        holder.ivCenterIcon3.setImageResource(R.drawable.icon_play_big)
        holder.msgAvatar3.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    open class RecordingModel : MessageInfo() {
        @JvmField
        var hashId = hashCode()

        @JvmField
        var ownerId: String? = ""
        @JvmField
        var ownerAvatar: String? = ""
        @JvmField
        var ownerName: String? = ""
        @JvmField
        var ownerVerified: Boolean = false
        @JvmField
        var recordingCover: String? = ""
        @JvmField
        var recordingName: String? = ""
        @JvmField
        var recordingDesc: String? = ""
        @JvmField
        var recordingId: String? = ""
        @JvmField
        var joinText: String? = ""

        @JvmField
        var spannedDesc: SpannableStringBuilder ?= null

        /**
         * 消息可能是[SharePostMessage] 也可能是[InviteCollabMessage]
         */
        override fun bindMessage(message: Message?) {
            super.bindMessage(message)
            // Both branches copy the same eight fields. A null message or any other content type
            // leaves every field as it was.
            if (message != null && message.content is SharePostMessage) {
                val imageContent = message.content as SharePostMessage
                ownerId = imageContent.ownerId
                ownerAvatar = imageContent.ownerAvatar
                ownerName = imageContent.ownerName
                ownerVerified = imageContent.ownerIsVerified
                recordingCover = imageContent.recordingCover
                recordingName = imageContent.recordingName
                recordingDesc = imageContent.recordingDesc
                recordingId = imageContent.recordingId
                joinText = ""
            } else if (message != null && message.content is InviteCollabMessage) {
                val imageContent = message.content as InviteCollabMessage
                ownerId = imageContent.ownerId
                ownerAvatar = imageContent.ownerAvatar
                ownerName = imageContent.ownerName
                ownerVerified = imageContent.ownerIsVerified
                recordingCover = imageContent.recordingCover
                recordingName = imageContent.recordingName
                recordingDesc = imageContent.recordingDesc
                recordingId = imageContent.recordingId
                joinText = ResourceUtils.getString(R.string.chatlib_join)
            }
        }
    }

    fun bindHolder(viewHolder: ImageCardViewHolder, model: RecordingModel) {
        // Tags are set before the context check so the listeners still find their ids even when
        // the loading below is skipped.
        viewHolder.img4.tag = model.senderUserId
        viewHolder.msgContainer3.tag = model.recordingId
        viewHolder.msgAvatar3.tag = model.ownerId
        viewHolder.msgNick3.tag = model.ownerId
        val context = viewHolder.img4.context
        // A missing context or a finishing Activity returns before any image load or text update.
        if (context == null || context is Activity && context.isActivityFinished()) {
            return
        }
        // extraText is used as the sender's avatar URL, matching the sender id stored in this
        // view's tag.
        viewHolder.img4.loadUrl(model.extraText)
        viewHolder.msgAvatar3.loadUrl(model.ownerAvatar)
        ImageLoader.with(context).load(model.recordingCover).dontAnimate().into(viewHolder.msgCover3)
        viewHolder.msgNick3.text = model.ownerName
        viewHolder.msgTitle3.text = model.recordingName
        if (TextUtils.isEmpty(model.recordingDesc)) {
            viewHolder.msgDescription3.visibility = View.GONE
        } else {
            viewHolder.msgDescription3.visibility = View.VISIBLE
            // A cover takes space, so a card with a cover URL trims the description to 2 lines,
            // and a null or empty cover allows 3.
            viewHolder.msgDescription3.setTrimLines(if (model.recordingCover.isNullOrEmpty()) 3 else 2)
            if (model.spannedDesc == null) {
                model.spannedDesc = ChatHelper.buildLinkText(viewHolder.itemView.context, model.recordingDesc)
            }
            viewHolder.msgDescription3.text = model.spannedDesc
        }
        if (TextUtils.isEmpty(model.joinText)) {
            viewHolder.bottomBtn3.visibility = View.GONE
            // Clearing the tag makes the listener's as? String cast yield null, so a hidden button
            // can never carry an earlier card's id.
            viewHolder.bottomBtn3.tag = null
        } else {
            viewHolder.bottomBtn3.visibility = View.VISIBLE
            viewHolder.bottomBtn3.text = model.joinText
            // A null recordingId is stored as an empty string, so the tag is a String whenever the
            // button is shown.
            viewHolder.bottomBtn3.tag = model.recordingId ?: ""
        }
    }

    private object RecordingAvatarClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A missing or non-String tag makes the tap do nothing; every listener below follows
            // the same pattern.
            val imId = v.tag as? String
            imId?.let {
                ChatHelper.openChatWithImId(v.context, it)
            }
        }
    }

    private object RecordingDetailClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val recordingId = v.tag as? String
            recordingId?.let {
                ChatHelper.openRecordingPage(v.context, it)
            }
        }
    }

    private object RecordingStageClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val recordingId = v.tag as? String
            recordingId?.let {
                ChatHelper.openRecording(v.context, it)
            }
        }
    }

    private object RecordingShareClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val userId = v.tag as? String
            userId?.let {
                ChatHelper.openChatWithUserId(v.context, it)
            }
        }
    }

    /**
     * Does the same as RecordingShareClickListener, but is attached to the nickname instead of the
     * owner avatar.
     */
    private object RecordingMoreClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val userId = v.tag as? String
            userId?.let {
                ChatHelper.openChatWithUserId(v.context, it)
            }
        }
    }
}
