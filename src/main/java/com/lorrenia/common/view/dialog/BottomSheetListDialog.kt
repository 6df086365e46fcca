/*
 * Builds a bottom-sheet dialog with an optional title above a column of icon-and-text rows, and
 * reports row taps to one listener. setItems and setTitle store state and return this for
 * chaining. createDialog then inflates a fresh content view from that state and sets it on one
 * lazily created dialog. Changes made after createDialog appear only when it is called again.
 */
package com.lorrenia.common.view.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils

class BottomSheetListDialog(private val context: Context) {

    /**
     * Holds its own copy: setItems clears it and copies the caller's list, so later edits to that
     * list have no effect here.
     */
    private val items = arrayListOf<ListItem>()

    private var title: String? = null

    /**
     * Created on the first createDialog and reused by every later call, each of which replaces its
     * content view.
     */
    private val dialog: BottomSheetDialog by lazy {
        BottomSheetDialog(context)
    }
    private var listener: OnItemClickListener? = null

    fun setItems(items: List<ListItem>, listener: OnItemClickListener?): BottomSheetListDialog {
        this.items.clear()
        this.items.addAll(items)
        this.listener = listener
        return this
    }

    fun setTitle(title: String): BottomSheetListDialog {
        this.title = title
        return this
    }

    fun createDialog(): BottomSheetDialog {
        dialog.setContentView(createContentView())
        return dialog
    }

    private fun createContentView(): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null)
        val container = rootView.findViewById<View>(R.id.container) as LinearLayout
        val tvTitle = rootView.findViewById<View>(R.id.title) as TextView
        // With no title set, the header is removed from the layout instead of showing empty text.
        if (title == null) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        items.forEach { item ->
            val itemView = TextView(context)
            // The icon goes in the start slot, so it sits left of the text in left-to-right
            // layouts and right of it otherwise.
            itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0)
            itemView.compoundDrawablePadding = ResourceUtils.dpToPx(20f)
            itemView.text = item.text
            itemView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            itemView.setPadding(ResourceUtils.dpToPx(24f), ResourceUtils.dpToPx(15f), 0, ResourceUtils.dpToPx(15f))
            itemView.background = ResourceUtils.getDrawable(R.drawable.selector_item)
            itemView.setTextColor(ResourceUtils.getColor(R.color.detail_desc_text_color))
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            itemView.setOnClickListener {
                // The listener and position are read at tap time. Position is found by instance in
                // the current list, so after a later setItems with other items, an old row reports
                // -1.
                listener?.onItemClick(itemView, items.indexOf(item), item)
            }
            container.addView(itemView, params)
        }
        return rootView
    }

    /**
     * Not a data class, so equality is by instance: two items with the same icon and text count as
     * different for indexOf.
     */
    class ListItem(val iconResId: Int, val text: String)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: ListItem)
    }

}
