/*
 * Inflates the count header and shows the TrendCountModel total as formatted text, or hides the
 * whole count layout when there is nothing to count.
 */
package com.lorrenia.quasato.trend.adapter4

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendCountModel
import com.lorrenia.quasato.trend.card.CountHeaderHolder

class CountHeaderBinder : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return createHolder(group!!)
    }

    /**
     * Fails with ClassCastException if the holder or the model is of another type.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        bind(holder as CountHeaderHolder, model as TrendCountModel)
    }

    fun createHolder(parent: ViewGroup): CountHeaderHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_moments_tweet_header_count, parent, false)
        return CountHeaderHolder(view)
    }

    fun bind(holderCount: CountHeaderHolder, model: TrendCountModel) {
        bindCount(model, holderCount)
    }

    private fun bindCount(model: TrendCountModel, holderCount: CountHeaderHolder) {
        // A zero or negative total hides the layout with GONE, so it takes no space. A total of
        // 12, for example, shows the profile_moments_count string formatted with 12.
        if (model.totalCount > 0) {
            holderCount.countLayout.visibility = View.VISIBLE
            holderCount.countText.text = ResourceUtils.getStringFormatted(R.string.profile_moments_count, model.totalCount)
        } else {
            holderCount.countLayout.visibility = View.GONE
        }
    }
}
