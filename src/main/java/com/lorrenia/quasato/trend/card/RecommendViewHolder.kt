/*
 * Shows a horizontal recommendation card. bind keeps the model, sets the title and action text,
 * and gives the users to a TrendRecommendAdapter through setItems. The adapter listener reads the
 * stored model when it fires. When an interaction is given, shown users and follow clicks reach it
 * tagged with the container type and id of the card bound at that time.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.trend.adapter.TrendRecommendAdapter
import com.lorrenia.quasato.trend.adapter4.RecommendListBinder
import com.lorrenia.quasato.trend.bean.RecommendListModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem

/**
 * 推荐好友列表: header and horizontal list of recommended users; follows and shows are reported with the bound card.
 */
class RecommendViewHolder(itemView: View, private val interaction: RecommendListBinder.Interaction?) : RecyclerView.ViewHolder(itemView) {
    val headerView: View by findView(R.id.lyt_recommend_header)
    private val titleView: TextView by findView(R.id.txt_recommend_title)
    private val actionView: TextView by findView(R.id.txt_recommend_action)
    val recyclerView: RecyclerView by findView(R.id.rv_recommend_list)

    /**
     * Stays null until bind runs, so events before then carry a null container type and id.
     */
    private var model: RecommendListModel? = null

    val recommendAdapter = TrendRecommendAdapter(interaction, object : TrendRecommendAdapter.RecommendActionListener {
        override fun onItemShown(position: Int, id: String, reason: String?) {
            interaction?.onRecommendShown(model?.containerType, model?.id, position, id, reason)
        }

        override fun onItemClicked(position: Int, id: String, reason: String?) {
        }

        override fun onFollowClick(item: TrendRecommendItem, position: Int, listener: FindCardFollowListener?) {
            interaction?.followRecommendedUser(model?.containerType, model?.id, item, position, listener)
        }
    })

    fun bind(model: RecommendListModel) {
        // Stored before the new list is set, so events from the new items report this card rather
        // than the previous one.
        this.model = model
        titleView.text = model.title
        actionView.text = model.actionText
        actionView.visibility = if (model.actionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        recommendAdapter.setItems(model.recommendList)
    }
}
