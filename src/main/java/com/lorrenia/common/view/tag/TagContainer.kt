/*
 * Holds tag configs and turns them into a horizontal row of ImageViews. Configs only collect until
 * refresh is called, and each refresh appends one view per stored config while keeping views that
 * are already there. clear removes both the views and the configs.
 */
package com.lorrenia.common.view.tag

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

class TagContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val tagConfigs: MutableList<TagConfig> = mutableListOf()

    init {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
    }

    fun addTagConfig(config: TagConfig) {
        tagConfigs.add(config)
    }

    fun refresh() {
        addTagViews()
    }

    fun clear() {
        removeAllViews()
        tagConfigs.clear()
    }

    private fun addTagViews() {
        tagConfigs.forEach { addView(createTagView(it)) }
    }

    private fun createTagView(tagConfig: TagConfig): ImageView {
        val iv = ImageView(context)
        // Each tag gets its configured pixel size, a 3 px left gap and vertical centering within
        // the row.
        val lp = LayoutParams(tagConfig.tagWidth, tagConfig.tagHeight).apply {
            leftMargin = 3
            gravity = Gravity.CENTER_VERTICAL
        }
        iv.layoutParams = lp
        iv.setImageDrawable(tagConfig.drawable)
        return iv
    }
}
