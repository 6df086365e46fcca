/*
 * Base presenter that holds a ViewHost, an owner object and the current model. bindModel stores
 * the model and unbind clears it, so hasModel reports whether a model is bound.
 */
package com.lorrenia.quasato.view.binder

abstract class ViewBinder2<M, V : ViewHost>(viewer: V, owner: Any?) {

    var model: M? = null
        private set

    private var viewerRef: V? = viewer

    val viewer: V
        get() = viewerRef ?: throw IllegalArgumentException("Please ensure this view binder is called bind()!")

    val owner: Any? = owner

    open fun bindModel(model: M) {
        this.model = model
    }

    open fun unbind() {
        this.model = null
    }

    fun hasModel() = model != null
}
