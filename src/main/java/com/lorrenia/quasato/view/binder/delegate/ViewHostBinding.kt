package com.lorrenia.quasato.view.binder.delegate

import android.view.View
import com.lorrenia.quasato.view.binder.ViewHost
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A view of the host's container, looked up by id on first read and kept from then on.
 */
fun <V : View> ViewHost.bindView(id: Int): ReadOnlyProperty<ViewHost, V> = object : ReadOnlyProperty<ViewHost, V> {
    private var view: V? = null

    override fun getValue(thisRef: ViewHost, property: KProperty<*>): V {
        view?.let { return it }
        val found = thisRef.getHostView().findViewById<V>(id)
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        view = found
        return found
    }
}
