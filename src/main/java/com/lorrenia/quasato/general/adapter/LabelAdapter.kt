/*
 * Feeds a RecyclerView with tappable labels, each showing an icon, a title and an optional badge.
 * A new list assigned to labels is copied into one backing list that is never replaced. The item
 * count picks the layout: one or two labels use the horizontal item layout, three or more use the
 * vertical one. Each item's width is the screen width divided by the count, capped at four. A
 * click sends the label, the whole list and its position to the optional listener.
 */
package com.lorrenia.quasato.general.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.general.view.recyclerview.ItemClickListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

class LabelAdapter(private val context: Context, private val itemClick: ItemClickListener?) : RecyclerView.Adapter<LabelAdapter.LabelViewHolder>() {

    /**
     * The setter copies the incoming items into the existing list instead of storing the caller's
     * list. The backing field is never reassigned, so the cast below always holds.
     */
    var labels: List<LabelBean> = CopyOnWriteArrayList()
        set(value) {
            labels.apply {
                val list = this as CopyOnWriteArrayList
                list.clear()
                list.addAll(value)
            }
        }

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends on the total count, not the position, so every row shares one
        // layout: for example 2 labels use the horizontal layout and 3 labels use the vertical
        // one.
        return if (itemCount <= 2) VIEW_TYPE_HORIZONTAL else VIEW_TYPE_VERTICAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val inflater = LayoutInflater.from(context)
        return LabelViewHolder(when (viewType) {
            VIEW_TYPE_VERTICAL -> inflater.inflate(R.layout.item_feed_label_vertical, parent, false)
            else -> inflater.inflate(R.layout.item_feed_label_horizontal, parent, false)
        }).apply {
            itemView.setOnClickListener {
                // adapterPosition is -1 when the holder is no longer bound to a row, so this check
                // stops an out-of-range lookup.
                if ((adapterPosition >= 0 && itemCount > adapterPosition))
                    itemClick?.onItemClick(it, labels[adapterPosition], labels, adapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val entity = labels[position]
        holder.label = entity
        // For example, on a 1080 px screen, 3 labels are 360 px wide each and 6 labels are 270 px
        // wide each, because the divisor stops at 4.
        holder.itemView.layoutParams.width = DeviceUtils.getScreenWidth() / min(itemCount, 4)

        if (entity.icon.isNullOrEmpty()) {
            // Labels without an icon URL get a bundled drawable chosen by their value, and any
            // unknown value falls back to the launcher icon.
            val id = when (entity.value) {
                "artist" -> R.drawable.icon_artists
                "playlist" -> R.drawable.icon_category
                "myroom" -> R.drawable.icon_ktv_myroom
                "history" -> R.drawable.icon_ktv_history
                "tophits" -> R.drawable.icon_tophits
                "ranking" -> R.drawable.icon_ktv_ranking
                "mysongs" -> R.drawable.icon_mysongs
                else -> R.mipmap.ic_launcher
            }
            ImageLoader.with(context).load(id).into(holder.icon)
        } else {
            ImageLoader.with(context).load(entity.icon).into(holder.icon)
        }
        holder.title.text = entity.text
        // INVISIBLE rather than GONE keeps the badge's space, so titles line up whether or not a
        // badge is shown.
        holder.badge.visibility = if (entity.showBadge) View.VISIBLE else View.INVISIBLE
    }

    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        lateinit var label: LabelBean

        val icon: ImageView by bindView(R.id.img_icon)
        val title: TextView by bindView(R.id.txt_title)
        val badge: View by bindView(R.id.vew_badge)
    }

    companion object {
        const val VIEW_TYPE_HORIZONTAL = 0
        const val VIEW_TYPE_VERTICAL = 1
    }
}
