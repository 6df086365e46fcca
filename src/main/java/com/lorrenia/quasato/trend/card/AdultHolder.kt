package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendAdultViewModel

/**
 * 成人内容提示: the 18+ notice row with its two choices; the first is hidden once access was granted.
 */
class AdultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mFirstButton: TextView by findView(R.id.btn_adult_first)
    val mSecondButton: TextView by findView(R.id.btn_adult_second)

    fun bind(model: TrendAdultViewModel) {
        mFirstButton.visibility = if (model.acceded) View.GONE else View.VISIBLE
    }
}
