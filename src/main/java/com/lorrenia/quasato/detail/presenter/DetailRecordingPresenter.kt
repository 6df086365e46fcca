/*
 * Recording presenter whose view class is DetailRecordingView, typed as DetailContentView.
 */
package com.lorrenia.quasato.detail.presenter

abstract class DetailRecordingPresenter : BaseTweetPresenter<DetailContentView>() {
    override fun getViewClass(): Class<*> {
        return DetailRecordingView::class.java
    }

}
