/*
 * View contract for tabs: show the given tabs or an empty state.
 */
package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.lorrenia.framework.fragment.mvp.BaseView

interface BgmTabView : BaseView {

    fun showTabs(tabs: List<Any>)

    fun showEmpty()
}
