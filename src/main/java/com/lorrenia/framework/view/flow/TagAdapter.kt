/*
 * Holds the tag models and hands the whole list to its single listener whenever they are replaced
 * or notifyDataChanged is called; subclasses turn each model into a view through createView.
 */
package com.lorrenia.framework.view.flow

import android.view.View
import android.view.ViewGroup

abstract class TagAdapter {

    private val mModels by lazy { ArrayList<Any>() }

    private var listener: ModelListener<List<Any>>? = null

    fun replaceModels(models: List<Any>) {
        mModels.clear()
        mModels.addAll(models)
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        listener?.run { onChanged(mModels) }
    }

    fun setListener(listener: ModelListener<List<Any>>) {
        this.listener = listener
    }

    abstract fun createView(parent: ViewGroup, tag: Any): View?

    interface ModelListener<in T> {
        fun onChanged(model: T)
    }
}
