/*
 * Adapter for the tab editor list, with move detection and change tracking on and all three row
 * components registered.
 */
package com.lorrenia.quasato.trend.tabchannel

class TrendTabAdapter(private val listener: TrendTabViewHolder.TabItemListener) : com.quavarex.lego.ComponentAdapter() {

    init {
        setDetectMoves(true)
        setChangeTracking(true)
        addComponent(DiyCategoryDelegate(listener))
        addComponent(DefTitleDelegate())
        addComponent(DefCategoryDelegate(listener))
    }
}
