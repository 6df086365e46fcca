/*
 * Renders a category header in the topic search list: it inflates the category layout and puts the
 * model's category text into its title view. The header has no click handling. CategoryModel also
 * carries an index, which binding ignores. As a data class, two models with the same index and
 * category count as equal.
 */
package com.lorrenia.quasato.contentclassify.topic.search.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class TopicCategoryComponent : Component<TopicCategoryComponent.CategoryViewHolder, TopicCategoryComponent.CategoryModel>() {
    override fun createViewHolder(parent: ViewGroup): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_topic_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun bindViewHolder(holder: CategoryViewHolder, model: CategoryModel) {
        holder.tvCategory.text = model.category
    }

    data class CategoryModel(
        @JvmField var index: Long,
        @JvmField var category: String
    )

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCategory: TextView by bindView(R.id.tv_title_view_search_topic_category_item)
    }
}
