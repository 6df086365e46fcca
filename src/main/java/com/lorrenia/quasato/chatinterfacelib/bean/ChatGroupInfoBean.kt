package com.lorrenia.quasato.chatinterfacelib.bean

import android.net.Uri

/**
 * The cached name and portrait of a chat group.
 */
data class ChatGroupInfoBean(val groupId: String?, val name: String?, val portraitUri: Uri?)
