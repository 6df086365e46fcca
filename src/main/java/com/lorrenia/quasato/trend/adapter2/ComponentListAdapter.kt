package com.lorrenia.quasato.trend.adapter2

import android.support.v7.widget.RecyclerView
import com.quavarex.lego.ComponentAdapter
import com.quavarex.lego.Component

open class ComponentListAdapter : ComponentAdapter() {

    private val registeredComponents = ArrayList<Component<*, *>>()

    /**
     * Mirrors every registration into registeredComponents, duplicates included.
     */
    override fun addComponent(component: Component<*, *>) {
        super.addComponent(component)
        setDiffEnabled(true)
        setChangeTracking(true)
        // keep a local list of registered components for lookup by class
        registeredComponents.add(component)
    }

    /**
     * Exact class match only, no subclasses; the earliest registration wins, null if none.
     */
    fun findComponent(clazz: Class<*>): Component<RecyclerView.ViewHolder, Any>? {
        @Suppress("UNCHECKED_CAST")
        return registeredComponents.firstOrNull { it.javaClass == clazz } as? Component<RecyclerView.ViewHolder, Any>
    }
}
