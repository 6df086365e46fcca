package com.lorrenia.quasato.lofter.detail.event

/**
 * Asks the picture page to act on its comments; action 1 opens them.
 */
class CommentActionEvent(val action: Int)
