/*
 * Stores nullable items by (row, col) in nested SparseArrays. After every change, updateCounts
 * sets rowCount and colCount to one past the highest occupied row and column. size is that
 * bounding rectangle, not the number of stored items, so iteration walks every cell in row-major
 * order and yields null for empty cells.
 */
package com.lorrenia.quasato.util

import android.util.SparseArray
import java.util.ConcurrentModificationException
import kotlin.math.max

class SparseGrid<T> : Iterable<Triple<Int, Int, T?>> {
    private val items = SparseArray<SparseArray<T?>>()

    var rowCount = 0
        private set
    var colCount = 0
        private set

    /**
     * Items at (0,0) and (2,3) give rowCount 3, colCount 4 and size 12, although only two cells
     * hold values.
     */
    val size
        get() = rowCount * colCount

    operator fun get(row: Int, col: Int): T? {
        return items[row]?.get(col)
    }

    operator fun set(row: Int, col: Int, item: T) {
        if (items[row] == null) items.put(row, SparseArray())
        items[row].put(col, item)
        updateCounts()
    }

    fun clear() {
        for (i in 0 until items.size()) {
            items.valueAt(i).clear()
        }
        items.clear()
        updateCounts()
    }

    fun removeAt(row: Int, col: Int): T? {
        val value = items[row]?.get(col)
        items[row]?.remove(col)
        updateCounts()
        return value
    }

    override fun iterator(): MutableIterator<Triple<Int, Int, T?>> {
        return object : MutableIterator<Triple<Int, Int, T?>> {
            var row = 0
            var col = -1

            override fun next(): Triple<Int, Int, T?> {
                // col wraps to 0 and row advances once col+1 reaches colCount; with colCount 4,
                // the step after (0,3) is (1,0).
                row += (col + 1) / colCount
                col = (col + 1) % colCount
                return Triple(row, col, items[row]?.get(col))
            }

            override fun hasNext(): Boolean {
                // Compares the linear index of the next cell with size.
                return row * colCount + col + 1 < size
            }

            override fun remove() {
                removeAt(row, col)
                // removeAt may shrink colCount, so the cursor is pulled back inside the new width.
                if (col >= colCount) col = colCount - 1
            }
        }
    }

    private fun updateCounts() {
        // Counts are recomputed from scratch on every call. A row array left empty by removeAt is
        // still kept in items but is skipped, so it adds to neither count.
        rowCount = 0
        colCount = 0
        val rows = items.size()
        for (i in 0 until rows) {
            // The row array must not change size while it is walked
            if (rows != items.size()) throw ConcurrentModificationException()
            val item = items.valueAt(i)
            if (item.size() > 0) {
                // SparseArray keys are sorted ascending, so the last non-empty row sets rowCount.
                rowCount = items.keyAt(i) + 1
                colCount = max(colCount, item.keyAt(item.size() - 1) + 1)
            }
        }
    }
}
