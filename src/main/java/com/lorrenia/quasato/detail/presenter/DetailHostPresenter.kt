/*
 * Base presenter whose view class is DetailInfoView; it adds no behaviour.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class DetailHostPresenter : BasePresenter<DetailInfoView>() {
    override fun getViewClass(): Class<*> = DetailInfoView::class.java
}
