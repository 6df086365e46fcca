package com.lorrenia.quasato.detail.presenter.component

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.detail.contract.repost.RepostDetailView

/**
 * Base of the presenters behind the recording part of a repost page.
 */
abstract class BaseRepostDetailPresenter<V : RepostDetailView> : BasePresenter<V>() {
    override fun getViewClass(): Class<*> = RepostDetailView::class.java
}
