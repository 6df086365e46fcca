package com.lorrenia.quasato.trend.adapter2

import android.support.v7.widget.RecyclerView
import com.quavarex.lego.c
import com.quavarex.lego.d

open class ComponentListAdapter : c() {

    private val components2 = ArrayList<d<*, *>>()

    /**
     * Mirrors every registration into components2, duplicates included.
     */
    override fun a(component: d<*, *>) {
        super.a(component)
        a(true)
        c(true)
        // keep a local list of registered components for lookup by class
        components2.add(component)
    }

    /**
     * Exact class match only, no subclasses; the earliest registration wins, null if none.
     */
    fun findComponent(clazz: Class<*>): d<RecyclerView.ViewHolder, Any>? {
        @Suppress("UNCHECKED_CAST")
        return components2.firstOrNull { it.javaClass == clazz } as? d<RecyclerView.ViewHolder, Any>
    }
}
