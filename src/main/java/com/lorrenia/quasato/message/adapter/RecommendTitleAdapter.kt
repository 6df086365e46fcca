/*
 * Renders a recommendation header row with a title and an action label that opens a url when
 * tapped. The click listener is attached once, when the holder is created. Each bind rewrites the
 * label text and stores the row's actionUrl as the label's view tag, so a recycled holder opens
 * the url of the row it currently shows.
 */
package com.lorrenia.quasato.message.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

/**
 * A simple Adapter class
 *
 */
class RecommendTitleAdapter : Component<RecommendTitleAdapter.RecommendTitleHolder, RecommendTitleAdapter.Model>() {

    override fun createViewHolder(parent: ViewGroup): RecommendTitleHolder {
        return createHolder(parent)
    }

    override fun bindViewHolder(holder: RecommendTitleHolder, model: Model) {
        bind(holder, model)
    }

    fun createHolder(parent: ViewGroup): RecommendTitleHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_friend_recommend_title, parent, false)
        val holder = RecommendTitleHolder(view)
        holder.tvAction.setOnClickListener {
            // A null or non-String tag, such as from a row whose actionUrl is null, makes the tap
            // do nothing.
            val url = it.tag as? String ?: return@setOnClickListener
            UrlRouter.openUrl(parent.context, url)
        }
        return holder
    }

    fun bind(holder: RecommendTitleHolder, model: Model) {
        holder.tvTitle.text = model.title
        holder.tvAction.text = model.actionContent
        holder.tvAction.tag = model.actionUrl

    }

    data class Model(
        @JvmField val title: String?,
        @JvmField val actionContent: String?,
        @JvmField val actionUrl: String?
    )

    class RecommendTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle by findView<TextView>(R.id.tv_title)
        val tvAction by findView<TextView>(R.id.tv_action)
    }
}
