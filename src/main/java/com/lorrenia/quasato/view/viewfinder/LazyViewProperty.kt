/*
 * Runs the initializer on the first read and returns the stored result on every later read.
 */
package com.lorrenia.quasato.view.viewfinder

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 延迟加载View
 */
internal class LazyViewProperty<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    /**
     * A private marker rather than null means a null result also counts as initialized.
     */
    private var value: Any? = UnsetMarker
    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == UnsetMarker) {
            value = initializer(thisRef, property)
        }
        return value as V
    }

    private object UnsetMarker
}
