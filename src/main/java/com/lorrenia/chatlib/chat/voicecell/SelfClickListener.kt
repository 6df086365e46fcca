package com.lorrenia.chatlib.chat.voicecell

import android.view.View
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.voice.VoicePlayer

/**
 * A tap on a voice message the user sent: stops it while it plays, else plays it.
 */
class SelfClickListener(
    private val holder: SelfVoiceDelegate.SelfVoiceViewHolder,
    private val model: SelfVoiceDelegate.SelfVoiceModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ChatHelper.isVoiceModelPlaying(model)) {
            VoicePlayer.getInstance().stop()
        } else {
            VoicePlayer.getInstance().play(model.path)
        }
    }
}
