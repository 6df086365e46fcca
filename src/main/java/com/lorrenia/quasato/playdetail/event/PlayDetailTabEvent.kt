package com.lorrenia.quasato.playdetail.event

/**
 * Asks the recording page to show a tab (1: comments).
 */
class PlayDetailTabEvent(val tab: Int)

/**
 * Asks the recording page to scroll to a part (1: comments).
 */
class CommentScrollEvent(val target: Int)
