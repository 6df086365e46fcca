package com.lorrenia.quasato.trend.tabchannel

class TrendTabAdapter(private val listener: TrendTabViewHolder.TabItemListener) : com.quavarex.lego.c() {

    init {
        b(true)
        c(true)
        // One delegate for each item type that buildItems produces.
        a(DiyCategoryDelegate(listener))
        a(DefTitleDelegate())
        a(DefCategoryDelegate(listener))
    }
}
