/*
 * Gives each BinderComponent the adapter's group as the component is added, and unbinds the
 * presenter of recycled BinderComponent holders.
 */
package com.lorrenia.quasato.view.binder

import android.support.v7.widget.RecyclerView

open class BinderAdapter(private val group: Any?) : com.quavarex.lego.ComponentAdapter() {

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Holders of other types skip both the super call and the unbind.
        if (holder is BinderComponent<*, *, *>.BinderViewHolder) {
            super.onViewRecycled(holder)
            holder.presenter.unbind()
        }
    }

    override fun addComponent(component: com.quavarex.lego.Component<*, *>) {
        if (component is BinderComponent<*, *, *>) {
            component.setGroup(group)
        }
        super.addComponent(component)
    }
}
