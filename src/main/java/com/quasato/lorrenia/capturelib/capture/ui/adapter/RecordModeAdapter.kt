/*
 * Pager adapter that shows each record mode string in a recycled TextView and reports a click as
 * the index of that text in items.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery.recycle.RecyclingPagerAdapter

class RecordModeAdapter(
        private val context: Context,
        private var items: Array<String>?,
        private var selectedIndex: Int = 0,
        private var itemClickListener: OnItemClickListener? = null
) : RecyclingPagerAdapter() {

    fun getItems(): Array<String>? {
        return items
    }

    fun getItemClickListener(): OnItemClickListener? {
        return itemClickListener
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup?): View {
        // A recycled view is reused when given. The cast below requires the layout's root to be a
        // TextView.
        val modeView = convertView ?: LayoutInflater.from(context).inflate(R.layout.capturelib_view_record_mode_display_item, container, false)
        modeView.apply {
            val textView = modeView as TextView
            textView.text = items?.get(position)
            // The tag holds the position but is not read by the click handler, which works from
            // the displayed text.
            tag = position
            setOnClickListener {
                getItems()?.let {
                    val clickItemText = textView.text.toString()
                    // The index is looked up by text, not taken from position. With duplicate
                    // entries the first match wins, and -1 is passed if items changed and the text
                    // is gone.
                    val index = it.indexOfFirst { it == clickItemText }
                    getItemClickListener()?.onItemClick(index)
                }
            }
        }
        return modeView
    }

    override fun getCount(): Int {
        // A null items array yields 0 pages.
        return items?.size ?: 0
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }


}
