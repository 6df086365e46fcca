package kotlin.a

internal open class MapFactories : SingletonMaps() {

    companion object {

        /**
         * Returns an empty read-only map.
         */
        @JvmStatic
        public fun <K, V> emptyMap(): Map<K, V> = EmptyMapHolder.emptyMap as Map<K, V>

        /**
         * Returns a new read-only map with the specified contents, given as a list of pairs
         * where the first value is the key and the second is the value.
         *
         * If multiple pairs have the same key, the resulting map will contain the value from the last of those pairs.
         *
         * Entries of the map are iterated in the order they were specified.
         */
        @JvmStatic
        public fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = if (pairs.size > 0) pairs.toMap(LinkedHashMap<K, V>(mapCapacity(pairs.size))) else emptyMap()


        /**
         * Unlike the read-only overload, this always allocates a new mutable map, even for zero
         * pairs.
         */
        @JvmStatic
        fun <K, V> mutableMapOf(vararg pairs: Pair<K, V>): MutableMap<K, V> = LinkedHashMap<K, V>(mapCapacity(pairs.size)).apply { putAll(pairs) }

        /**
         * This is the initial capacity that holds expectedSize entries without a rehash at load
         * factor 0.75. For example, 6 gives 6/3 + 6 = 8, and 8 × 0.75 = 6.
         */
        @JvmStatic
        fun mapCapacity(expectedSize: Int): Int = when {
            expectedSize < 3 -> expectedSize + 1
            // Below 2^30 the sum stays within Int. At 2^30 and above, the capacity is capped at
            // Int.MAX_VALUE.
            expectedSize < 1073741824 -> expectedSize / 3 + expectedSize
            else -> Int.MAX_VALUE
        }

        @JvmStatic
        fun <K, V> MutableMap<in K, in V>.putAll(pairs: Array<out Pair<K, V>>) {
            // put overwrites, so a later pair with the same key wins.
            for ((k, v) in pairs)
                put(k, v)
        }

        @JvmStatic
        fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.toMap(destination: M): M
                = destination.apply { putAll(this@toMap) }

        /**
         * Returns a new read-only map containing all key-value pairs from the original map.
         *
         * The returned map preserves the entry iteration order of the original map.
         */
        @JvmStatic
        public fun <K, V> Map<out K, V>.toMap(): Map<K, V> = LinkedHashMap<K, V>(this)
    }
}
