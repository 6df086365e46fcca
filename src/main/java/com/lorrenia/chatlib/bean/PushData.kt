package com.lorrenia.chatlib.bean

/**
 * Extra data sent with a chat message's push notification, as JSON.
 */
class PushData
