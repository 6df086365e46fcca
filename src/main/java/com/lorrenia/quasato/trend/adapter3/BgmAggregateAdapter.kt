/*
 * Base for cover-grid adapters that bind tweet models, open a detail page on a card click, and log
 * card clicks and exposures through OnBgmInteractionListener. The holder keeps the bound model as
 * a view tag, and the click handler created in createViewHolder reads it back at click time.
 * bindViewHolder also shows a rank label on the first three positions when showNum is on.
 * bindModel logs each model's exposure once, using its isShow flag.
 */
package com.lorrenia.quasato.trend.adapter3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.ArrayMap
import android.support.v4.util.Pair
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.feed.holder.TrendCoverViewHolder
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import com.lorrenia.quasato.trend.bean.TweetViewModel
import java.util.concurrent.TimeUnit

/**
 * BGM 作品聚合页所有的 Adapter 的基类
 */
abstract class BgmAggregateAdapter<VH : TrendCoverViewHolder, M : TweetViewModel>(
    // 交互事件集合
    val interaction: OnBgmInteractionListener?,
    // 额外的日志参数
    private val extraLogParams: Map<String, Any?>?,
    // 显示前三的序号
    showNum: Boolean) : ModelBinder<VH, M>() {

    /**
     * Copied from the constructor argument in init; controls the rank label in bindViewHolder.
     */
    private var showNum: Boolean

    init {
        this.showNum = showNum
    }

    @SuppressLint("CheckResult")
    override fun createViewHolder(parent: ViewGroup): VH {
        val holder = createHolder(parent)
        // Only the first click in any 500 ms window opens the detail, and only the cover takes
        // part in the shared-element transition, under a fixed name.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                getModelFromView(holder.itemView, R.id.key_model)?.let { model ->
                    interaction?.onTrackEvent(buildLogParams(holder, model), "card")
                    val pairs = arrayOf<Pair<View, String>>(
                        Pair.create(holder.mCover as View, "transition_feed_detail_cover")
                    )
                    // Requires the item view's context to be an Activity, or the cast throws.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, *pairs)
                    interaction?.onItemOpen(holder.itemView.context, model, holder.adapterPosition, options.toBundle())
                }
            }
        return holder
    }

    abstract fun createHolder(parent: ViewGroup): VH

    /**
     * Holds only index, sm_id when present, and the extra parameters, which are merged last and
     * override index or sm_id if they carry those keys.
     */
    private fun buildLogParams(holder: VH, model: TweetViewModel?): Map<String, Any?> {
        val params: MutableMap<String, Any?> = ArrayMap()
        params["index"] = holder.adapterPosition

        model?.tweetId?.let {
            params["sm_id"] = it
        }

        extraLogParams?.let {
            params.putAll(it)
        }

        return params
    }


    private fun getModelFromView(view: View, key: Int): TweetViewModel? {
        return view.getTag(key) as? TweetViewModel
    }

    override fun bindViewHolder(holder: VH, model: M) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.bind(model)

        // Positions 0, 1 and 2 show labels for 1, 2 and 3. Any other position hides the label,
        // including -1 for a holder with no adapter position. Hiding is needed because a recycled
        // holder may still show a label from an earlier bind.
        if (showNum && holder.adapterPosition in 0..2) {
            holder.mTvNum.text = ResourceUtils.getStringFormatted(R.string.detail_bgm_aggregate_list_number, holder.adapterPosition + 1)
            holder.mTvNum.visibility = View.VISIBLE
        } else {
            holder.mTvNum.visibility = View.GONE
        }
    }

    /**
     * Logs exposure once per model with no on-screen check; isShow is set before posting so repeat
     * calls skip, and params are built before the Runnable is posted.
     */
    override fun bindModel(holder: VH, model: M) {
        if (model.isShow.not()) {
            model.isShow = true
            val params = buildLogParams(holder, model)
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                interaction?.onTrackClick(params)
            })
        }
    }

    interface OnBgmInteractionListener {
        // 打开详情
        fun onItemOpen(context: Context, model: TweetViewModel, position: Int, bundle: Bundle?)

        // 卡片点击事件
        fun onTrackEvent(logParams: Map<String, Any?>, eventName: String)

        // 曝光事件
        fun onTrackClick(logParams: Map<String, Any?>)
    }
}
