/*
 * Shows a video tweet's cover image inside a list built from components, with the image sized from
 * the screen width. createViewHolder fixes the cover size and attaches a single click listener.
 * bindViewHolder stores the current model in the view's tag, and the listener reads it back from
 * there. A click first reports tracking parameters through onTagClick and then asks the listener
 * to open the tweet with a shared-element transition. Binding a model for the first time also
 * reports tracking parameters once, through onMoreClick.
 */
package com.lorrenia.quasato.explore.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.ArrayMap
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel

/**
 * tweet
 */
class TweetItemDelegate(val interaction: TopicTweetListAdapter.TopicTweetListener? = null) : Component<TweetItemDelegate.TweetViewHolder, VideoTweetViewModel>() {

    // cover is 2/7 of the screen width with a 3:4 aspect ratio
    private val coverWidth by lazy { DeviceUtils.getScreenWidth() * 2 / 7 }
    /**
     * Integer arithmetic; for example, a 1080-pixel screen gives a width of 2160/7 = 308 and a
     * height of 308*4/3 = 410.
     */
    private val coverHeight by lazy { coverWidth * 4 / 3 }

    override fun createViewHolder(parent: ViewGroup): TweetViewHolder {
        val holder = TweetViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_explore_item_tweet, parent, false))
        val params = holder.ivCover.layoutParams
        params.width = coverWidth
        params.height = coverHeight
        holder.ivCover.layoutParams = params
        // The listener is created once per holder, so it takes the tweet from the tag rather than
        // capturing a model; a click before any bind finds no model and does nothing.
        holder.ivCover.setOnClickListener { v ->
            (v.getTag(R.id.key_model) as? TrendBaseTweetViewModel)?.let { tweet ->
                val trackingParams = buildTrackingParams(holder, tweet)
                interaction?.onTagClick(trackingParams)
                // The transition name ties the cover to a view with the same name in the screen
                // being opened.
                val sh = Pair.create(holder.ivCover as View, "transition_feed_detail_cover")
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, sh)
                // adapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is not
                // currently laid out.
                interaction?.onTopicOpen(holder.itemView.context, tweet, holder.adapterPosition, options.toBundle())
            }
        }
        return holder
    }

    class TweetViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
        val ivCover: ImageView by bindView(R.id.iv_image)
    }

    override fun bindViewHolder(holder: TweetViewHolder, model: VideoTweetViewModel) {
        // Stores the model in the tag so the click listener set in createViewHolder acts on the
        // tweet now shown.
        holder.ivCover.setTag(R.id.key_model, model)
        // Uses the tweet's own video, or the video of the reposted tweet when the repost is a
        // video tweet; if neither exists, the cover URL is null.
        val videoModel: VideoRespBean? = model.video ?: (model.repost as? VideoTweetViewModel)?.video
        // isShow lives on the model, so the exposure is reported once per model however often the
        // holder is rebound.
        if (!model.isShow.isTrue()) {
            model.isShow = true
            val trackingParams = buildTrackingParams(holder, model)
            interaction?.onMoreClick(trackingParams)
        }
        val context: Context = holder.itemView.context
        // Loading is skipped when the context is no longer alive, which leaves the previous image
        // in place.
        if (context.isContextAlive()) {
            try {
                ImageLoader.with(context).loadString(videoModel?.coverUrl)
                    .set(SizeConfig.urlWidthOption, SizeConfig.resolveWidth(context, 4))
                    .transitionOptions(GenericTransitionOptions.with(R.anim.feed_fade_in))
                    .into(holder.ivCover)
            } catch (e: Exception) {
                // A failed load is only printed, and the image view keeps whatever it showed
                // before.
                e.printStackTrace()
            }
        }
    }

    /**
     * Both index keys carry the same adapter position.
     */
    private fun buildTrackingParams(holder: TweetViewHolder, tweetViewModel: TrendBaseTweetViewModel?): MutableMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition
        tweetViewModel?.let {
            it.tweetId?.let {
                params["sm_id"] = it
            }
        }
        // A repost of a "video" tweet gives "repost_video"; if repost is null, Kotlin string
        // concatenation gives "repost_null".
        tweetViewModel?.tweetType?.let {
            when (it) {
                "repost" -> {
                    params["container_type"] = "repost_" + tweetViewModel.repost?.tweetType
                }
                else -> {
                    params["container_type"] = it
                }
            }
        }
        return params
    }

}
