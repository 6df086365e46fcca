package com.lorrenia.quasato.playdetail.contract

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.Recordings

/**
 * What the collab presenter shows: the rows, whether more can be loaded, and the collab's header.
 */
interface CollabView : BaseView {

    fun showItems(items: List<Any>)

    fun setMoreEnabled(enabled: Boolean)

    fun showHeader(post: Recordings, shouldScrollToTop: Boolean)
}
