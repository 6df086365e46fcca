/*
 * Callbacks the picture detail presenter uses to drive its screen: list paging and refresh,
 * comment counts and dialogs, scrolling, progress and closing.
 */
package com.lorrenia.quasato.lofter.detail.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

interface PictureDetailView : BaseView {

    fun finishLoadMore(hasMore: Boolean)
    fun closePage()
    fun refreshList()
    fun scrollToComments()

    /**
     * Takes a comment type, not a number; showCommentCount is the method that receives the count
     * itself.
     */
    fun updateCommentCount(commentType: Int)
    fun isAboveComments(): Boolean
    fun refreshItem(position: Int)

    fun showPictureDetail(model: PictureDetailModel)
    fun showCommentDialog(type: PictureDetailActivity.CommentDialogType)
    fun showCommentCount(count: Int)
    fun dismissProgress()
}
