/*
 * Binds one topic search result row: the topic name, first put through a string template and then
 * keyword-highlighted, an optional post count, and a topic show event with the row position.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.util.FormatUtils

class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvDes by lazy { itemView.findViewById<TextView>(R.id.tv_des)!! }
    val tvName by lazy { itemView.findViewById<TextView>(R.id.tv_name)!! }

    fun bind(item: TopicModel, mKeyword: String?) {
        // The template is applied before highlighting, so the keyword is matched against the
        // formatted text, template characters included.
        tvName.text = StringUtils.highlight(ResourceUtils.getStringFormatted(
                R.string.topic_template, item.name), mKeyword, R.color.common_action_text_color, false)

        // A hot count above zero shows the formatted post count; zero or less hides the line.
        if (item.hotNum > 0) {
            tvDes.visibility = View.VISIBLE
            tvDes.text = ResourceUtils.getStringFormatted(R.string.search_topic_post_count,
                    FormatUtils.formatCount(item.hotNum))
        } else {
            tvDes.visibility = View.GONE
        }

        // search_key is the keyword, an underscore and the session id, the same as in the other
        // search holders.
        EventLogger.getInstance().trackShow("search_result", "topic_show", null, MapUtils.buildMap(
                "topic_id", item.topicId,
                "keyword", mKeyword,
                "search_key", mKeyword + "_" + AnalyticsSession.sessionId,
                "recommend", 0,
                "tab", "all",
                "index", adapterPosition))
    }
}
