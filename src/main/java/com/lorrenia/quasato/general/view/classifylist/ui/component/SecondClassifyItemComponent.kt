/*
 * Renders one second-level classify entry in a RecyclerView. createViewHolder inflates a row and
 * binds its name and new-badge TextViews. bindViewHolder casts the untyped holder and model to
 * ItemViewHolder and Model, then bind applies the name, the selected or normal colors from
 * ClassifyViewStyle, and the badge visibility. Clicks on the row report the Model's id through
 * listener.
 */
package com.lorrenia.quasato.general.view.classifylist.ui.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyle

class SecondClassifyItemComponent(
    private val classifyStyle: ClassifyViewStyle
) : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(viewGroup)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, model: Any) {
        // These casts throw ClassCastException if this component is handed a holder it did not
        // create or a model that is not a Model.
        bind(viewHolder as ItemViewHolder, model as Model)
    }

    fun bind(viewHolder: ItemViewHolder, model: Model) {
        // A null name is shown as empty text.
        viewHolder.tvName.text = model.name ?: ""
        viewHolder.tvName.setBackgroundColor(
            if (model.isSelected) classifyStyle.secondItemBackgroundSelected else classifyStyle.secondItemBackgroundNormal
        )
        viewHolder.tvName.setTextColor(
            if (model.isSelected) classifyStyle.secondItemTextColorSelected else classifyStyle.secondItemTextColorNormal
        )
        // GONE rather than INVISIBLE, so the hidden badge takes no space in the row.
        viewHolder.tvNew.visibility = if (model.isNew) View.VISIBLE else View.GONE
        // The click listener is replaced on every bind, so a recycled view reports the id of the
        // model bound last. The component's listener is looked up only when the click happens.
        viewHolder.itemView.setOnClickListener {
            listener?.onSelected(model.id)
        }
    }

    fun inflateViewHolder(viewGroup: ViewGroup): ItemViewHolder {
        val view = LayoutInflater
            .from(viewGroup.context)
            .inflate(R.layout.view_second_classify_item, viewGroup, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView by bindView(R.id.tv_name_view_second_classify_item)
        val tvNew: TextView by bindView(R.id.tv_new_view_second_classify_item)
    }

    data class Model(
        @JvmField var index: Int,
        @JvmField var id: Long?,
        @JvmField var name: String?,
        @JvmField var isSelected: Boolean,
        @JvmField var isNew: Boolean = false
    )

    interface ItemListener {
        fun onSelected(id: Long?)
    }

    var listener: ItemListener? = null
}
