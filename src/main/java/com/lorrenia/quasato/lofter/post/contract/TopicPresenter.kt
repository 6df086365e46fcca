/*
 * An abstract topic presenter that reports TopicView as its view class. Subclasses implement
 * loadTopics.
 */
package com.lorrenia.quasato.lofter.post.contract

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class TopicPresenter : BasePresenter<TopicView>() {
    override fun getViewClass(): Class<*> = TopicView::class.java

    abstract fun loadTopics()
}
