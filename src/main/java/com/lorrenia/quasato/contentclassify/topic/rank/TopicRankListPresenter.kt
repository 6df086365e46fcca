/*
 * Builds the topic ranking presenter from a TopicRankDataSource and a lambda. The lambda copies
 * each TopicModel's topicId, name, actionUrl and popNum into a TopicRankComponent.Model for the
 * list.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.page.BasePresenter

class TopicRankListPresenter : BasePresenter<TopicModel, TopicRankView>(
        TopicRankDataSource(),
        {
            TopicRankComponent.Model().also { viewModel ->
                viewModel.topicId = it.topicId
                viewModel.name = it.name
                viewModel.actionUrl = it.actionUrl
                viewModel.popNum = it.popNum
            }
        },
        null) {

    override fun getViewClass(): Class<*> {
        return TopicRankView::class.java
    }
}
