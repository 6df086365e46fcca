package com.lorrenia.chatlib.event2

/**
 * A voice message's state changed (played, listened); model is its cell model, to redraw.
 */
class VoiceEvent(val model: Any)
