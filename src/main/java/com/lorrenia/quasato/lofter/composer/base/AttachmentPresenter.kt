package com.lorrenia.quasato.lofter.composer.base

import android.view.ViewGroup

abstract class AttachmentPresenter<A : ComposerAttachment> : ComposerElement<ComposerElementView<A>, A> {
    protected var view: ComposerElementView<A>? = null
        private set

    abstract fun bindAttachment(attachment: A?)

    abstract fun createView(parent: ViewGroup): ComposerElementView<A>

    abstract fun getAttachment(): ComposerAttachment?

    /**
     * The view as the type the caller expects; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getView(): T? = view as T?

    /**
     * Both casts are unchecked, so the attachment must really be an A.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun restore(attachment: ComposerAttachment) {
        bindAttachment(attachment as A)
        view?.bind(attachment as A)
    }

    final override fun attachTo(parent: ViewGroup): ComposerElementView<A> {
        val newView = createView(parent)
        // The view is stored before onAttached runs. A restore made before attachTo only reaches
        // bindAttachment.
        view = newView
        view?.onAttached()
        return newView
    }

    final override fun createAttachment(): ComposerAttachment? = getAttachment()

}
