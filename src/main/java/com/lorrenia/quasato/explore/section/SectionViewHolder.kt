/*
 * Holds one explore section: a title, an action label, a title icon, and a nested list of tweets.
 */
package com.lorrenia.quasato.explore.section

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.explore.adapter.TopicTweetListAdapter
import com.lorrenia.quasato.explore.model.ExploreSection

/**
 * 分组
 *
 */
class SectionViewHolder(itemView: View, private val interaction: TopicTweetListAdapter.TopicTweetListener?) : RecyclerView.ViewHolder(itemView) {
    private var model: ExploreSection? = null

    val txtTitle: TextView by bindView(R.id.txt_title)
    private val txtAction: TextView by bindView(R.id.txt_action)
    val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val imgStart: ImageView by bindView(R.id.img_start)

    /**
     * One adapter is created per holder and reused; each bind only replaces its models.
     */
    val adapter = SectionAdapter(interaction)

    fun bind(model: ExploreSection) {
        this.model = model
        txtTitle.text = model.title
        txtAction.text = model.actionText
        ImageLoader.with(itemView.context).loadString(model.titleIcon).into(imgStart)
        // A null tweet list is shown as empty instead of keeping the previous section's items.
        adapter.updateModels(model.tweetList ?: listOf())
    }
}
