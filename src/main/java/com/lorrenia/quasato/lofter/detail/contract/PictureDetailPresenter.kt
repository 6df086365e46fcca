/*
 * Abstract MVP presenter for the picture detail screen, tied to PictureDetailView through
 * BasePresenter. Subclasses provide the tag item pool, the comment helper, the loaded model and
 * the steps for loading, ads, events and page names.
 */
package com.lorrenia.quasato.lofter.detail.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemPool
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

abstract class PictureDetailPresenter : BasePresenter<PictureDetailView>() {

    abstract fun getTagAdapter(): ItemPool<String>?

    abstract fun getCommentHelper(): CommentPresenter?

    abstract fun getModel(): PictureDetailModel?

    abstract fun initItemPool()

    abstract fun getPosition(): Int

    abstract fun setCommentCountTitle(count: Int)

    abstract fun showInfoItem()

    abstract fun loadAd()

    abstract fun subscribeEvents()

    /**
     * The picture id is nullable, so implementations must handle a missing id.
     */
    abstract fun loadPictureDetail(pictureId: String?)

    abstract fun setPageNames(sourcePage: String, currentPage: String)

    abstract fun initCommentHelper()
}
