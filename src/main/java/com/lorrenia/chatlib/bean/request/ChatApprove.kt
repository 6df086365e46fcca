package com.lorrenia.chatlib.bean.request

/**
 * Accepts the chat request of the given user (the app user id).
 */
data class ChatApprove(val sender: String?)
