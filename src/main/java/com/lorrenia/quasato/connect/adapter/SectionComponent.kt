/*
 * Shows a plain title row for each SectionModel: createViewHolder inflates the row, and
 * bindViewHolder writes the model's title into it.
 */
package com.lorrenia.quasato.connect.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class SectionComponent : com.quavarex.lego.Component<SectionComponent.SectionViewHolder, SectionComponent.SectionModel>() {
    override fun bindViewHolder(holder: SectionViewHolder, model: SectionModel) {
        holder.tvTitle.text = model.title
    }

    override fun createViewHolder(viewGroup: ViewGroup): SectionViewHolder =
            SectionViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_section, viewGroup, false))

    class SectionModel(@JvmField var title: String) {
        // Equality rests only on the title, so two separate instances built with the same title,
        // such as "A", are equal. hashCode uses the same field, so such a pair also hashes alike.
        override fun equals(other: Any?): Boolean =
                this === other ||
                        (other is SectionModel && title == other.title)

        override fun hashCode(): Int = title.hashCode()

        override fun toString(): String = "Model(title=$title)"
    }

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
    }

}
