/*
 * Binds tweet models to feed card holders and turns card interactions into listener calls and
 * tracking maps. createViewHolder wires the click handlers once per holder. bindViewHolder stores
 * the model as a view tag under R.id.key_model, and the handlers read that tag back at event time,
 * so a recycled holder acts on its latest model. buildLogParams builds one parameter map that card
 * clicks, delete clicks and exposure logging all use.
 */
package com.lorrenia.quasato.trend.adapter3

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.ArrayMap
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ext.getTransitionNameCompat
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.ui.StandVideoFragment
import com.lorrenia.quasato.feed.holder.TrendPostViewHolder
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.user.model.BaseUserModel
import java.util.concurrent.TimeUnit

abstract class BaseTweetAdapter<VH : TrendPostViewHolder, M : TweetViewModel>(
    // 交互事件集合
    val interaction: OnItemInteractionListener?,
    // 长按点击事件
    private val longClickListener: OnItemLongClickListener?,
    // 额外的日志参数
    private val extraLogParams: Map<String, Any?>?,
    // 是否显示发布时间
    val showPostTime: Boolean) : ModelBinder<VH, M>() {

    override fun createViewHolder(parent: ViewGroup): VH {
        val holder = createHolder(parent)
        // throttleFirst passes only the first click in each 1500 ms window, so a double tap opens
        // the detail once; the subscriber runs on the main thread.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView)
            .throttleFirst(1500, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                getModelFromView(holder.itemView, R.id.key_model)?.let { model ->
                    interaction?.onTrackEvent(buildLogParams(holder, model), "card")
                    // The cover uses its own transition name when one is set, otherwise the same
                    // fixed name StaggeredTweetAdapter assigns at creation.
                    val pairs = arrayOf<Pair<View, String>>(
                        Pair.create(holder.ivCover as View, holder.ivCover.getTransitionNameCompat() ?: "transition_feed_detail_cover"),
                        Pair.create(holder.imgUserIcon as View, StandVideoFragment.getUserAvatarTransitionKey())
                    )
                    // The item view's context must be an Activity; any other context makes this
                    // cast throw.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, *pairs)
                    interaction?.onItemOpen(holder.itemView.context, model, holder.adapterPosition, options.toBundle())
                }
            }

        // The delete button reports through onItemClick and onTrackAction rather than onItemOpen,
        // and it has no throttle.
        holder.imgDelete.setOnClickListener {
            getModelFromView(holder.itemView, R.id.key_model)?.let {
                interaction?.onItemClick(holder.itemView.context, it)
                interaction?.onTrackAction(buildLogParams(holder, it))
            }

        }

        return holder
    }

    /**
     * Keys are filled in order and extraLogParams is merged last, so any key it shares with the
     * built ones replaces them. With a null model, sm_id and container_type are left out and state
     * is 0.
     */
    private fun buildLogParams(holder: VH, model: TweetViewModel?): Map<String, Any?> {
        val params: MutableMap<String, Any?> = ArrayMap()
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition


        model?.tweetId?.let {
            params["sm_id"] = it
        }

        model?.tweetType?.let {
            // A repost is tagged with its inner tweet's type, so an inner type t gives "repost_t";
            // a missing inner repost gives "repost_null".
            when (it) {
                "repost" -> params["container_type"] = "repost_${model.repost?.tweetType}"
                else -> params["container_type"] = it
            }
        }

        params["for_you"] = if (model?.forYou?.isNotEmpty() == true) 1 else 0
        params["recommend"] = if (model?.recommend.isTrue()) 1 else 0
        // state is 2 when the first topic has a non-blank name, otherwise 0, including when topics
        // is null or empty.
        params["state"] = if (model?.topics?.firstOrNull()?.name.isNullOrBlank()) 0 else 2
        params["adult_content"] = BaseUserModel.getAdultContentLogType(model?.grade)
        params["r_info"] = model?.rInfo

        extraLogParams?.let {
            params.putAll(it)
        }

        return params
    }

    override fun bindViewHolder(holder: VH, model: M) {
        // The tag has to be set here because every handler created in createViewHolder looks the
        // model up from it rather than capturing one.
        holder.itemView.setTag(R.id.key_model, model)
        // Returns the listener's result; with no tagged model or no listener it returns false, so
        // the long press is not consumed.
        holder.itemView.setOnLongClickListener {
            getModelFromView(it, R.id.key_model)?.let { model ->
                longClickListener?.onItemLongClick(holder, model)
            } ?: false
        }
        holder.bind(model)

    }

    override fun bindModel(holder: VH, model: M) {
        if (model.isShow.not()) {
            val loc = IntArray(2)
            holder.itemView.getLocationInWindow(loc)
            val height = holder.itemView.height
            // Example with a screen height of 2000: top 1200 and height 900 give 1200 >= 1000 and
            // 2100 >= 2000, so nothing is logged yet; with height 600 the bottom is 1800, and
            // exposure is logged.
            val top = loc[1]
            // 条目顶部位于屏幕上半部分或底部已进入屏幕时才记录曝光
            if (top >= DeviceUtils.getScreenHeight() / 2 && top + height >= DeviceUtils.getScreenHeight()) {
                return
            }
            // isShow is set before scheduling, so a later bind of the same model skips logging;
            // the callback itself runs on the computation scheduler, off the main thread.
            model.isShow = true
            // Params are built before the Runnable, so adapterPosition is read at bind time.
            val params = buildLogParams(holder, model)
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                interaction?.onTrackClick(params)
            })
        }
    }


    private fun getModelFromView(view: View, key: Int): TweetViewModel? {
        // Returns null when the tag is missing or holds another type, and then every handler does
        // nothing.
        return view.getTag(key) as? TweetViewModel
    }

    abstract fun createHolder(parent: ViewGroup): VH

    interface OnItemLongClickListener {
        fun onItemLongClick(v: RecyclerView.ViewHolder, model: TweetViewModel): Boolean
    }

    interface OnItemInteractionListener {
        // 打开详情
        fun onItemOpen(context: Context, model: TweetViewModel, position: Int, bundle: Bundle?)

        // 交互点击事件
        fun onItemClick(context: Context, model: TweetViewModel)

        // 卡片点击事件
        fun onTrackEvent(logParams: Map<String, Any?>, eventName: String)

        // 曝光事件
        fun onTrackClick(logParams: Map<String, Any?>)

        // 交互点击点击事件
        fun onTrackAction(logParams: Map<String, Any?>)
    }

}
