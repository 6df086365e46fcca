/*
 * Renders the title row shown above a list of comments, as a Component for a RecyclerView.
 * createViewHolder inflates the title layout, and bindViewHolder casts the generic holder and
 * model to TitleViewHolder and Model before handing them to bindModel. bindModel hides the title
 * when the count is zero or less and otherwise fills it with plural text chosen by type.
 */
package com.lorrenia.quasato.detail.exhibit

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R

class CommentTitleAdapter(private var activity: Activity? = null) : Component<RecyclerView.ViewHolder, Any>() {
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        // Both casts throw ClassCastException if this component is ever given a holder or model of
        // another type.
        bindModel(holder as TitleViewHolder, model as Model)
    }

    fun bindModel(viewHolder: TitleViewHolder, model: Model) {
        if (model.num <= 0)
            viewHolder.title.visibility = View.GONE
        else viewHolder.title.visibility = View.VISIBLE
        // Type 0 uses the hot-comment plural and any other type uses the plain one. num picks the
        // plural form and is the quantity passed in, so a num of 1 and a num of 5 can get
        // different wording.
        val titleText = if (model.type == 0) ResourceUtils.getQuantityString(R.plurals.comment_hot_item_title, model.num)
        else ResourceUtils.getQuantityString(R.plurals.comment_item_title, model.num)
        viewHolder.title.text = titleText

    }

    fun createHolder(viewGroup: ViewGroup): TitleViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_detail_fettle_comment_title, viewGroup, false)
        return TitleViewHolder(view)
    }

    data class Model(@JvmField var index: Int, @JvmField var num: Int, val type: Int) {
        companion object {
        }
    }


    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView by bindView(R.id.tv_comment_title)
    }
}
