package com.lorrenia.quasato.contentclassify.category

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The create-entrance sheet. Its entrances come in its arguments, so the view asks nothing of its
 * presenter.
 */
interface CreateEntranceView : BaseView

abstract class CreateEntrancePresenter : BasePresenter<CreateEntranceView>() {
    override fun getViewClass(): Class<*> = CreateEntranceView::class.java
}
