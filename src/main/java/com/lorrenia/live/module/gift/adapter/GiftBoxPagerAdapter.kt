/*
 * Splits a flat gift list into grid pages of columnCount × rowCount gifts and tracks the one
 * selected gift across all pages. Each page gets its own GridGiftLayout and its own
 * GiftBoxGridAdapter. setGiftList rebuilds the pages and adapters and resets the selection. It
 * reverses both lists for right-to-left layouts, then clicks the first cell of the leading page
 * after a delay, so a gift starts out selected. The shared click listener moves the selection
 * marker to the clicked cell and reports the gift to the selection listener.
 */
package com.lorrenia.live.module.gift.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.live.R
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.view.GridGiftLayout
import com.lorrenia.live.module.gift.view.listener.GiftItemSelectListener

class GiftBoxPagerAdapter(context: Context, itemSelectListener: GiftItemSelectListener) : GiftPagerAdapter<GiftInfoModel>(context, itemSelectListener) {

    private val TAG = "GiftBoxPagerAdapter"
    private val pageAdapters = ArrayList<GiftBoxGridAdapter>()

    fun setGiftList(giftList: List<GiftInfoModel>) {
        // Example: 4 columns and 2 rows give pages of 8, so 19 gifts become pages of 8, 8 and 3.
        val pageSize = columnCount * rowCount
        val listSize = giftList.size
        var size = 0

        // pages and pageAdapters stay index-aligned: they are cleared, filled and reversed
        // together.
        pages.clear()
        pageAdapters.clear()
        // With selectedItem at -1 no cell position can match, so the next click, including the
        // default one, counts as a new selection.
        selectedItem = -1
        while (size < listSize) {
            var i = 0
            val list = ArrayList<GiftInfoModel>()
            while (i < pageSize && size < listSize) {
                val gift = giftList[size]

                list.add(gift)
                size++
                i++
            }

            val adapter = GiftBoxGridAdapter(context, list)
            val GridGiftLayout = GridGiftLayout(context)
            GridGiftLayout.setBackgroundColor(context.resources.getColor(R.color.transparent_color))
            GridGiftLayout.columnCount = columnCount
            GridGiftLayout.rowCount = rowCount

            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            GridGiftLayout.layoutParams = layoutParams

            GridGiftLayout.setOnItemClickListener(itemClickListener)
            GridGiftLayout.setAdapter(adapter)

            pageAdapters.add(adapter)
            pages.add(GridGiftLayout)
        }

        if (ResourceUtils.isRtl()) {
            pageAdapters.reverse()
            pages.reverse()
        }

        notifyDataSetChanged()

        if (!pages.isEmpty()) {
            // The default click runs 300 ms after this call returns; with no pages nothing is
            // posted.
            Handler().postDelayed({ clickDefaultItem() }, 300)
        }
    }

    private fun clickDefaultItem() {
        if (!pageAdapters.isEmpty() && pages != null) {
            var selectedPageView = pages[0]
            if (ResourceUtils.isRtl()) {
                // In right-to-left layouts the pages were reversed, so the first gifts sit on the
                // last page, and that page is the one clicked.
                selectedPageView = pages[pages.size - 1]
            }
            if (selectedPageView != null) {
                val view = selectedPageView.getChildAt(0)
                view?.performClick()
            }
        }
    }

    private val itemClickListener = object : GridGiftLayout.GridItemClickListener<GiftInfoModel> {

        private var selectedGift : GiftInfoModel? = null
        override fun onItemClick(item: GiftInfoModel, view: View, position: Int) {
            // A second click on the selected cell of the same page is ignored, so the listener
            // hears about each selection once.
            if (selectedPage == currentPage && selectedItem == position) {
                LogUtils2.debug("gift adapter", "select old gift")
            } else {
                selectedGift = item
                val viewSelect = view.findViewById<View>(R.id.gift_selected)
                selectedView?.visibility = View.GONE
                viewSelect.visibility = View.VISIBLE
                selectedItem = position
                selectedView = viewSelect
                selectedPage = currentPage

                itemSelectListener.onGiftSelected(view, selectedGift!!)
            }
        }
    }
}
