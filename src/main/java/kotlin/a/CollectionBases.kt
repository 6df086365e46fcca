package kotlin.a

/**
 * The pieces the collection helpers in this package build on: their base classes, the array view
 * behind asList, and the shared empty map and set.
 */
internal open class f

internal open class aa

internal object ArrayAsList {
    fun <T> asList(array: Array<out T>): List<T> = java.util.Arrays.asList(*array)
}

internal object EmptyMapHolder {
    val emptyMap: Map<Any?, Any?> = java.util.Collections.emptyMap()
}

internal object EmptySetHolder {
    val emptySet: Set<Any?> = java.util.Collections.emptySet()
}
