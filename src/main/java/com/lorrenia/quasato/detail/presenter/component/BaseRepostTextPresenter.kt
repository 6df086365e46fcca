package com.lorrenia.quasato.detail.presenter.component

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.detail.contract.repost.RepostTextView

/**
 * Base of the presenters behind the text part of a repost page.
 */
abstract class BaseRepostTextPresenter<V : RepostTextView> : BasePresenter<V>() {
    override fun getViewClass(): Class<*> = RepostTextView::class.java
}
