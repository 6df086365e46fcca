package com.lorrenia.quasato.lofter.detail.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

/**
 * Callbacks the presenter drives. Comment dialogs are keyed by a type nested in
 * PictureDetailActivity, so this contract depends on that activity.
 */
interface PictureDetailView : BaseView {

    fun setLoadingVisible(isVisible: Boolean)
    fun refreshPage()
    fun showShareDialog()
    fun hideLoading()

    fun updateIndicator(index: Int)
    fun shouldShowAlbum(): Boolean
    fun showIndex(index: Int)

    fun showPictureDetail(model: PictureDetailModel)
    fun showCommentDialog(type: PictureDetailActivity.CommentDialogType)
    fun showPage(position: Int)
    fun showEmptyState()
}
