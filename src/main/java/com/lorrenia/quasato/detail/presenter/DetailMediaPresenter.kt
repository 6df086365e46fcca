package com.lorrenia.quasato.detail.presenter

abstract class DetailMediaPresenter : DetailBasePresenter() {
    // Only hands out the attached view when it is a media view
    override fun getView(): DetailMediaView? {
        // Any other attached view type yields null instead of a ClassCastException.
        return super.getView().run {
            if (this is DetailMediaView) {
                this
            } else null
        }
    }

    override fun getViewClass(): Class<*> = DetailMediaView::class.java
}
