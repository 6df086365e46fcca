/*
 * Shows operation banners in a staggered feed and reports their shows and clicks through an
 * optional OperationListener. Binding stores the item as the row's key_model tag, and the click
 * listener set at creation reads that tag back, so a click before any bind does nothing. bindModel
 * runs the visibility check, which logs a show at most once per item by flipping isShow. Both log
 * paths use the same parameter map, with extraLogParams merged last.
 */
package com.lorrenia.quasato.trend.adapter3

import android.content.Context
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.home.bean.HomeOperationItem
import com.lorrenia.quasato.feed.holder.TopicItemViewHolder
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import io.reactivex.schedulers.Schedulers

class OperationDelegate(private val interaction: OperationListener? = null, private val extraLogParams: Map<String, Any?>? = null) : ModelBinder<TopicItemViewHolder, HomeOperationItem>() {

    override fun bindModel(viewHolder: TopicItemViewHolder, item: HomeOperationItem) {
        checkVisibility(viewHolder, item)
    }

    override fun bindViewHolder(viewHolder: TopicItemViewHolder, item: HomeOperationItem) {
        bindHolder(viewHolder, item)
    }

    override fun createViewHolder(parent: ViewGroup): TopicItemViewHolder {
        return createHolder(parent)
    }

    fun createHolder(parent: ViewGroup): TopicItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_stagered_item_operation, parent, false)
        return TopicItemViewHolder(view).apply {
            lytOuter.setRatio(1.5555556F)
            itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View) {
                    // The tag holds whichever item was bound last, so a recycled row opens the
                    // current item's URL.
                    val model = v.getModelFromView(R.id.key_model)
                    if (model != null) {
                        interaction?.logClick(buildLogParams(this@apply, model))
                        interaction?.openUrl(App.INSTANCE, model.actionUrl)
                    }
                }
            })
        }
    }

    fun bindHolder(holder: TopicItemViewHolder, model: HomeOperationItem) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.bind(model)

    }

    // Logs the show event once, as soon as the item is far enough inside the screen.
    fun checkVisibility(holder: TopicItemViewHolder, model: HomeOperationItem) {
        if (!model.isShow) {
            val location = IntArray(2)
            holder.itemView.getLocationInWindow(location)
            val itemDisplayHeight = holder.itemView.height
            // The check skips only when the top is in the lower half and the bottom reaches the
            // screen edge. On a 2000 px screen, top 1200 and height 900 give a bottom of 2100, so
            // the show is skipped; height 700 gives 1900, so it is logged.
            if (location[1] >= DeviceUtils.getScreenHeight() / 2
                    && location[1] + itemDisplayHeight >= DeviceUtils.getScreenHeight()) {
                return
            }
            // Set before logging, so later binds of the same item skip the check.
            model.isShow = true
            // Built here on the calling thread, so the position is read before the work moves to
            // the computation scheduler.
            val showParams = buildLogParams(holder, model)
            Schedulers.computation().scheduleDirect(object : Runnable{
                override fun run() {
                    interaction?.logShow(showParams)
                }
            })
        }
    }

    private fun View.getModelFromView(key: Int): HomeOperationItem? {
        return getTag(key) as? HomeOperationItem
    }

    private fun buildLogParams(holder: TopicItemViewHolder, model: HomeOperationItem?): Map<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition
        params["container_type"] = "action_url"
        params["action_url"] = model?.actionUrl
        // Merged after the defaults, so an extra key such as index replaces the position value.
        if (extraLogParams != null) {
            params.putAll(extraLogParams)
        }
        return params
    }

    interface OperationListener {
        fun openUrl(context: Context, url: String)
        fun logShow(params: Map<String, Any?>)
        fun logClick(params: Map<String, Any?>)
    }
}
