package com.lorrenia.quasato.event

/**
 * Sent to the search screen from a live room's song search; type 2 asks it to bring the keyboard
 * back.
 */
class LiveSearchSongEvent(val type: Int)
