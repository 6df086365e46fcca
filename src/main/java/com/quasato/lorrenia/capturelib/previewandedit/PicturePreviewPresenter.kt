package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.fragment.mvp.BasePresenter

/**
 * Presenter of a single picture preview page, bound to PicturePreviewItemView.
 */
open class PicturePreviewPresenter : BasePresenter<PicturePreviewItemView>() {
    override fun getViewClass(): Class<*> {
        return PicturePreviewItemView::class.java
    }
}
