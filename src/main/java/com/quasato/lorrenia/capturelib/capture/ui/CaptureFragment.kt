package com.quasato.lorrenia.capturelib.capture.ui

import android.content.DialogInterface
import com.quasato.lorrenia.capturelib.capture.FilterSelectionHandler
import com.quasato.lorrenia.capturelib.capture.ui.view.FilterScrollView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.video.filter.FilterType

class CaptureFragment {

    class FilterClickHandler(private val items: List<*>, private val fragment: CaptureFragment) : FilterScrollView.OnFilterSelectListener {

        override fun onFilterClick(position: Int, filterName: String?) {
            LogUtils.debug("Index $position selected")
            // Wraps a looping scroll position onto the list. For example, position 12 with 10
            // items gives filterId 2. An empty list throws ArithmeticException.
            val filterId = position % items.size
            EventLogger.getInstance().trackClick(
                    fragment.pageName,
                    "filter_chosen",
                    fragment.sourceName,
                    mapOf("name" to FilterType.filterName(FilterType.filterForPosition(filterId))))
            // Tracking uses the wrapped index, while the presenter is told the filter by name.
            EventLogger.getInstance().trackEvent("filter_type", mapOf("filter_id" to filterId))
            (fragment.presenter() as FilterSelectionHandler).selectFilter(filterName)
        }
    }

    /**
     * Dialog button handler that does nothing, for buttons that only need to close.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dia: DialogInterface, which: Int) = Unit
    }

}
