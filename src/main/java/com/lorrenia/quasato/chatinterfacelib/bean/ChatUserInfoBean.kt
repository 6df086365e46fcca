package com.lorrenia.quasato.chatinterfacelib.bean

import android.net.Uri

/**
 * The cached name and portrait of a chat user, by chat id.
 */
data class ChatUserInfoBean(val userId: String?, val name: String?, val portraitUri: Uri?)
