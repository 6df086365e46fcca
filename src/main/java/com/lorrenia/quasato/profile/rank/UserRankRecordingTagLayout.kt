/*
 * Shows recording tags in a TagGroup that collapses to a row limit and expands when the layout is
 * tapped. maxRow holds the collapsed limit, and expanded switches the container between that limit
 * and Int.MAX_VALUE. onMeasure measures the container first and shows the arrow only when the tags
 * exceed the limit or the list is expanded. A tap toggles the state only while the arrow is
 * visible, rotates the arrow and tells the ExpandListener.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.flow.TagGroup
import com.lorrenia.quasato.R

class UserRankRecordingTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Collapsed row limit, unlimited until setMaxRow is called and given back to the container on
     * collapse.
     */
    private var maxRow = Int.MAX_VALUE

    private var expanded: Boolean = false
    private var expandListener: ExpandListener? = null

    val mTagContainer: TagGroup
        get() = findViewById(R.id.container)

    val mIvArrow: ImageView
        get() = findViewById(R.id.iv_arrow)

    private val adapter: RecordingTagViewFactory by lazy {
        RecordingTagViewFactory()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_user_rank_recording_tag, this, true)
        orientation = LinearLayout.VERTICAL
        if (ResourceUtils.isRtl()) {
            mTagContainer.setGravity(2)
        } else {
            mTagContainer.setGravity(1)
        }
        mTagContainer.adapter = adapter

        setOnClickListener {
            // A tap does nothing while the arrow is hidden, so tags that fit within the limit
            // cannot be toggled. requestLayout re-measures so the new row limit takes effect.
            if (mIvArrow.visibility == View.VISIBLE) {
                setExpanded(!this.expanded)
                mTagContainer.requestLayout()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The container is measured before super.onMeasure so that maxRowExceeded matches the
        // current width when the arrow's visibility is decided.
        measureChild(mTagContainer, widthMeasureSpec, heightMeasureSpec)
        // the arrow is only needed when tags overflow the row limit or the list is expanded
        if (mTagContainer.maxRowExceeded) {
            mIvArrow.visibility = View.VISIBLE
        } else {
            if (expanded) {
                mIvArrow.visibility = View.VISIBLE
            } else if (!expanded) {
                mIvArrow.visibility = View.GONE
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setModels(models: List<Any>) {
        adapter.replaceModels(models)
    }

    fun setMaxRow(maxRow: Int) {
        this.maxRow = maxRow
        mTagContainer.setMaxRow(maxRow)
    }

    /**
     * Rotation is absolute: -90 degrees when expanded and 90 when collapsed, each over 300 ms. The
     * listener is called even when the state is unchanged.
     */
    fun setExpanded(isExpanded: Boolean) {
        this.expanded = isExpanded
        if (expanded) {
            mTagContainer.setMaxRow(Int.MAX_VALUE)
            mIvArrow.animate()
                .rotation(-90f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300L)
                .start()
        } else {
            mTagContainer.setMaxRow(maxRow)
            mIvArrow.animate()
                .rotation(90f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300L)
                .start()
        }
        expandListener?.onExpandChanged(expanded)
    }

    fun setExpandListener(listener: ExpandListener?) {
        this.expandListener = listener
    }

    interface ExpandListener {
        fun onExpandChanged(isExpanded: Boolean)
    }
}
