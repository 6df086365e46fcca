/*
 * Renders topic rows in search results. bindViewHolder stores the TopicModel as the row's tag and
 * has the holder draw it with the keyword. The click listener, set once per holder, reads that tag
 * back, logs a search_item_topic click with the topic id, keyword, a keyword-plus-session search
 * key and the row position, then passes the model to the listener.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.search.holder.TopicHolder

/**
 * 搜索结果-话题
 */
class TopicAdapter(val listener: Listener, val keyWord: String?) : Component<TopicHolder, TopicModel>() {
    override fun bindViewHolder(holder: TopicHolder, model: TopicModel) {
        holder.apply {
            // Stored so the per-holder click listener acts on the topic currently bound after the
            // holder is recycled.
            itemView.setTag(R.id.key_model, model)
            bind(model, keyWord)
        }
    }

    override fun createViewHolder(parent: ViewGroup): TopicHolder {
        val holder =
            TopicHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_search_topic_item, parent, false))
                .apply {
                    itemView.setOnClickListener {
                        // An unbound row has no tag, so the click neither logs nor calls the
                        // listener.
                        getModel(it, R.id.key_model)?.let {
                            EventLogger.getInstance()
                                .trackClick(
                                    "search_result",
                                    "search_item_topic",
                                    null,
                                    MapUtils.build(
                                        "topic_id", it.topicId,
                                        "keyword", keyWord,
                                        "search_key", keyWord + "_" + AnalyticsSession.sessionId,
                                        "recommend", 0,
                                        "tab", "all",
                                        "index", adapterPosition
                                    )
                                )
                            listener.onTopicClick(it)
                        }
                    }
                }
        return holder
    }

    /**
     * A tag of another type under this key throws ClassCastException.
     */
    private fun getModel(view: View, key: Int): TopicModel? = view.getTag(key) as TopicModel?

    interface Listener {
        fun onTopicClick(data: TopicModel)
    }
}
