package com.lorrenia.quasato.profile

import com.lorrenia.framework.base.BaseFragment2

/**
 * A page of the profile's work tabs. ProductsFragment refreshes the page in front at once and
 * marks the others to refresh when they next come in front.
 */
abstract class DetailFragment : BaseFragment2() {

    private var needRefresh = false

    abstract fun refresh()

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    override fun onPrimary(isFirst: Boolean) {
        super.onPrimary(isFirst)
        if (needRefresh && !isFirst) {
            needRefresh = false
            refresh()
        }
    }
}
