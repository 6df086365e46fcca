/*
 * Builds and binds the loading-more row of a feed list. createViewHolder and bindViewHolder hand
 * off to createHolder and bindHolder, which inflate feed_item_loading and copy the model's text
 * into it. When the model asks for logging, each bind also reports a loading show event and an
 * analytics record tagged load_more.
 */
package com.lorrenia.quasato.trend.adapter3

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.quasato.R

class LoadingItemDelegate : Component<LoadingItemDelegate.LoadingViewHolder, LoadingItemDelegate.LoadingModel>() {
    override fun createViewHolder(viewGroup: ViewGroup): LoadingViewHolder {
        return createHolder(viewGroup)
    }

    override fun bindViewHolder(holder: LoadingViewHolder, model: LoadingModel) {
        bindHolder(holder, model)
    }

    fun createHolder(viewGroup: ViewGroup): LoadingViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.feed_item_loading, viewGroup, false)
        return LoadingViewHolder(view)
    }

    fun bindHolder(holder: LoadingViewHolder, model: LoadingModel) {
        holder.content.text = model.content
        // This runs on every bind of a logging model, so a row that is rebound after scrolling
        // reports again.
        if (model.shouldLog()) {
            EventLogger.getInstance().trackShow(model.getPage(), "loading", "", null)
            val bundle = Bundle()
            bundle.putString("where", "load_more")
            AppRouter.logFirebaseAnalyticsRecord("loading", bundle)
        }
    }

    class LoadingModel(@JvmField var content: String, private val showLog: Boolean, private val page: String) {
        @JvmField
        val contentHash: Int = hashCode()

        fun shouldLog(): Boolean {
            return showLog
        }

        fun getPage(): String {
            return page
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val content: TextView by lazy {
            itemView.findViewById<View>(R.id.tv_content) as TextView
        }

    }

}
