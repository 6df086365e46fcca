/*
 * Lays out message gifts in a three-column grid, where each cell is an inflated view with an icon
 * loaded through ImageLoader and an "x N" count. setGifts rebuilds all children, aligns each cell
 * by its column and places it with explicit row and column specs, then pads a short single row
 * with empty spaces. Columns are weighted equally, so cell width comes from the grid width rather
 * than from the content.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.support.v4.widget.Space
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quasato.app.DimenUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean

class MessageGiftGridLayout : GridLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        columnCount = 3
    }

    fun setGifts(giftList: List<MessageGiftBean>?) {
        removeAllViews()
        // A null list leaves the grid empty once the views have been removed.
        giftList?.let {
            for (index in it.indices) {
                val gift = it[index]
                val itemView = createGiftView(gift.giftIcon, gift.giftNum)
                setItemGravity(index, itemView)
                addView(itemView, createLayoutParams(index))
            }
            addPlaceholders(it.size)
        }
    }

    // Fills the rest of the first row with empty spaces so the columns keep their width
    fun addPlaceholders(enabledChildCount: Int) {
        // The range ends at columnCount; with one gift, spaces fill positions 1 and 2, and with
        // three or more gifts nothing is added.
        if (enabledChildCount < columnCount) {
            for (i in enabledChildCount until (enabledChildCount + columnCount - enabledChildCount)) {
                addView(Space(context), createLayoutParams(i))
            }
        }
    }

    fun setItemGravity(position: Int, itemView: View) {
        val rootView = itemView.findViewById<View>(R.id.ll_gift) as LinearLayout
        val columnRemain = position % columnCount
        // The left column hugs the left edge, the last column the right, and the others are
        // centred; with three columns, position 4 is column 1 and is centred.
        when (columnRemain) {
            0 -> rootView.gravity = Gravity.LEFT
            columnCount - 1 -> rootView.gravity = Gravity.RIGHT
            else -> rootView.gravity = Gravity.CENTER
        }
    }

    fun createLayoutParams(position: Int): GridLayout.LayoutParams {
        // Zero width plus the 1f column weight below lets the grid share its width equally among
        // the columns.
        val gridLayoutParam = GridLayout.LayoutParams(ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Position 5 maps to row 1, column 2.
        val rowSpec = GridLayout.spec(position / columnCount)
        val columnSpec = GridLayout.spec(position % columnCount, 1f)
        gridLayoutParam.rowSpec = rowSpec
        gridLayoutParam.columnSpec = columnSpec
        gridLayoutParam.bottomMargin = DimenUtils.dpToPx(context, 7f)
        gridLayoutParam.topMargin = DimenUtils.dpToPx(context, 7f)
        return gridLayoutParam
    }

    fun createGiftView(imageUrl: String?, giftNum: String?) : View {
        val ctx = context
        val view = View.inflate(ctx, R.layout.item_message_single_gift, null)
        val iv = view.findViewById<View>(R.id.gift_image) as ImageView
        val tvNum = view.findViewById<View>(R.id.gift_num) as TextView
        tvNum.text = "x " + giftNum
        // The same placeholder drawable is shown while loading and if loading fails.
        ImageLoader.with(ctx)
            .load(imageUrl)
            .placeholder(R.drawable.drawable_gift_place_holder)
            .error(R.drawable.drawable_gift_place_holder)
            .into(iv)
        return view
    }

}
