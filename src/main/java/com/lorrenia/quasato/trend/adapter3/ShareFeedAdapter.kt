/*
 * Shows a row of share-target icons as a Component and reports taps to one listener.
 * createViewHolder inflates an IconHolder, and bindViewHolder casts back to it, loads the model's
 * icon with a fade-in and wires the row click. The listener is read when the tap happens, so a
 * listener set after binding still applies, and a null listener makes taps do nothing.
 */
package com.lorrenia.quasato.trend.adapter3

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R

/**
 * 分享按钮列表适配器
 */
class ShareFeedAdapter : Component<RecyclerView.ViewHolder, ShareFeedAdapter.Model>() {

    /**
     * Stays null until setOnItemClickListener is called and is read inside each click lambda
     * rather than captured at bind time.
     */
    private var listener: OnItemClickListener? = null

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Model) {
        // The cast holds because createViewHolder below only ever returns IconHolder.
        bindModel(holder as IconHolder, item)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createIconHolder(parent)
    }

    fun bindModel(viewHolder: IconHolder, model: Model) {
        ImageLoader.with(viewHolder.iconImg.context)
                .load(model.icon)
                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                .into(viewHolder.iconImg)
        // Setting the click listener on every bind replaces the one from an earlier model, so a
        // recycled row reports the model it currently shows.
        viewHolder.itemView.setOnClickListener { listener?.onItemClick(viewHolder, model) }
    }

    fun createIconHolder(parent: ViewGroup): IconHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.component_home_feed_share, parent, false)
        return IconHolder(view)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.listener = onItemClickListener
    }

    class IconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImg: ImageView by bindView(R.id.iv_icon)
    }

    interface OnItemClickListener {
        fun onItemClick(viewHolder: RecyclerView.ViewHolder, model: Model)
    }

    /**
     * Only icon is used here; all four fields are handed to the listener, which can copy them
     * onward into its own share model.
     */
    data class Model(
            var shareTypeName: String,
            var icon: Int,
            var feedIcon: Int,
            var typeId: Int
    )
}
