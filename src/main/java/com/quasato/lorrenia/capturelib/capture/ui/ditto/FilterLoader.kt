/*
 * Builds the filter items from a string-array resource, pairing each name with the icon
 * FilterMapper returns for it and marking the entry whose position matches the requested
 * selection.
 */
package com.quasato.lorrenia.capturelib.capture.ui.ditto

import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.effect.FilterMapper
import com.quasato.lorrenia.capturelib.capture.ui.filteradapter.FilterAdapter
import com.lorrenia.framework.utils.ResourceUtils
import java.util.concurrent.Callable

internal class FilterLoader(
        private val currentSelectId: Int
) : Callable<ArrayList<FilterAdapter.Model>> {
    override fun call(): ArrayList<FilterAdapter.Model> =
            loadFilterItems()

    private fun loadFilterItems(): ArrayList<FilterAdapter.Model> {
        val result = ArrayList<FilterAdapter.Model>()
        // When the lookup yields null, an empty list is returned instead of failing.
        val stringArray = ResourceUtils.getStringArray(R.array.capturelib_video_filters_new)
                ?: return result
        for ((i, filter) in stringArray.withIndex()) {
            val resId = FilterMapper.getFilterIcon(filter)
            // Selection is matched by array position, which is also the model id; e.g.
            // currentSelectId 2 selects the third entry, and an id outside the array selects none.
            val isSelected = i == currentSelectId
            result.add(FilterAdapter.Model(i, resId, filter, isSelected))
        }
        return result
    }
}
