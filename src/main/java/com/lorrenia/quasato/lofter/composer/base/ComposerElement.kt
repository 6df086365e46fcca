package com.lorrenia.quasato.lofter.composer.base

import android.view.ViewGroup

/**
 * One part of the composer (text, images, video, repost...): [ComposerManager] keys it by [getType], attaches its view
 * to the composer's container, restores it from a draft and collects its attachment when the post is built.
 */
interface ComposerElement<V : ComposerElementView<A>, A : ComposerAttachment> {

    fun getType(): Int

    fun restore(attachment: ComposerAttachment)

    fun attachTo(parent: ViewGroup): V

    fun createAttachment(): ComposerAttachment?
}
