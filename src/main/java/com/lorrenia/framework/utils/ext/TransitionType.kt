package com.lorrenia.framework.utils.ext

/**
 * Transition Type
 *
 * ```
 * ALL:            所有Transition
 * WINDOW_ENTER:   window enter Transition
 * WINDOW_RETURN:  window return Transition
 * WINDOW_REENTER: window reenter Transition
 * ENTER:          shared element enter Transition
 * EXIT:           shared element exit Transition
 * RETURN:         shared element return Transition
 * REENTER:        shared element reenter Transition
 * ```
 */
enum class TransitionType {
  /**
   * ALL is not a slot itself. Every helper treats it as selecting all seven slots.
   */
  ALL,
  WINDOW_ENTER,
  WINDOW_RETURN,
  WINDOW_REENTER,
  ENTER,
  EXIT,
  RETURN,
  REENTER
}
