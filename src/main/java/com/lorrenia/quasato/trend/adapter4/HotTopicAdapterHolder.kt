/*
 * Builds the hot-topic card for a trend list: it inflates the card, lays its inner list out as
 * wrapping rows of topics and wires up the clicks. A topic click goes to the optional Interaction
 * twice: once to open the topic's actionUrl, and once to log the parameters from buildLogParams.
 * The action text opens the URL of whichever TrendItem bindViewHolder last stored in its tag.
 * bindViewHolder also reports each item's first display through the model's isShow flag.
 */
package com.lorrenia.quasato.trend.adapter4

import android.content.Context
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.quavarex.lego.Component
import com.lorrenia.common.utils.SpaceItemDecoration
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseItemAdapter
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.trend.adapter.HotTopicAdapter
import com.lorrenia.quasato.trend.bean.TrendItem
import com.lorrenia.quasato.trend.card.TrendRecommendHolder

class HotTopicAdapterHolder(val interaction: Interaction? = null) :
    Component<TrendRecommendHolder, TrendItem>() {

    override fun createViewHolder(parent: ViewGroup): TrendRecommendHolder {
        return TrendRecommendHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_hot_topic_list, parent, false),
            interaction
        ).apply {
            with(itemView.context) {
                // With ROW and WRAP, topics are placed left to right and move to a new line once
                // the row is full.
                recyclerView.layoutManager =
                    FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
                recyclerView.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.margin_normal_8)))
                val listener = object : BaseItemAdapter.OnItemClickListener {
                    override fun onItemClick(list: List<Any?>, position: Int) {
                        // The safe cast gives null for any entry that is not a TopicModel, so
                        // onOpenUrl then gets a null url and the log gets a null topic_id.
                        val model = list[position] as? TopicModel
                        interaction?.onOpenUrl(this@with, model?.actionUrl)
                        // this@apply is the holder under construction, so its adapterPosition is
                        // read at click time rather than at creation.
                        interaction?.onItemClicked(buildLogParams(this@apply, model))
                    }
                }
                adapter = HotTopicAdapter(this, listener)

                recyclerView.adapter = adapter

                txtAction.setOnClickListener {
                    // This reads the tag set in bindViewHolder, so a recycled holder opens the
                    // item it shows now; a missing or non-TrendItem tag does nothing.
                    val model = it.findModelFromTag(R.id.key_model)
                    if (model != null) {
                        UrlRouter.openUrl(it.context, model.actionUrl)
                    }
                }
            }
        }
    }

    private fun buildLogParams(holder: TrendRecommendHolder, model: TopicModel?): Map<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            // Both keys carry the same position; if the holder is detached, this is
            // RecyclerView.NO_POSITION.
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
            put("container_type", "topic_list")
            put("topic_id", model?.topicId)
        }
    }

    override fun bindViewHolder(holder: TrendRecommendHolder, model: TrendItem) {
        // The tag must be set on every bind, or the action click would open a previously bound
        // item.
        holder.txtAction.setTag(R.id.key_model, model)
        // 绑定数据
        holder.bind(model)

        // The flag lives on the model, so the shown event fires once per TrendItem even after
        // rebinding; with a null interaction, the flag is still set and that item is never
        // reported.
        if (!model.isShow) {
            model.isShow = true
            interaction?.onItemShown(model.containerType, model.id)
        }
    }

    private fun View.findModelFromTag(key: Int): TrendItem? = getTag(key) as? TrendItem


    interface Interaction {
        fun onOpenUrl(context: Context, url: String?)
        fun onItemShown(containerType: String?, containerId: String?)
        fun onItemClicked(params: Map<String, Any?>)
    }


}
