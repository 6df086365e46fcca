/*
 * Renders a section header row that sets the text and, when the model supplies them, a background
 * color and padding on the row's container.
 */
package com.lorrenia.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.setBackgroundColorRes

class SectionAdapter : Component<SectionAdapter.SectionViewHolder, SectionAdapter.SectionModel>() {

    override fun bindViewHolder(holder: SectionViewHolder, model: SectionModel) {

        holder.mTvSection.text = model.text
        // A null color or padding leaves whatever the container already has, including values from
        // an earlier model bound to the same recycled holder.
        model.backgroundColorID?.let { holder.layout.setBackgroundColorRes(it) }

        // Padding is applied only when both values are present, in pixels: vertical 8 and
        // horizontal 16 give left 16, top 8, right 16 and bottom 8, while vertical 8 with a null
        // horizontal changes nothing.
        model.verticalPadding?.let { vertical ->
            model.horizontalPadding?.let { horizontal ->
                holder.layout.setPadding(horizontal, vertical, horizontal, vertical)
            }
        }

    }

    override fun createViewHolder(viewGroup: ViewGroup): SectionViewHolder {
        return SectionViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.common_item_section, viewGroup, false))
    }

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mTvSection: TextView by bindView(R.id.tv_section)
        val layout: LinearLayout by bindView(R.id.container)
    }

    /**
     * id and title are copied from text once at construction, and description and extra are always
     * null, so later text changes never reach those fields.
     */
    data class SectionModel(
            var text: String,
            var backgroundColorID: Int? = null,
            var verticalPadding: Int? = null,
            var horizontalPadding: Int? = null
    ) {
        /** The model's key and compared fields in lists (see the lego CommonModelFactory). */
        @JvmField
        val id: String = text
        @JvmField
        val title: String = text
        @JvmField
        val description: String? = null
        @JvmField
        val extra: Any? = null
    }
}
