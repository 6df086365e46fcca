package com.lorrenia.chatlib.bean.chat

import android.net.Uri
import io.rong.imlib.model.Conversation
import io.rong.message.VoiceMessage
import java.io.File

/**
 * A voice message from a recorded file, with its length in seconds.
 */
class VoiceMessageSender(targetId: String?, chatType: Conversation.ConversationType?, path: String, duration: Int) :
        ConversationMessage(targetId, chatType, VoiceMessage.obtain(Uri.fromFile(File(path)), duration))
