/*
 * Binds tweet cards in a feed and routes their taps to an optional Interaction. createViewHolder
 * attaches the card, retry and cancel handlers once per holder. bindHolderData stores the current
 * model on itemView under R.id.key_model, and every handler reads it back from that tag when the
 * event fires, so a recycled holder acts on the model it last bound. Card taps are throttled,
 * skipped for publishType 1, 2 or -1, logged, and then open the detail with a shared cover and
 * avatar transition. buildLogParams builds the analytics map used by both card taps and share
 * taps.
 */
package com.lorrenia.quasato.trend.adapter3

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.ArrayMap
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.framework.utils.ext.getTransitionNameCompat
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setTransitionNameCompat
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.ui.StandVideoFragment
import com.lorrenia.quasato.feed.holder.TweetCardViewHolder
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel
import com.lorrenia.quasato.user.model.BaseUserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Feed流 卡片 适配器
 */
class TweetStatusAdapter(
        val interaction: Interaction? = null,
        private val longClickListener: BaseTweetAdapter.OnItemLongClickListener? = null,
        private val extraLogParams: Map<String, Any?>? = null,
        private val showPostTime: Boolean = false
) : ModelBinder<RecyclerView.ViewHolder, TrendPublishTweetViewModel>() {

    /**
     * Every call goes through interaction?., so with no Interaction, taps, shares and logging all
     * do nothing.
     */
    interface Interaction {
        fun openDetail(context: Context, model: TrendPublishTweetViewModel, position: Int, bundle: Bundle?)

        fun share(context: Context, model: TrendPublishTweetViewModel, item: ShareItemModel, params: Map<String, Any?>)

        fun onCardAction(model: TrendPublishTweetViewModel)

        fun onUserClick(model: TrendPublishTweetViewModel)

        fun logEvent(params: Map<String, Any?>?, eventCode: String)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: TrendPublishTweetViewModel) {
        bindHolderData(holder as TweetCardViewHolder, item)
    }

    override fun bindModel(holder: RecyclerView.ViewHolder, item: TrendPublishTweetViewModel) {
        bindHolder(holder as TweetCardViewHolder, item)
    }

    fun inflateHolder(parent: ViewGroup): TweetCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_stagered_item_publish_status_tweet, parent, false)
        val holder = TweetCardViewHolder(view, showPostTime)
        // The click handler reads this name back and falls back to the same string, so the detail
        // screen's shared cover element must use it.
        holder.ivCover.setTransitionNameCompat("transition_feed_detail_cover")
        return holder
    }

    fun bindHolder(holder: TweetCardViewHolder, item: TrendPublishTweetViewModel) {

    }

    override fun createViewHolder(parent: ViewGroup): TweetCardViewHolder {
        val holder = inflateHolder(parent)
        // throttleFirst lets the first tap through and drops the rest for 1500 ms. For example,
        // taps at 0 ms and 400 ms open the detail once.
        RxView.clicks(holder.itemView)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A holder that has no model tag yet ignores the tap.
                    holder.itemView.getModelFromView(R.id.key_model)?.let { model ->
                        if (model is TrendPublishTweetViewModel
                                && (model.publishType == 1
                                        || model.publishType == 2
                                        || model.publishType == -1)) {
                            // 这些发布状态下不进入详情页
                            return@subscribe
                        }
                        // Logging happens before navigation and only for taps that passed the
                        // publishType check.
                        interaction?.logEvent(buildLogParams(holder, model), "card")
                        val pairs = arrayOf(
                                Pair.create(holder.ivCover as View, holder.ivCover.getTransitionNameCompat()
                                        ?: "transition_feed_detail_cover"),
                                Pair.create(holder.imgUserIcon as View, StandVideoFragment.ARG_TRANSITION_AVATAR))
                        // The cast requires the holder to be inflated under an Activity context,
                        // otherwise it throws ClassCastException.
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, *pairs)
                        // adapterPosition is read at tap time, so it reflects any moves since
                        // binding.
                        interaction?.openDetail(holder.itemView.context, model, holder.adapterPosition, options.toBundle())
                    }
                }

        // The retry button forwards the tagged model to onUserClick, and the cancel button
        // forwards it to onCardAction.
        holder.ivPublishRetry.setOnClickListener { holder.itemView.getModelFromView(R.id.key_model)?.let { interaction?.onUserClick(it) } }
        holder.ivPublishCancel.setOnClickListener { holder.itemView.getModelFromView(R.id.key_model)?.let { interaction?.onCardAction(it) } }
        return holder
    }

    fun bindHolderData(holder: TweetCardViewHolder, model: TrendPublishTweetViewModel) {
        // 存到 tag 上，点击时再取出使用
        holder.itemView.setTag(R.id.key_model, model)
        holder.bind(model)
        // The tap is consumed only when the long-click listener returns a value. For publishType
        // 1, 2 or -1, or with no listener, it returns false.
        holder.itemView.setOnLongClickListener { v ->
            v.getModelFromView(R.id.key_model)?.let { trendPublishTweetViewModel ->
                //长按回掉
                when (trendPublishTweetViewModel.publishType) {
                    1, 2, -1 -> {
                        // 这些发布状态下不响应长按
                    }
                    else -> {
                        val result = longClickListener?.onItemLongClick(holder, trendPublishTweetViewModel)
                        if (result != null) {
                            return@setOnLongClickListener result
                        }
                    }
                }
            }
            false
        }

        // With a null shareAdapter, share taps are not handled. The tapped share model is copied
        // field by field into a ShareItemModel alongside the card's log params.
        holder.shareAdapter?.setOnItemClickListener(object : ShareFeedAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder, shareItemModel: ShareFeedAdapter.Model) {
                holder.itemView.getModelFromView(R.id.key_model)?.let { tweetViewModel ->
                    interaction?.share(holder.itemView.context, tweetViewModel, ShareItemModel(shareItemModel.shareTypeName, shareItemModel.icon, shareItemModel.feedIcon, shareItemModel.typeId), buildLogParams(holder, tweetViewModel))
                }
            }
        })
    }


    /**
     * A missing tag gives null. A tag of another type would throw on the cast.
     */
    fun View.getModelFromView(tagKey: Int): TrendPublishTweetViewModel? {
        return getTag(tagKey) as TrendPublishTweetViewModel?
    }

    fun buildLogParams(holder: TweetCardViewHolder, model: TrendPublishTweetViewModel?): Map<String, Any?> {
        val params = ArrayMap<String, Any?>()
        // index and data_source_index both hold the same adapter position.
        params.put("index", holder.adapterPosition)
        params.put("data_source_index", holder.adapterPosition)
        model?.tweetId?.let { params.put("sm_id", it) }
        model?.tweetType?.let { tweetType ->
            if (tweetType == "repost") {
                params.put("container_type", "repost_${model.repost?.tweetType}")
            } else {
                params.put("container_type", tweetType)
            }
        }
        // A null model also yields for_you 0.
        if (model?.forYou.isNullOrEmpty()) {
            params.put("for_you", 0)
        } else {
            params.put("for_you", 1)
        }
        if (model?.recommend.isTrue()) {
            params.put("recommend", 1)
        } else {
            params.put("recommend", 0)
        }
        // state is 2 only when the first topic has a non-blank name. No topics, an empty list or a
        // blank name give 0.
        if (model?.topics?.getOrNull(0)?.name.isNullOrBlank()) {
            params.put("state", 0)
        } else {
            params.put("state", 2)
        }
        params["adult_content"] = BaseUserModel.getAdultContentLogType(model?.grade)
        params["r_info"] = model?.rInfo
        // Extra params are added last, so any key they share with the computed ones, such as
        // "index", overrides it.
        extraLogParams?.let { params.putAll(it) }
        return params
    }
}
