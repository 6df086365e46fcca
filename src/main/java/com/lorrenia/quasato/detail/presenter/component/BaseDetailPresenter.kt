package com.lorrenia.quasato.detail.presenter.component

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.detail.contract.view.DetailView

/**
 * Base of the presenters behind the video part of a repost page.
 */
abstract class BaseDetailPresenter<V : DetailView> : BasePresenter<V>() {
    override fun getViewClass(): Class<*> = DetailView::class.java
}
