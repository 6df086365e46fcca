/*
 * Binds a TrendItem to a card row that shows a title, an action label that collapses when it is
 * empty, and a nested list of TopicModel entries pushed into a HotTopicAdapter supplied from
 * outside.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.trend.adapter.HotTopicAdapter
import com.lorrenia.quasato.trend.adapter4.HotTopicAdapterHolder
import com.lorrenia.quasato.trend.bean.TrendItem

class TrendRecommendHolder(itemView: View,private val interaction: HotTopicAdapterHolder.Interaction?) : RecyclerView.ViewHolder(itemView) {


    val txtTitle:TextView by findView(R.id.txt_trend_recommend_title)
    val txtAction:TextView by findView(R.id.txt_trend_recommend_action)
    val recyclerView:RecyclerView by findView(R.id.item_trend_card_list)

    private var model:TrendItem? = null

    /**
     * Stays null until a caller assigns it, and while it is null refreshAdapter skips updating the
     * nested list.
     */
    var adapter:HotTopicAdapter? = null

    fun bind(model:TrendItem){
        this.model = model
        txtTitle.text = model.title
        txtAction.text =model.actionText
        txtAction.visibility = if(txtAction.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null recommendList becomes an empty list, so the nested adapter is cleared rather than
        // keeping the previous item's topics.
        refreshAdapter(model.recommendList?: listOf())
    }

    private fun refreshAdapter(recommendItems:List<TopicModel>){
        adapter?.setDatas(recommendItems)
        adapter?.notifyDataSetChanged()
    }
}
