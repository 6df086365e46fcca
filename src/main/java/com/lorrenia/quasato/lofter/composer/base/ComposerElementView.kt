package com.lorrenia.quasato.lofter.composer.base

/**
 * The view of a [ComposerElement]: told when it has been attached to the composer and bound to the element's
 * attachment (null when there is none).
 */
interface ComposerElementView<A : ComposerAttachment> {

    fun onAttached()

    fun bind(attachment: A?)
}
