/*
 * Lays out share channels as tappable cells in a grid, with one cell per ShareItemModel, filled
 * row by row according to the grid's column count. Each populateItems call rebuilds the whole
 * grid, inflating a cell with the channel's icon and name. Tapping a cell reports its item to the
 * ShareItemListener. When textColor is set, it applies to the names of cells created after that
 * point.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareType

class ShareRecordGridLayout : GridLayout {

    /**
     * Null keeps the layout's own text color. The value is read only while cells are created, so
     * set it before populateItems.
     */
    var textColor: Int? = null

    var mShareItemListener: ShareItemListener? = null

    @JvmName("setShareItemListener")
    fun setMShareItemListener(listener: ShareItemListener?) {
        mShareItemListener = listener
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun populateItems(shareItemList: List<ShareItemModel>?) {
        // Old cells are removed first, so a null or empty list leaves an empty grid.
        removeAllViews()
        shareItemList?.apply {
            if (isEmpty()) {
                return@apply
            }
            for (i in 0..lastIndex) {
                val bean = get(i)
                addView(createItemView(bean), createLayoutParams(i))
            }
        }
    }

    private fun createItemView(bean: ShareItemModel): View {
        val view = View.inflate(context, R.layout.item_strong_share, null)
        val iv = view.findViewById(R.id.item_share_icon) as ImageView
        val tv = view.findViewById(R.id.item_share_name) as TextView
        val root = view.findViewById(R.id.item_share_layout) as View
        textColor?.let { tv.setTextColor(it) }
        // The in-app channel shows the app's name instead of its type string.
        tv.text = if (bean.shareTypeName == ShareType.TYPE_IN_APP.type) {
            ResourceUtils.getString(R.string.app_name)
        } else {
            bean.shareTypeName
        }
        iv.setImageResource(bean.icon)
        // The listener is read at tap time, so a listener set after populateItems still receives
        // clicks.
        root.setOnClickListener {
            mShareItemListener?.onItemClick(bean)
        }
        return view
    }

    private fun createLayoutParams(position: Int): LayoutParams {
        // A width of 0 together with weight 1 on the specs lets the columns share the grid's width
        // evenly.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The row is the index divided by columnCount and the column is the remainder. For
        // example, with 4 columns, item 5 goes to row 1, column 1.
        val rowSpec = GridLayout.spec(position / columnCount, 1f)
        val colSpec = GridLayout.spec(position % columnCount, 1f)
        layoutParams.columnSpec = colSpec
        layoutParams.rowSpec = rowSpec
        return layoutParams
    }

    interface ShareItemListener {
        fun onItemClick(model: ShareItemModel)
    }
}
