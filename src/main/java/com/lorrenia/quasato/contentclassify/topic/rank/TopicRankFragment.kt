/*
 * Shows the topic ranking as a paged list. BaseListFragment drives a TopicRankListPresenter, and
 * the adapter holds one TopicRankComponent that reports clicks back here. A click logs an event
 * and opens the topic's action url.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import android.os.Bundle
import android.support.v4.util.ArrayMap
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.page.BaseListFragment

class TopicRankFragment : BaseListFragment<TopicModel, TopicRankView, TopicRankListPresenter>(), TopicRankView, TopicRankComponent.Interaction {

    companion object Factory {
        /**
         * The page and source strings go into the arguments under PAGE and SOURCE.
         */
        fun newInstance(page: String, source: String): TopicRankFragment {
            return TopicRankFragment().also {
                val arg = Bundle()
                arg.putString("PAGE", page)
                arg.putString("SOURCE", source)
                it.arguments = arg
            }
        }
    }

    override fun createAdapter(): ComponentAdapter {

        return ComponentAdapter().also {
            val component = TopicRankComponent(this)
            it.addComponent(component)
        }
    }

    override fun createPresenter(): TopicRankListPresenter {
        return TopicRankListPresenter()
    }

    override fun onItemClick(model: TopicRankComponent.Model) {
        // With no attached activity the click is dropped: nothing is logged and no url is opened.
        activity?.let {
            EventLogger.getInstance().trackClick(pageName, "item", sourceName, ArrayMap<String, Any?>().apply {
                put("topic_id", model.topicId)
                put("name", model.name)
            })
            UrlRouter.openUrl(it, model.actionUrl)
        }

    }

    /**
     * Returns false to turn off refresh in the base list.
     */
    override val isRefreshEnabled: Boolean
        get() = false

}
