package com.lorrenia.quasato.detail.element

/**
 * A click on one part of a detail element. Returning true consumes the click, so the element
 * skips its own handling.
 */
interface ClickListener<in T> {
    fun onClick(view: T): Boolean
}
