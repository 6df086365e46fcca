package com.lorrenia.quasato.lofter.composer.base

import android.view.ViewGroup

abstract class AttachmentPresenter<V : ComposerElementView<A>, A : ComposerAttachment> : ComposerElement<V, A> {
    protected var view: V? = null
        private set

    abstract fun bindAttachment(attachment: A)

    abstract fun createView(parent: ViewGroup): V

    /**
     * Both casts are unchecked, so the attachment must really be an A.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun bind(attachment: ComposerAttachment) {
        bindAttachment(attachment as A)
        view?.bind(attachment as A)
    }

    final override fun attachView(parent: ViewGroup): V {
        val newView = createView(parent)
        // The view is stored before onAttached runs. A bind made before attachView only reaches
        // bindAttachment.
        view = newView
        view?.onAttached()
        return newView
    }

}
