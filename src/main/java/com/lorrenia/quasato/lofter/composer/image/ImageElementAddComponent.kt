/*
 * Renders the trailing add cell of the image grid: it inflates the add layout, makes a tap
 * anywhere on the cell call addInteraction, and binds nothing because AddItem carries no data.
 * createViewHolder and bindViewHolder only delegate to createHolder and bindAddItem.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R

class ImageElementAddComponent : Component<ImageElementAddComponent.AddViewHolder, ImageElementAddComponent.AddItem>() {

    /**
     * Has no fields; an instance in the model list stands for the add cell.
     */
    class AddItem

    interface OnAddClickListener {
        fun onAddClicked()
    }

    /**
     * This is read when the tap happens, so a listener set after holders exist still gets clicks,
     * and null makes the tap do nothing.
     */
    var addInteraction: OnAddClickListener? = null

    override fun createViewHolder(group: ViewGroup): AddViewHolder {
        return createHolder(group)
    }

    override fun bindViewHolder(holder: AddViewHolder, model: AddItem) {
        bindAddItem(holder as AddViewHolder, model as AddItem)
    }

    fun createHolder(parent: ViewGroup): AddViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_element_add, parent, false)
        return AddViewHolder(view).also {
            it.itemView.setOnClickListener {
                addInteraction?.onAddClicked()
            }
        }
    }

    fun bindAddItem(holder: AddViewHolder, model: AddItem) {
        // 添加按钮没有需要绑定的数据
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
