/*
 * Abstract presenter bound to FilterView, which getViewClass reports. Subclasses implement its
 * mode and segment setters.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class FilterPresenter : BasePresenter<FilterView>() {

    override fun getViewClass(): Class<*> {
        return FilterView::class.java
    }

    abstract fun setCaptureMode(mode: Int)
    abstract fun setSegments(advanceSegmentList: List<Any?>?, position: Int)
    abstract fun setEditMode(mode: Int)
}
