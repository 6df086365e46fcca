/*
 * Builds the face-theme items from a string-array resource, pairing each name with the icon
 * FaceThemeMapper returns and marking the entry at the requested position.
 */
package com.quasato.lorrenia.capturelib.capture.ui.ditto

import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.effect.FaceThemeMapper
import com.quasato.lorrenia.capturelib.capture.ui.filteradapter.FilterAdapter
import com.lorrenia.framework.utils.ResourceUtils
import java.util.concurrent.Callable

internal class ThemeLoader(
        private val currentSelectId: Int
) : Callable<ArrayList<FilterAdapter.Model>> {
    override fun call(): ArrayList<FilterAdapter.Model> =
            loadThemeItems()

    private fun loadThemeItems(): ArrayList<FilterAdapter.Model> {
        val result = ArrayList<FilterAdapter.Model>()
        // When the lookup yields null, an empty list is returned instead of failing.
        val stringArray = ResourceUtils.getStringArray(R.array.capturelib_video_facetheme)
                ?: return result
        for ((i, filter) in stringArray.withIndex()) {
            val resId = FaceThemeMapper.getFaceThemeIcon(filter)
            // Selection is matched by array position, which is also the model id; e.g.
            // currentSelectId 0 selects the first theme, and an out-of-range id selects none.
            val isSelected = i == currentSelectId
            result.add(FilterAdapter.Model(i, resId, filter, isSelected))
        }
        return result
    }
}
