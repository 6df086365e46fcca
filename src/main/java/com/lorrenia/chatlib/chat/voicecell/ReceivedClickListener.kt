package com.lorrenia.chatlib.chat.voicecell

import android.view.View
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.voice.VoicePlayer

/**
 * A tap on a received voice message: stops it while it plays, else plays it and marks it listened.
 */
class ReceivedClickListener(
    private val holder: ReceivedVoiceDelegate.UnreadPointViewHolder,
    private val model: ReceivedVoiceDelegate.VoiceItemModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ChatHelper.isVoiceModelPlaying(model)) {
            VoicePlayer.getInstance().stop()
        } else {
            VoicePlayer.getInstance().play(model.path)
            model.setListened(true)
            holder.unReadPoint2().visibility = View.INVISIBLE
        }
    }
}
