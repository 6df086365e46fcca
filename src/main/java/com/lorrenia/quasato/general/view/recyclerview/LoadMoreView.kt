/*
 * Builds a full-width, 80 dp tall footer row for a RecyclerView that centres the inflated loading
 * layout.
 */
package com.lorrenia.quasato.general.view.recyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.quasato.general.R

class LoadMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }


    private fun initView() {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(80f))
        // No parent is passed, so the layout's own root layout_ attributes are dropped, and
        // LinearLayout default params apply when the view is added.
        val view = LayoutInflater.from(context).inflate(R.layout.item_loading_more, null, false)
        addView(view)
    }
}
