package kotlin.a

internal open class SetFactories : SingletonSets() {

    /**
     * With no elements, both factories return the same shared EmptySetHolder.emptySet set instead of a new one.
     */
    companion object {

        /**
         * Returns an empty read-only set.
         */
        @JvmStatic
        public fun <T> emptySet(): Set<T> = EmptySetHolder.emptySet as Set<T>

        /**
         * Returns a new read-only set of given elements.
         */
        @JvmStatic
        public fun <T> setOf(vararg elements: T): Set<T> = if (elements.size > 0) elements.toSet() else emptySet()
    }
}
