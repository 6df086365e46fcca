/*
 * Renders one topic result row. The row shows a "new" badge, the topic text passed through a
 * string template with an optional highlighted substring, and a click that reports the topic text
 * and id. The formatted text is built on the first bind and cached in the model's
 * wrappedSpannable, so later binds of the same model reuse it. Code that changes topicContent or
 * lightContent must clear that cache first, or the old text keeps showing.
 */
package com.lorrenia.quasato.contentclassify.topic.search.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class TopicComponent : Component<TopicComponent.TopicViewHolder, TopicComponent.TopicModel2>() {
    var listener: TopicListener? = null

    override fun createViewHolder(parent: ViewGroup): TopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_topic_item, parent, false)
        return TopicViewHolder(view)
    }

    override fun bindViewHolder(holder: TopicViewHolder, model: TopicModel2) {
        // GONE also frees the badge's space when the topic is not new.
        holder.tvIsNew.visibility = if (model.isNew) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Builds the text only while the cache is empty, so scrolling does not format and
        // highlight again.
        if (model.wrappedSpannable == null) {
            val spannable = ResourceUtils.getStringFormatted(R.string.topic_template, model.topicContent)
            // A null or empty lightContent skips highlighting and keeps the plain template text.
            model.wrappedSpannable = if (model.lightContent.isNullOrEmpty()) {
                spannable
            } else {
                StringUtils.highlight(spannable, model.lightContent.orEmpty(), R.color.control_tray_control, false)
            }
        }
        // The bidi wrapping is applied on every bind and is not part of the cached value.
        holder.tvContent.text = ResourceUtils.wrapBidi(model.wrappedSpannable)

        // The listener is reset on each bind, so a recycled holder reports its current model. The
        // listener field is read only when the click happens.
        holder.itemView.setOnClickListener {
            listener?.onTopicClick(model.topicContent, model.id
            )
        }
    }

    data class TopicModel2(
        @JvmField var id: Long,
        @JvmField var topicContent: String,
        @JvmField var lightContent: String? = null,
        @JvmField var isNew: Boolean = false,
        @JvmField var wrappedSpannable: CharSequence? = null
    )

    class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent: TextView by bindView(R.id.tv_content_view_search_topic_item)
        val tvIsNew: TextView by bindView(R.id.tv_new_view_search_topic_item)
    }

    interface TopicListener {
        fun onTopicClick(topic: String, topicId: Long)
    }
}
