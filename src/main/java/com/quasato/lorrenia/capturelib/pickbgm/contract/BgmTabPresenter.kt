/*
 * Base presenter bound to BgmTabView, whose subclasses must implement loadTabs.
 */
package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class BgmTabPresenter : BasePresenter<BgmTabView>() {
    abstract fun loadTabs()

    override fun getViewClass(): Class<out BgmTabView> = BgmTabView::class.java
}
