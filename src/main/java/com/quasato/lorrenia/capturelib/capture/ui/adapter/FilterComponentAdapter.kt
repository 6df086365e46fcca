/*
 * Holds a single FilterAdapter component and relays its selection events to whatever listener is
 * currently set on this adapter.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter

import com.quavarex.lego.ComponentAdapter
import com.quasato.lorrenia.capturelib.capture.ui.filteradapter.FilterAdapter

/**
 * 滤镜管理adapter
 */
class FilterComponentAdapter : ComponentAdapter() {

    /**
     * May be null or replaced at any time; selections made while it is null are dropped.
     */
    private var listener: FilterAdapter.OnItemClickListener? = null

    init {
        addComponent(FilterAdapter().also {
            // The inner listener reads the field through getFilterListener on each event, so a
            // listener set after construction still receives selections.
            it.listener = (object : FilterAdapter.OnItemClickListener {
                override fun onItemSelected(filterId: Int, filterName: String?) {
                    getFilterListener()?.onItemSelected(filterId, filterName)
                }
            })
        })
    }


    fun setFilterListener(filterListener: FilterAdapter.OnItemClickListener?) {
        this.listener = filterListener
    }

    fun getFilterListener(): FilterAdapter.OnItemClickListener? {
        return this.listener
    }
}
