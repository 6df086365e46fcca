/*
 * Exposes the views of the clickable divider row, each looked up through the findView delegate.
 * The holder sets no values itself, so whoever binds it fills the text and the loading views.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

/**
 * 可点击的分割线: the "show more" row with its loading state.
 */
class ClickSplitLineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mSplitLine: View by findView(R.id.lyt_click_split_line)
    val mContentText: TextView by findView(R.id.txt_click_split_line_content)
    val mLoadingText: TextView by findView(R.id.txt_click_split_line_loading)
    val mLoadingIcon: ImageView by findView(R.id.img_click_split_line_loading)
}
