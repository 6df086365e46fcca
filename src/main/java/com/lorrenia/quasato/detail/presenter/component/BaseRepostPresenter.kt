package com.lorrenia.quasato.detail.presenter.component

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.detail.contract.repost.RepostView

/**
 * Base of the presenters behind the image part of a repost page.
 */
abstract class BaseRepostPresenter<V : RepostView> : BasePresenter<V>() {
    override fun getViewClass(): Class<*> = RepostView::class.java
}
