package kotlin.a

import java.util.Arrays
import java.util.Comparator

internal open class ArraysUtils : f() {

    companion object {

        /**
         * Returns a [List] that wraps the original array.
         */
        @JvmStatic
        fun <T> Array<out T>.asList(): List<T> {
            return ArrayAsList.asList(this)
        }

        /**
         * Sorts the array in-place according to the order specified by the given [comparator].
         *
         * The sort is _stable_: this function does not reorder equal elements.
         *
         */
        @JvmStatic
        fun <T> Array<out T>.sortWith(comparator: Comparator<in T>): Unit {
            // Arrays.sort on objects is a stable sort that reorders the array in place. Arrays of
            // size 0 or 1 never reach the comparator.
            if (size > 1) Arrays.sort(this, comparator)
        }
    }
}
