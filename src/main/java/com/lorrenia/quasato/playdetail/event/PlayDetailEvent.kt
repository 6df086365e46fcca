package com.lorrenia.quasato.playdetail.event

/**
 * The exhibit list scrolled: position is the row now in view, previousPosition the one playing before, and state
 * the RecyclerView scroll state (0 once settled).
 */
class PlayDetailEvent(val previousPosition: Int, val position: Int, val state: Int) {
    val currentPosition: Int
        get() = position

    val playState: Int
        get() = state
}

/** The scroll event under the name the exhibit adapter subscribes to. */
typealias ExhibitScrollChanged = PlayDetailEvent
