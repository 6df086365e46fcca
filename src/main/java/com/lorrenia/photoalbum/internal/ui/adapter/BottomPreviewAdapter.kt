/*
 * Shows a list of Items as thumbnails, with at most one highlighted as selected, and reports taps
 * and selection changes through BottomInteraction. setItems replaces the list, addItem appends and
 * selects the new item, and removeItem drops one. selectItem moves the highlight and also reports
 * the item's index so another view can follow. Items are matched with equals, and the highlight
 * background is read from the theme once and reused.
 */
package com.lorrenia.photoalbum.internal.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.entity.Item
import com.lorrenia.photoalbum.internal.entity.SelectionSpec

class BottomPreviewAdapter : RecyclerView.Adapter<BottomPreviewAdapter.BottomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preview_bottom, parent, false)
        val holder = BottomViewHolder(view)
        holder.itemView.setOnClickListener {
            // The position is read at click time, not bind time, so it stays correct after
            // removals; NO_POSITION means the holder currently has no known position.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = mModels[position]
            interaction?.onItemSelected(item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BottomViewHolder, position: Int) {
        val item = mModels[position]
        if (selectedItem != null && selectedItem == item) {
            holder.flParent.background = getSelectedBackground(holder.itemView.context)
        } else {
            holder.flParent.background = null
        }
        loadThumbnail(holder.ivImage, item)
    }

    private var selectedBackground: Drawable? = null

    private fun getSelectedBackground(context: Context): Drawable? {
        if (selectedBackground == null) {
            // The drawable comes from the theme attribute of the first context seen and is then
            // cached, so the same instance is set on every highlighted holder.
            val ta = context.theme.obtainStyledAttributes(intArrayOf(R.attr.preview_bottom_item_background_drawable))
            selectedBackground = ta.getDrawable(0)
            ta.recycle()
        }
        return selectedBackground
    }

    private fun loadThumbnail(imageView: ImageView, item: Item) {
        if (item.isGif()) {
            // The view's current height is passed as the size argument to the image engine for
            // both GIF and still thumbnails.
            SelectionSpec.getInstance().imageEngine.loadGifThumbnail(imageView.context, imageView.height, null, imageView, item.uri)
        } else {
            SelectionSpec.getInstance().imageEngine.loadThumbnail(imageView.context, imageView.height, null, imageView, item.uri)
        }
    }

    override fun getItemCount(): Int = mModels.size

    private val mModels: MutableList<Item> by lazy { ArrayList<Item>() }
    private var interaction: BottomInteraction? = null
    private var selectedItem: Item? = null

    fun setItems(models: List<Item>?) {
        mModels.clear()
        models?.apply {
            mModels.addAll(this)
        }
        notifyDataSetChanged()
    }

    fun addItem(item: Item) {
        mModels.add(item)
        selectedItem = item
        notifyDataSetChanged()
    }

    fun removeItem(item: Item) {
        val pos = mModels.indexOf(item)
        // The index is taken before removal because notifyItemRemoved needs the item's old
        // position.
        if (pos == -1) return
        val remove = mModels.remove(item)
        if (item == selectedItem) {
            selectedItem = null
        }
        if (remove) {
            notifyItemRemoved(pos)
        }
    }

    fun selectItem(selectedItem: Item?) {
        this.selectedItem = selectedItem
        // A null or absent item only clears the highlight; onPositionSelected fires only when the
        // item is in the list.
        if (mModels.contains(this.selectedItem)) {
            interaction?.onPositionSelected(mModels.indexOf(this.selectedItem))
        }
        notifyDataSetChanged()
    }

    fun setInteraction(interaction: BottomInteraction?) {
        this.interaction = interaction
    }

    class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up on first access and must exist in the layout, since a missing id
         * throws.
         */
        val flParent: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.fl_parent)!! }
        val ivImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_image)!! }
    }

    interface BottomInteraction {
        /**
         * 选择item刷新
         */
        fun onItemSelected(item: Item)

        /**
         * pager 刷新
         */
        fun onPositionSelected(position: Int)
    }
}
