package com.lorrenia.chatlib.bean.chat

import android.net.Uri
import io.rong.imlib.model.Conversation
import io.rong.message.ImageMessage
import java.io.File

/**
 * An image message from a local file; ChatManager sends it through the image path, which uploads the file.
 */
class ImageMessageSender(targetId: String?, chatType: Conversation.ConversationType?, imagePath: String) :
        ConversationMessage(targetId, chatType, Uri.fromFile(File(imagePath)).let { ImageMessage.obtain(it, it) })
