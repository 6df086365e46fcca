/*
 * Builds one small tag view per model for a flow layout. Every view is a centred white 10sp
 * TextView with shared padding. For a RecordingRankTagBean, the text comes from desc and the
 * background is chosen by rankType. Any other model type gets an empty styled TextView.
 */
package com.lorrenia.quasato.profile.rank

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.flow.TagAdapter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean

class RecordingTagViewFactory : TagAdapter() {
    override fun createView(parent: ViewGroup, model: Any): View {
        return TextView(parent.context)
            .apply {
                textSize = 10f
                gravity = Gravity.CENTER
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                setTextColor(ResourceUtils.getColor(R.color.white))
            }.also { view ->
                if (model is RecordingRankTagBean) {
                    view.text = model.desc
                    view.background = RecordingRankTagBean.getTagBackground(model.rankType)
                }
            }
    }

    companion object {
        /**
         * Computed once when the companion is initialised and reused by every created tag view.
         */
        private val paddingHorizontal = ResourceUtils.dpToPx(8f)
        private val paddingVertical = ResourceUtils.dpToPx(6f)
    }
}
