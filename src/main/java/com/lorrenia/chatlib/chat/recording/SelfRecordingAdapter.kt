/*
 * Displays a recording card for a message the current user sent. SelfRecordingModel reuses
 * RecordingModel's message parsing. bindHolder stores ids in view tags, fills in the owner and
 * recording content, and switches a spinner and a failure marker based on sentStatus. createHolder
 * attaches four stateless listener objects that read those tags and call ChatHelper. It also
 * attaches a failure-marker listener that passes the stored message id to the optional
 * ChatInteraction.
 */
package com.lorrenia.chatlib.chat.recording

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.copy.ChatInteraction
import com.lorrenia.chatlib.chat.sharecard.ShareCardViewHolder
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message

/**
 * Optional; when it is null, taps on the failure marker do nothing.
 */
class SelfRecordingAdapter(private val interaction: ChatInteraction? = null) : Component<ShareCardViewHolder, SelfRecordingAdapter.SelfRecordingModel>() {
    override fun createViewHolder(group: ViewGroup): ShareCardViewHolder = createHolder(group)

    override fun bindViewHolder(holder: ShareCardViewHolder, model: SelfRecordingModel) {
        bindHolder(holder, model)
    }

    fun bindHolder(holder: ShareCardViewHolder, model: SelfRecordingModel) {
        val context = holder.itemView.context ?: return
        // Kept under the R.id.key_model key and read back by the failure-marker listener to choose
        // which message to resend.
        holder.fail4.setTag(R.id.key_model, model.messageId)
        holder.msgContainer2.tag = model.recordingId
        holder.msgAvatar2.tag = model.ownerId
        holder.msgNick2.tag = model.ownerId
        holder.msgAvatar2.loadUrl(model.ownerAvatar)
        holder.msgNick2.text = model.ownerName
        // Only the cover load is gated on a live context; the avatar loadUrl above runs either
        // way.
        if (context.isContextAlive()) {
            ImageLoader.with(context).load(model.recordingCover).dontAnimate().into(holder.msgCover2)
        }
        holder.msgTitle2.text = model.recordingName
        // Unlike RecordingAdapter, no trim-line count is set here.
        if (model.recordingDesc.isNullOrEmpty()) {
            holder.msgDescription2.visibility = View.GONE
        } else {
            holder.msgDescription2.visibility = View.VISIBLE
            // The model caches its link text on first bind, the same way RecordingAdapter does.
            if (model.spannedDesc == null) {
                model.spannedDesc = ChatHelper.buildLinkText(holder.itemView.context, model.recordingDesc)
            }
            holder.msgDescription2.text = model.spannedDesc
        }
        if (model.joinText.isNullOrEmpty()) {
            holder.bottomBtn2.visibility = View.GONE
            holder.bottomBtn2.tag = null
        } else {
            holder.bottomBtn2.visibility = View.VISIBLE
            holder.bottomBtn2.text = model.joinText
            // Unlike RecordingAdapter, a null recordingId stays null, so the listener on this
            // button then does nothing.
            holder.bottomBtn2.tag = model.recordingId
        }
        // SENDING shows only the spinner and FAILED shows only the failure marker; any other
        // status hides both.
        if (model.sentStatus == Message.SentStatus.SENDING) {
            holder.loading4.visibility = View.VISIBLE
            holder.fail4.visibility = View.GONE
        } else if (model.sentStatus == Message.SentStatus.FAILED) {
            holder.loading4.visibility = View.GONE
            holder.fail4.visibility = View.VISIBLE
        } else {
            holder.loading4.visibility = View.GONE
            holder.fail4.visibility = View.GONE
        }
    }

    fun createHolder(viewGroup: ViewGroup): ShareCardViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_self_recording_cell, viewGroup, false)
        val holder = ShareCardViewHolder(view)
        // The join button gets the avatar-named listener, which opens the recording page. The body
        // opens the recording, and the owner avatar and nickname open a chat by owner id.
        holder.bottomBtn2.setOnClickListener(SelfRecordingAvatarClickListener)
        holder.msgContainer2.setOnClickListener(SelfRecordingDetailClickListener)
        holder.msgAvatar2.setOnClickListener(SelfRecordingStageClickListener)
        holder.msgNick2.setOnClickListener(SelfRecordingShareClickListener)
        holder.ivCenterIcon2.setImageResource(R.drawable.icon_play_big)
        holder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        // Tapping the failure marker hands the message id back for a resend
        holder.fail4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val modelId = v.getTag(R.id.key_model)
                if (modelId != null) {
                    // The cast expects the Int messageId written in bindHolder.
                    interaction?.resendMessage(modelId as Int)
                }
            }
        })

        return holder
    }


    class SelfRecordingModel : RecordingAdapter.RecordingModel() {
        @JvmField
        var itemHash = hashCode()
    }

    private object SelfRecordingAvatarClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val imId = v.tag as? String
            imId?.let {
                ChatHelper.openRecordingPage(v.context, it)
            }
        }
    }

    private object SelfRecordingDetailClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val recordingId = v.tag as? String
            recordingId?.let {
                ChatHelper.openRecording(v.context, it)
            }
        }
    }

    private object SelfRecordingStageClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // This listener is attached to msgAvatar2, so the tag holds the owner id and a chat
            // opens with that user.
            val recordingId = v.tag as? String
            recordingId?.let {
                ChatHelper.openChatWithUserId(v.context, it)
            }
        }
    }

    private object SelfRecordingShareClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val userId = v.tag as? String
            userId?.let {
                ChatHelper.openChatWithUserId(v.context, it)
            }
        }
    }
}
