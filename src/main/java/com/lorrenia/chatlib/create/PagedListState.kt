/*
 * Holds a mutable item list together with a page number and an error flag. Equality compares all
 * three, so two states with equal list contents, page and flag are equal.
 */
package com.lorrenia.chatlib.create

class PagedListState<T>(
    val items: MutableList<T>,
    var page: Int,
    private val isError:Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PagedListState<*>) return false

        if (items != other.items) return false
        if (page != other.page) return false
        if (isError != other.isError) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in the same order equals compares them, and the flag adds 1 or 0.
        // Because items and page can change, the hash changes whenever either of them is changed.
        var result = items.hashCode()
        result = 31 * result + page
        result = 31 * result + (if (isError) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CommonListWithPosLoader(list=$items, page=$page, isError=$isError)"
    }
}
