/*
 * Sets isSelected on every filter model in the list in place, true where its id equals selectId,
 * skips other item types, and returns the same list.
 */
package com.quasato.lorrenia.capturelib.capture.ui.ditto

import com.quasato.lorrenia.capturelib.capture.ui.filteradapter.FilterAdapter
import java.util.concurrent.Callable

internal class SelectionUpdater(
        private val data: List<Any>,
        private val selectId: Int
) : Callable<List<Any>> {
    override fun call(): List<Any> =
            applySelection()

    private fun applySelection(): List<Any> {
        data.forEach { item ->
            if (item is FilterAdapter.Model) {
                item.isSelected = item.id == selectId
            }
        }
        return data
    }
}
