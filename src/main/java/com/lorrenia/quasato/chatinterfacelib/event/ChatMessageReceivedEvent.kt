package com.lorrenia.quasato.chatinterfacelib.event

/**
 * Posted for every chat message received. The message is the chat service's own message object.
 */
class ChatMessageReceivedEvent(val message: Any)
