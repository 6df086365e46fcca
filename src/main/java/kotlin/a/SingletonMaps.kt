package kotlin.a

internal open class SingletonMaps : aa() {

    /**
     * The result comes from Collections.singletonMap, so it is immutable and put throws.
     */
    companion object {

        /**
         * Returns a map containing the specified pair. The returned map is serializable.
         */
        @JvmStatic
        fun <K, V> mapOf(pair: Pair<K, V>): Map<K, V> = java.util.Collections.singletonMap(pair.first, pair.second)
    }
}
