package com.lorrenia.quasato.chatinterfacelib.bean

/**
 * im会话的bean信息对象
 */
data class ChatConversationBean(
    val conversationType: Int = 1,
    val targetImId: String = "",
    val lastMessage: String = "",
    val timestamp: Long = 0
)
