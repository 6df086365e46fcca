/*
 * Binds the tweet presenter base to DetailContentView as its view class.
 */
package com.lorrenia.quasato.detail.presenter

abstract class DetailBasePresenter : BaseTweetPresenter<DetailContentView>() {
    override fun getViewClass(): Class<*> {
        return DetailContentView::class.java
    }
}
