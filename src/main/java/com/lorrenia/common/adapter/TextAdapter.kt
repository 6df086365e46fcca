/*
 * Renders a single text row from TextModel.text; each new holder inflates the layout, and binding
 * only sets the text.
 */
package com.lorrenia.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ext.bindView

class TextAdapter : Component<TextAdapter.TextViewHolder, TextAdapter.TextModel>() {

    override fun bindViewHolder(holder: TextViewHolder, model: TextModel) {
        holder.mTvContent.text = model.text
    }

    override fun createViewHolder(viewGroup: ViewGroup): TextViewHolder {
        return TextViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.common_item_text, viewGroup, false))
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mTvContent: TextView by bindView(R.id.tv_content)
    }

    /**
     * id is taken from text once at construction, so assigning text later changes what is shown
     * but not the key, and rows with equal text share a key.
     */
    data class TextModel(
            var text: String
    ) {
        /** The model's key in lists (see the lego CommonModelFactory): its text. */
        @JvmField
        val id: String = text
    }
}
