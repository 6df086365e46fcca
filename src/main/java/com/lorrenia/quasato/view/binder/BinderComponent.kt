/*
 * Builds RecyclerView holders in a fixed order: create the ViewHost item view, create a
 * ViewBinder2 presenter from that view and the group, run the onPresenterAttached hook, then wrap
 * the host view and presenter in a BinderViewHolder. Plain binding hands the model to
 * presenter.bindModel, while payload binding goes to the base Component's bindWithPayloads. The
 * group is read only in createHolder, so setGroup, which BinderAdapter calls in addComponent, must
 * come before any holders are created. The unchecked casts assume every holder came from
 * createViewHolder.
 */
package com.lorrenia.quasato.view.binder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

abstract class BinderComponent<V : ViewHost, M, P : ViewBinder2<M, V>> : com.quavarex.lego.Component<RecyclerView.ViewHolder, M>() {
    private var group: Any? = null

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: M) {
        holder as BinderComponent<V, M, P>.BinderViewHolder
        bindHolder(holder, model)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindWithPayloads(holder: RecyclerView.ViewHolder, model: M, payloads: MutableList<Any>?) {
        holder as BinderComponent<V, M, P>.BinderViewHolder
        bindHolderWithPayloads(holder, model, payloads)
    }

    fun bindHolderWithPayloads(viewHolder: BinderViewHolder, model: M, payloads: MutableList<Any>?) {
        // Delegates to the base Component implementation, not to the presenter.
        super.bindWithPayloads(viewHolder, model, payloads)
    }

    fun bindHolder(holder: BinderViewHolder, model: M) {
        holder.presenter.bindModel(model)
    }

    fun createHolder(parent: ViewGroup): BinderViewHolder {
        val itemView = createItemView(parent)
        val presenter = createPresenter(itemView, group)
        onPresenterAttached(itemView, presenter)
        return BinderViewHolder(itemView.getHostView(), presenter)
    }

    abstract fun createItemView(parent: ViewGroup): V

    abstract fun createPresenter(view: V, group: Any?): P

    open fun onPresenterAttached(view: V, presenter: P) {

    }

    fun setGroup(group: Any?) {
        this.group = group
    }

    inner class BinderViewHolder(itemView: View, val presenter: P) : RecyclerView.ViewHolder(itemView)
}
