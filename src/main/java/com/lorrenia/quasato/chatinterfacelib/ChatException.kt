/*
 * IllegalStateException subtype for chat errors, carrying only a message string.
 */
package com.lorrenia.quasato.chatinterfacelib

class ChatException(msg: String) : IllegalStateException(msg)
