/*
 * Shows a single-line bold title followed by a row of image tags, with both vertically centered on
 * one line. The title is first measured at its natural text width. During layout it is measured
 * again, capped at the width the tags leave free, so long text ends in an ellipsis instead of
 * pushing the tags out. Children are placed left to right, or right to left when the layout is
 * RTL. Tags are stored with addTag and only show up after refreshTags.
 */
package com.lorrenia.common.view.tag

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils

class MultiTagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    private val textView = TextView(this.context)
    private val tagContainer = TagContainer(this.context)

    init {
        init()
    }

    private fun init() {
        setupTextView()
        addTagContainer()
    }

    private fun setupTextView() {
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textView.setSingleLine(true)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.ellipsize = TextUtils.TruncateAt.END
        addView(textView, lp)
    }

    private fun addTagContainer() {
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(tagContainer, lp)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val textContent = textView.text
        // The title may take at most its own text width here; the tag width is not known yet.
        val textWidth = textView.paint.measureText(textContent, 0, textContent.length)
        textView.measure(
            MeasureSpec.makeMeasureSpec(textWidth.toInt(), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, 0)
        )
        // Tags may take up to the full given width; a mode of 0 leaves the height unconstrained.
        tagContainer.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, 0)
        )
        // The view takes the whole given width, and its height is that of the taller child.
        setMeasuredDimension(widthSize, maxOf(tagContainer.measuredHeight, textView.measuredHeight))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutTextView(l, t, r, b)
        layoutTags(l, t, r, b)
    }

    private fun layoutTextView(l: Int, t: Int, r: Int, b: Int) {
        val parentWidth = r - l
        val tagContainerWidth = tagContainer.measuredWidth
        // For example, 300 px of view with 60 px of tags caps the title at 240 px. This must run
        // before layoutTags, which reads the new measured width.
        textView.maxWidth = parentWidth - tagContainerWidth
        textView.measure(
            MeasureSpec.makeMeasureSpec(textView.maxWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, 0)
        )
    }

    private fun layoutTags(l: Int, t: Int, r: Int, b: Int) {
        val parentHeight = b - t
        var right = r - l - paddingLeft
        var left = paddingLeft
        // The title is child 0 and the tag container is child 1, so the tags follow right after
        // the title's measured width.
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childViewHeight = childView.measuredHeight
            val childViewWidth = childView.measuredWidth
            // Vertical centering: a 48 px view and a 20 px child give top 14.
            val top = (parentHeight - childViewHeight) / 2
            if (ResourceUtils.isRtl()) {
                // In RTL the first child is placed at the right edge, which is inset by
                // paddingLeft, and each later child goes to its left.
                childView.layout(right - childViewWidth, top, right, top + childViewHeight)
                right -= childViewWidth
            } else {
                childView.layout(left, top, left + childViewWidth, top + childViewHeight)
                left += childViewWidth
            }
        }
    }

    fun setText(content: CharSequence) {
        textView.text = content
    }

    fun setTextSize(textSizeInSp: Float) {
        textView.textSize = textSizeInSp
    }

    fun setTextColor(textColor: Int) {
        textView.setTextColor(textColor)
    }

    fun setTypeFace(typeFace: Typeface) {
        textView.typeface = typeFace
    }

    fun addTag(config: TagConfig) {
        tagContainer.addTagConfig(config)
    }

    fun refreshTags() {
        tagContainer.refresh()
    }

    fun clearTags() {
        tagContainer.clear()
    }
}
