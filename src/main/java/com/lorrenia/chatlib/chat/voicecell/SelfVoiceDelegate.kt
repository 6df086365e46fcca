package com.lorrenia.chatlib.chat.voicecell

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.copy.ChatInteraction
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.util.ImageSizer
import com.lorrenia.chatlib.voice.VoicePlayer
import com.lorrenia.framework.utils.ext.findView
import io.rong.imlib.model.Message

/**
 * Without an interaction, taps on the failure icon do nothing.
 */
class SelfVoiceDelegate @JvmOverloads constructor(private val interaction: ChatInteraction? = null) : Component<RecyclerView.ViewHolder, Any>() {
    public override fun createViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(group)
    }

    public override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        bindViewHolder(holder as SelfVoiceViewHolder, model as SelfVoiceModel)
    }

    fun createHolder(viewGroup: ViewGroup): SelfVoiceViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_voice_cell, viewGroup, false)
        val holder = SelfVoiceViewHolder(view)
        // Created once per holder; the message id is read from the tag at click time, so a
        // recycled holder reports its current message.
        holder.fail5().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val id = v.getTag(R.id.key_model) ?: return
                // The tag must be an Int, matching the messageId set in bindViewHolder.
                interaction?.resendMessage(id as Int)
            }
        })
        return holder
    }

    fun bindViewHolder(viewHolder: SelfVoiceViewHolder, model: SelfVoiceModel) {
        viewHolder.fail5().setTag(R.id.key_model, model.messageId)
        val layoutParams = viewHolder.voiceContainer2().getLayoutParams()
        // Layout params can be null before the view is attached, and then the width update is
        // skipped.
        if (layoutParams != null) {
            layoutParams.width = (ImageSizer.widthForDuration(model.duration))
            viewHolder.voiceContainer2().requestLayout()
        }
        VoicePlayer.getInstance().addStatusListener(model.getPlaybackListener())
        viewHolder.bind(model)
        viewHolder.playStatus2().setChecked(ChatHelper.isVoiceModelPlaying(model))
        viewHolder.playStatus2().setClickable(false)
        bindClick(viewHolder, model)
        // SENDING shows the spinner and FAILED shows the retry icon; every other status hides
        // both.
        if (model.sentStatus === Message.SentStatus.SENDING) {
            viewHolder.loading5().setVisibility(View.VISIBLE)
            viewHolder.fail5().setVisibility(View.GONE)
        } else if (model.sentStatus === Message.SentStatus.FAILED) {
            viewHolder.loading5().setVisibility(View.GONE)
            viewHolder.fail5().setVisibility(View.VISIBLE)
        } else {
            viewHolder.loading5().setVisibility(View.GONE)
            viewHolder.fail5().setVisibility(View.GONE)
        }
    }

    private fun bindClick(holder: SelfVoiceViewHolder, model: SelfVoiceModel) {
        holder.voiceContainer2().setOnClickListener(SelfClickListener(holder, model))
    }

    /**
     * Inherits duration, progress and play state tracking from VoiceCellViewHolder but has no
     * avatar.
     */
    class SelfVoiceViewHolder(itemView: View) : ReceivedVoiceDelegate.VoiceCellViewHolder(itemView) {
        private val loading: ProgressBar by findView(R.id.pb_loading)

        private val fail: ImageView by findView(R.id.iv_fail)

        fun loading5(): ProgressBar {
            return loading
        }

        fun fail5(): ImageView {
            return fail
        }
    }

    class SelfVoiceModel : ReceivedVoiceDelegate.VoiceMessageModel() {
        @JvmField
        var uniqueId: Int = hashCode()
    }
}
