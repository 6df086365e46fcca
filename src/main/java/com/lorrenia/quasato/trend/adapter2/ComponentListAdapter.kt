package com.lorrenia.quasato.trend.adapter2

import android.support.v7.widget.RecyclerView
import com.quavarex.lego.ComponentAdapter
import com.quavarex.lego.Component

open class ComponentListAdapter : ComponentAdapter() {

    private val components2 = ArrayList<Component<*, *>>()

    /**
     * Mirrors every registration into components2, duplicates included.
     */
    override fun addComponent(component: Component<*, *>) {
        super.addComponent(component)
        setDiffEnabled(true)
        setChangeTracking(true)
        // keep a local list of registered components for lookup by class
        components2.add(component)
    }

    /**
     * Exact class match only, no subclasses; the earliest registration wins, null if none.
     */
    fun findComponent(clazz: Class<*>): Component<RecyclerView.ViewHolder, Any>? {
        @Suppress("UNCHECKED_CAST")
        return components2.firstOrNull { it.javaClass == clazz } as? Component<RecyclerView.ViewHolder, Any>
    }
}
