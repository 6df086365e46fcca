/*
 * Tag list built on FlowLayout whose children are created from a TagAdapter's models and read back
 * as CheckableTextView tags. Setting adapter registers a listener that clears all children and
 * adds one view per model, so the views change only when that adapter next notifies.
 */
package com.lorrenia.framework.view.flow

import android.content.Context
import android.util.AttributeSet

import com.lorrenia.framework.utils.ext.isTrue

/** A tag of the group is a checkable text. */
typealias TagView = CheckableTextView

class TagGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    var adapter: TagAdapter? = null
        set(value) {
            field = value
            field?.setListener(object : TagAdapter.ModelListener<List<Any>> {
                override fun onChanged(model: List<Any>) {
                    removeAllViews()
                    for (item in model) {
                        addTag(item)
                    }
                }
            })
        }

    /**
     * Casts without a check, so every child must be a TagView, and createView has to return one.
     */
    protected fun getTagViewAt(index: Int): TagView {
        return getChildAt(index) as TagView
    }

    protected fun addTag(tag: Any) {
        // A null view from createView means that model gets no tag.
        val tagView = this.adapter?.createView(this, tag)
        tagView?.run {
            addView(this)
        }
    }

    fun getTags(): Array<String> {
        val count = childCount
        val tags = ArrayList<String>()
        for (position in 0 until count) {
            val tag = getTagViewAt(position)
            tag.text?.run { tags.add(toString()) }
        }

        return tags.toTypedArray()
    }

    protected fun getCheckedTag(): TagView? {
        val index = getCheckedTagIndex()
        return if (index != -1) getTagViewAt(index) else null
    }

    /**
     * Returns the index of the first checked child, or -1 when none is checked.
     */
    protected fun getCheckedTagIndex(): Int {
        for (position in 0 until childCount) {
            val tag = getTagViewAt(position)
            if (tag.mIsChecked.isTrue())
                return position
        }
        return -1
    }
}
