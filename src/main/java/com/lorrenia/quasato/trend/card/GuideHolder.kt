/*
 * Exposes the title, description, action button and dismiss views of a guide card through findView
 * delegates. Filling them and handling their clicks is left to whoever binds the holder.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

/**
 * 引导卡片: title, description, action button and close of a guide card.
 */
class GuideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mTitleText: TextView by findView(R.id.txt_guide_title)
    val mDescText: TextView by findView(R.id.txt_guide_desc)
    val mActionButton: TextView by findView(R.id.btn_guide_action)
    val mDismissView: View by findView(R.id.img_guide_dismiss)
}
