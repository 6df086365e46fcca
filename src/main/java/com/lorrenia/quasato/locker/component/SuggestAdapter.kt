/*
 * Renders a suggestion row under a heading. createViewHolder inflates the suggest layout, and
 * bindViewHolder sets the heading, title, summary and icon. It sends row taps to onActionClick and
 * taps on the heading's more link to onMoreClick of the optional SuggestClickListener. Unlike the
 * song adapters, both URLs pass through exactly as the LockSuggest holds them, with no from suffix
 * and no sing button.
 */
package com.lorrenia.quasato.locker.component

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockSuggest

class SuggestAdapter(private val mContext: Context) : Component<SuggestAdapter.SuggestViewHolder, SuggestAdapter.Model>() {
    var clickListener: SuggestClickListener? = null

    override fun createViewHolder(container: ViewGroup): SuggestViewHolder {
        val item = LayoutInflater.from(container.context).inflate(R.layout.locker_item_suggest, container, false)
        return SuggestViewHolder(item)
    }

    override fun bindViewHolder(viewHolder: SuggestViewHolder, model: Model) {
        viewHolder.tvHeadTitle.text = model.headTitle
        viewHolder.tvTitle.text = model.suggest?.title
        viewHolder.tvSummary.text = model.suggest?.text
        // The icon uses the same song placeholder resource as the song adapters.
        ImageLoader.with(mContext).loadString(model.suggest?.icon).loadResourceId(R.drawable.song_place_holder).into(viewHolder.ivIcon)
        // Each bind replaces both listeners, and clickListener is read at tap time, so while it is
        // null both taps are ignored.
        viewHolder.itemView.setOnClickListener {
            clickListener?.onActionClick(model.suggest?.actionUrl)
        }
        viewHolder.tvHeadMore.setOnClickListener {
            clickListener?.onMoreClick(model.suggest?.actionMoreUrl)
        }
    }

    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeadTitle: TextView by bindView(R.id.tv_head_title)
        val tvHeadMore: TextView by bindView(R.id.tv_head_more)
        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
    }

    interface SuggestClickListener {
        fun onActionClick(actionUrl: String?)
        fun onMoreClick(moreUrl: String?)
    }

    /**
     * Because this is a data class, two Models with equal headTitle and suggest compare equal by
     * value.
     */
    data class Model(val headTitle: String?, val suggest: LockSuggest?)
}
