package kotlin.a

internal open class SingletonSets {

    /**
     * The result comes from Collections.singleton, so add or remove throws
     * UnsupportedOperationException.
     */
    companion object {

        /**
         * Returns a set containing only the specified object.
         * The returned set is serializable.
         */
        @JvmStatic
        fun <T> setOf(element: T): Set<T> = java.util.Collections.singleton(element)
    }
}
