package com.lorrenia.framework.utils.ext

/**
 * An implementation class of [ReadOnlyProperty] that initializes its value lazily at first access.
 */
internal class LazyProperty<T, V>(
        private val initializer: (T, kotlin.reflect.KProperty<*>) -> V) : kotlin.properties.ReadOnlyProperty<T, V> {
    /**
     * A sentinel, so a computed null is kept and not treated as "not yet computed".
     */
    private object UninitializedValue

    private var value: Any? = UninitializedValue

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: kotlin.reflect.KProperty<*>): V {
        // Computed once per delegate, using the thisRef of the first access only.
        if (value == UninitializedValue) {
            value = initializer(thisRef, property)
        }
        return value as V
    }
}
