/*
 * Shows one grid recommendation card. bind stores the model, fills the title and action text, and
 * hands the user list to a GridRecommendAdapter. The adapter callbacks read the stored model when
 * they fire. When an interaction is given, follow clicks and shown users reach it tagged with the
 * container type and id of the card bound at that moment.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.FindCardFollowListener
import com.lorrenia.quasato.trend.adapter.GridRecommendAdapter
import com.lorrenia.quasato.trend.adapter4.GridRecommendBinder
import com.lorrenia.quasato.trend.bean.GridRecommendModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem

/**
 * 推荐好友方阵: header and grid of recommended users; the grid's follows and shows are reported with the bound card.
 */
class GridRecommendViewHolder(itemView: View, private val interaction: GridRecommendBinder.GridInteraction?) : RecyclerView.ViewHolder(itemView) {
    val headerView: View by findView(R.id.lyt_recommend_header)
    private val titleView: TextView by findView(R.id.txt_recommend_title)
    private val actionView: TextView by findView(R.id.txt_recommend_action)
    val recyclerView: RecyclerView by findView(R.id.rv_recommend_list)

    /**
     * Null until the first bind, so callbacks before that pass a null container type and id.
     */
    private var model: GridRecommendModel? = null

    val recommendAdapter = GridRecommendAdapter(interaction, object : GridRecommendAdapter.RecommendActionCallback {
        override fun onFollowClick(item: TrendRecommendItem, position: Int, listener: FindCardFollowListener?) {
            interaction?.followRecommendedUser(model?.containerType, model?.id, item, position, listener)
        }

        override fun onItemExposed(position: Int, id: String, reason: String?) {
            interaction?.onRecommendShown(model?.containerType, model?.id, position, id, reason)
        }

        override fun onItemClick(position: Int, id: String, reason: String?) {
        }
    })

    fun bind(model: GridRecommendModel) {
        // Stored before the adapter gets the new list, so callbacks from the new items report this
        // card.
        this.model = model
        titleView.text = model.title
        actionView.text = model.actionText
        // Visibility is set in both cases, so a reused holder drops the previous card's action.
        actionView.visibility = if (model.actionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        recommendAdapter.replaceItems(model.recommendList)
    }
}
