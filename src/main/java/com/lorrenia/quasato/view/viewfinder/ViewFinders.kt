/*
 * Builds delegates that find a view by ID in a ViewHost's host view on first read and cache it. If
 * the view is missing, they throw IllegalStateException naming the ID and the property.
 */
package com.lorrenia.quasato.view.viewfinder

import android.view.View
import com.lorrenia.quasato.view.binder.ViewHost
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private fun viewNotFound(id: Int, desc: KProperty<*>): Nothing = throw IllegalStateException("View ID $id for '${desc.name}' not found.")

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> lazyView(id: Int, finder: (T, Int) -> View?): LazyViewProperty<T, V> {
    return LazyViewProperty { thisRef, desc ->
        (finder(thisRef, id) ?: viewNotFound(id, desc)) as V
    }
}

/**
 * Inside the lambda, getHostView() binds to the lambda's receiver, which is the thisRef being
 * read.
 */
private fun ViewHost.finderFor(): ViewHost.(Int) -> View? {
    return { getHostView().findViewById(it) }
}

/**
 * Returns a property delegate to access a [View] inside a [ViewHost] by ID.
 */
fun <V : View> ViewHost.bindView(id: Int): ReadOnlyProperty<ViewHost, V> {
    return lazyView(id, finderFor())
}
