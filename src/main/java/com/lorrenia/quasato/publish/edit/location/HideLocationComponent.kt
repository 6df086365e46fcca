/*
 * Renders a one-line row with a content label and a check mark, shown in the same list as the
 * location rows. createViewHolder inflates the row and sends its clicks to the shared listener.
 * bindViewHolder stores the HideItem in the view's tag, so a click reports the model the row shows
 * now. It then sets the colour and the check mark from the selected flag.
 */
package com.lorrenia.quasato.publish.edit.location

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationAdapter.OnItemClickListener

class HideLocationComponent(private val listener: OnItemClickListener) : Component<HideLocationComponent.HideHolder, HideLocationComponent.HideItem>() {
    override fun createViewHolder(parent: ViewGroup): HideHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_recording_hide_location, null)
        val holder = HideHolder(view)
        holder.itemView.setOnClickListener {
            listener.onItemClick(holder.adapterPosition, holder.itemView.tag)
        }
        return holder
    }

    override fun bindViewHolder(holder: HideHolder, model: HideItem) {
        holder.itemView.tag = model
        holder.mTvContent.text = model.content
        if (model.selected) {
            holder.mTvContent.setTextColor(ResourceUtils.getColor(R.color.common_action_text_color))
            holder.mIvSelected.visibility = View.VISIBLE
        } else {
            // Puts back the colours captured when the holder was built, which undoes the highlight
            // a recycled row kept from a selected model.
            holder.mTvContent.setTextColor(holder.mDefaultTextColors)
            holder.mIvSelected.visibility = View.GONE
        }
    }

    class HideItem(var content: String?) {
        var selected = false
    }

    class HideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvSelected: ImageView by bindView(R.id.iv_selected)
        val mTvContent: TextView by bindView(R.id.tv_content)
        /**
         * This is read once at construction, before any bind recolours the text, so it keeps the
         * layout's own colours.
         */
        val mDefaultTextColors = mTvContent.textColors
    }
}
