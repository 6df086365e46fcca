package com.lorrenia.chatlib.bean.chat

import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import io.rong.imlib.model.Conversation

/**
 * A recording card: recordingType 2 (a collab invite) sends an InviteCollabMessage, anything else a
 * SharePostMessage.
 */
class RecordingMessageSender(targetId: String?, chatType: Conversation.ConversationType?, recording: ChatRecordingBean) :
        ConversationMessage(targetId, chatType,
                if (recording.recordingType == 2) InviteCollabMessage.obtain(recording) else SharePostMessage.obtain(recording))
