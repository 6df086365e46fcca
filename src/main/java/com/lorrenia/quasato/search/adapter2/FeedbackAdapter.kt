/*
 * Renders the feedback prompt at the end of search results and reports how it is used.
 * createViewHolder inflates the row, wires the "click here" text and logs a show event, while
 * bindViewHolder tags that text with its SearchMessageItem. A click logs a search_feedback click
 * with the keyword and calls the listener, but only when the text carries a tag.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.MessageHolder
import com.lorrenia.quasato.search.model.SearchMessageItem

/**
 * 搜索结果 底部反馈信息 adapter
 */
class FeedbackAdapter(val listener: Listener, private val keyWord: String?) : Component<MessageHolder, SearchMessageItem>() {
    override fun bindViewHolder(holder: MessageHolder, model: SearchMessageItem) {
        holder.apply {
            // The tag goes on tvClickHere rather than itemView because that view owns the click
            // listener that reads it.
            tvClickHere.setTag(R.id.key_model, model)
            holder.bind(model)
        }

    }

    override fun createViewHolder(parent: ViewGroup): MessageHolder {
        val holder =
            MessageHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_search_feedback, parent, false)
            ).apply {

                tvClickHere.setOnClickListener {
                    getModel(it, R.id.key_model)?.let {
                        EventLogger.getInstance()
                            .trackClick(
                                "search_result",
                                "search_feedback",
                                null,
                                MapUtils.build(
                                    "keyword", keyWord
                                )
                            )
                        // The model is not passed on; its tag only decides whether the callback
                        // runs.
                        listener.onFeedbackClick()
                    }
                }
            }
        // Logged once per created holder, not per bind, so a recycled holder shown again logs no
        // new show event.
        EventLogger.getInstance()
            .trackShow(
                "search_result",
                "search_feedback",
                null,
                MapUtils.build(
                    "keyword", keyWord
                )
            )
        return holder
    }

    /**
     * A tag of another type under this key throws ClassCastException.
     */
    private fun getModel(view: View, key: Int): SearchMessageItem? = view.getTag(key) as SearchMessageItem?

    interface Listener {
        fun onFeedbackClick();
    }
}
