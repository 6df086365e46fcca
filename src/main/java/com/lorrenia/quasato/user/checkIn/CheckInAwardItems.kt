package com.lorrenia.quasato.user.checkIn

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R
import com.quavarex.lego.Component

/**
 * The card CheckInAwardView shows once the check-in is done: the award won and the new total.
 */
class CheckInAwardItems {

    /**
     * awards is the award image, checkedCount what this check-in added, totalCount what the user
     * now holds.
     */
    class CheckInAwardSummary(@JvmField var awards: String, @JvmField var checkedCount: Int, @JvmField var totalCount: Int)

    class SummaryComponent : Component<SummaryViewHolder, CheckInAwardSummary>() {
        override fun createViewHolder(parent: ViewGroup): SummaryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_check_in_award_summary, parent, false)
            return SummaryViewHolder(view)
        }

        override fun bindViewHolder(holder: SummaryViewHolder, model: CheckInAwardSummary) {
            ImageLoader.with(holder.imgAward.context).load(model.awards).into(holder.imgAward)
            holder.tvIncrease.text = "+ ${model.checkedCount}"
            holder.tvTotal.text = model.totalCount.toString()
        }
    }

    class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAward by findView<ImageView>(R.id.img_award)
        val tvIncrease by findView<TextView>(R.id.tv_increase)
        val tvTotal by findView<TextView>(R.id.tv_total)
    }
}
