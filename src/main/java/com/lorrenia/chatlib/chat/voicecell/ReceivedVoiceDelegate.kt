package com.lorrenia.chatlib.chat.voicecell

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ProgressBar
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.event2.VoiceEvent
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.util.ImageSizer
import com.lorrenia.chatlib.view.CheckableImageButton
import com.lorrenia.chatlib.voice.VoicePlayer
import com.lorrenia.chatlib.voice.player.listener.VoiceStatusListener
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.findView
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.VoiceMessage

class ReceivedVoiceDelegate : Component<RecyclerView.ViewHolder, Any>() {
    public override fun createViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(group)
    }

    public override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        // Both casts throw ClassCastException if this delegate is given another holder or model
        // type.
        bindViewHolder(holder as UnreadPointViewHolder, model as VoiceItemModel)
    }

    fun createHolder(viewGroup: ViewGroup): UnreadPointViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_voice_cell, viewGroup, false)
        val viewHolder = UnreadPointViewHolder(view)
        // Border and click listener are set once per holder; the per-row data comes from tags set
        // in bindViewHolder.
        viewHolder.img5().setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        viewHolder.img5().setOnClickListener(VoiceClickListener.Companion.instance)
        return viewHolder
    }

    fun bindViewHolder(viewHolder: UnreadPointViewHolder, model: VoiceItemModel) {
        // The shared VoiceClickListener reads this tag to know which sender to open, so it must be
        // reset on every bind.
        viewHolder.img5().setTag(R.id.key_model, model.senderUserId)
        viewHolder.img5().loadUrl(model.extraText)
        // Shows the remaining time, e.g. duration 5000 and position 2000 pass 3000 to
        // formatDuration.
        viewHolder.durationText2().setText(ChatHelper.formatDuration((model.duration - model.position).toInt()))
        val layoutParams = viewHolder.voiceContainer2().getLayoutParams()
        // Layout params can be null before the view is attached, and then the width update is
        // skipped.
        if (layoutParams != null) {
            layoutParams.width = (ImageSizer.widthForDuration(model.duration))
            viewHolder.voiceContainer2().requestLayout()
        }
        // The model keeps a single listener instance, so every bind of the same model passes the
        // same object.
        VoicePlayer.getInstance().addStatusListener(model.getPlaybackListener())
        viewHolder.bind(model)
        viewHolder.voiceProgress2().setMax(model.duration.toInt())
        viewHolder.voiceProgress2().setProgress(model.position.toInt())
        viewHolder.playStatus2().setChecked(ChatHelper.isVoiceModelPlaying(model))
        // The button only shows play state; taps are handled by the voiceContainer listener set in
        // bindClick.
        viewHolder.playStatus2().setClickable(false)
        // View visibility 4 is INVISIBLE, so a listened message hides the dot but keeps its space,
        // and 0 shows it.
        viewHolder.unReadPoint2().setVisibility(if (model.listened) 4 else 0)
        bindClick(viewHolder, model)
    }

    fun bindClick(holder: UnreadPointViewHolder, model: VoiceItemModel) {
        holder.voiceContainer2().setOnClickListener(ReceivedClickListener(holder, model))
    }

    /**
     * implementation of message model for voice message
     */
    open class VoiceMessageModel : MessageInfo() {
        @JvmField
        var duration: Long = 0
        @JvmField
        var position: Long = 0
        @JvmField
        var path: String = ""
        @JvmField
        var status: Int = 0
        @JvmField
        var listened: Boolean = false

        @JvmField
        var message: Message? = null

        override fun bindMessage(message: Message?) {
            super.bindMessage(message)
            // Null messages and non-voice content leave every field unchanged.
            if (null != message && message.getContent() is VoiceMessage) {
                val voice = message.getContent() as VoiceMessage
                // Scaled by 1000, e.g. a duration of 5 becomes 5000.
                this.duration = (voice.getDuration() * 1000).toLong()
                val uri = voice.getUri()
                this.path = uri.getPath() ?: ""
                val receiveStatus = message.getReceivedStatus()
                this.listened = receiveStatus.isListened()
                this.message = message
            }
        }

        private val playbackListener: VoiceStatusListener = object : VoiceStatusListener {
            override fun onStatusChanged(status: Int) {
                if (ChatHelper.isSameVoiceModel(this@VoiceMessageModel)) {
                    this@VoiceMessageModel.status = status
                    // Statuses -1 and 31 rewind the position, so the cell shows the full length
                    // again.
                    if (status == -1 || status == 31) {
                        this@VoiceMessageModel.position = 0
                    }
                    postEvent()
                } else {
                    // another message took over the player, so this one falls back to its idle state
                    if (this@VoiceMessageModel.status != 0) {
                        this@VoiceMessageModel.status = 0
                        postEvent()
                    }
                }
            }
        }

        fun getPlaybackListener(): VoiceStatusListener {
            return playbackListener
        }

        fun setListened(listened: Boolean) {
            this.listened = listened
            // With no bound message only the local flag changes; otherwise the status is also
            // stored through RongIMClient with no callback.
            message?.let {
                val receiveStatus = it.getReceivedStatus()
                receiveStatus?.setListened()
                RongIMClient.getInstance().setMessageReceivedStatus(it.getMessageId(), it.getReceivedStatus(), null)
            }
        }

        private fun postEvent() {
            EventBus.getInstance()
                    .post(VoiceEvent(this))
        }
    }

    open class VoiceAvatarViewHolder(itemView: View) : VoiceCellViewHolder(itemView) {
        private val img: AvatarView by findView(R.id.iv_img)

        fun img5(): AvatarView {
            return img
        }
    }

    open class VoiceCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val durationText: TextView by findView(R.id.text_voice_duration)

        private val voiceContainer: RelativeLayout by findView(R.id.voice_container)
        private val playStatus: CheckableImageButton by findView(R.id.play_status)

        private val voiceProgress: ProgressBar by findView(R.id.voice_progress)

        private val playerListener: VoicePlayer.VoiceProgressListener = object : VoicePlayer.VoiceProgressListener {
            override fun onProgress(current: Long, duration: Long, buffer: Float) {
                val path = VoicePlayer.getInstance().getPlayingPath()
                // Progress is ignored while nothing is playing or before bind has set a model.
                if (TextUtils.isEmpty(path) || model == null) {
                    return
                }
                // only the cell whose file is being played follows the progress
                if (path == model?.path && VoicePlayer.getInstance().getStatus() > 12 && VoicePlayer.getInstance().getStatus() < 31) {
                    model?.position = current
                    model?.duration = duration
                    updateProgress()
                }
            }
        }

        private var model: VoiceMessageModel? = null

        fun durationText2(): TextView {
            return durationText
        }

        fun voiceContainer2(): RelativeLayout {
            return voiceContainer
        }

        fun playStatus2(): CheckableImageButton {
            return playStatus
        }

        fun voiceProgress2(): ProgressBar {
            return voiceProgress
        }

        fun bind(model: VoiceMessageModel) {
            this.model = model
            VoicePlayer.getInstance().addProgressListener(playerListener)
            updateProgress()
        }

        private fun updateProgress() {
            // The runnable reads this.model when it runs rather than when it is posted, so a
            // holder that has since been rebound shows its current model.
            voiceProgress.post(Runnable {
                val model = this.model ?: return@Runnable
                voiceProgress.setMax(model.duration.toInt())
                voiceProgress.setProgress(model.position.toInt())
                durationText.setText(ChatHelper.formatDuration((model.duration - model.position).toInt()))
            })
        }
    }

    class UnreadPointViewHolder(itemView: View) : VoiceAvatarViewHolder(itemView) {
        private val unReadPoint: View by findView(R.id.unread_point)

        fun unReadPoint2(): View {
            return unReadPoint
        }
    }

    /**
     * voice model of a received voice message cell
     */
    class VoiceItemModel : ReceivedVoiceDelegate.VoiceMessageModel() {
        @JvmField
        var uniqueId: Int = hashCode()
    }

    private class VoiceClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A view without the tag is ignored; the tag must be a String or the cast throws.
            val id = v.getTag(R.id.key_model) ?: return
            val context = v.getContext()
            ChatHelper.openChatWithImId(context, id as String)
        }

        companion object {
            /**
             * One stateless instance serves every cell, because the sender id comes from the
             * clicked view's tag.
             */
            public val instance: VoiceClickListener = VoiceClickListener()
        }
    }
}
