/*
 * Renders a grid of background-music cover tiles and reports taps together with a shared-element
 * transition bundle. Tile size is computed once from the screen width, and each bind loads the
 * cover, shows a rank label on the first three positions, and stores the model in the item view's
 * tag. The click handler set up in createViewHolder reads that tag, so a tile only reports clicks
 * after it has been bound. Taps go to whatever BgmClickListener the component holds at the moment
 * of the click.
 */
package com.lorrenia.quasato.detail.exhibit

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.setSize
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import java.util.concurrent.TimeUnit

typealias BgmModel = BgmAggregateComponent.Model

class BgmAggregateComponent(var listener: BgmClickListener? = null) :
    Component<BgmAggregateComponent.BgmViewHolder, BgmAggregateComponent.Model>() {

    private val thumbWidth: Int
    private val thumbHeight: Int

    /**
     * Three tiles span the screen width; for example, a 1080 px screen gives a width of 360 and a
     * height of 1080 * 14 / 9 / 3 = 560.
     */
    init {
        thumbWidth = ScreenUtils.getScreenWidth() / 3

        // 原始封面 14:9
        thumbHeight = ScreenUtils.getScreenWidth() * 14 / 9 / 3
    }

    override fun createViewHolder(viewGroup: ViewGroup): BgmViewHolder {
        // Clicks are throttled so that only the first tap within 500 ms is handled, and they are
        // delivered on the main thread.
        val viewHolder = BgmViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_detail_bgm_aggregate, viewGroup, false),
            listener
        ).also { viewHolder ->
            com.jakewharton.rxbinding2.view.RxView.clicks(viewHolder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // The tag is null until the first bind, so taps before then are ignored; the
                    // item's context must be an Activity for the scene transition.
                    if (viewHolder.itemView.tag != null) {
                        //判断需要操作的ImageView
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            viewHolder.itemView.context as Activity,
                            Pair.create(viewHolder.ivCover as View, "transition_feed_detail_cover")
                        )
                        // The component's current listener is read at click time, so replacing the
                        // listener later also affects holders that already exist.
                        listener?.onBgmClick(
                            viewHolder.itemView.tag as Model,
                            options.toBundle()
                        )
                    }
                }
        }

        return viewHolder
    }

    override fun bindViewHolder(viewHolder: BgmViewHolder, model: Model) {

        viewHolder.ivCover.setSize(thumbWidth, thumbHeight)
        // 1.5555556 is 14/9, matching the cover proportion used for thumbHeight.
        viewHolder.mRoot.setAspectRatio(1.5555556f)

        ImageLoader.with(viewHolder.itemView.context)
            .load(model.coverUrl)
            .override(thumbWidth, thumbHeight)
            .into(viewHolder.ivCover)

        val viewPosition = viewHolder.adapterPosition
        // Only positions 0 to 2 get a number, shown one-based: position 1 displays the formatted
        // string with 2; NO_POSITION (-1) hides it.
        if (model.showNumber && viewPosition >= 0 && 2 >= viewPosition) {
            viewHolder.tvNumber.text = ResourceUtils.getStringFormatted(
                R.string.detail_bgm_aggregate_list_number,
                viewHolder.adapterPosition + 1
            )
            viewHolder.tvNumber.visibility = View.VISIBLE
        } else {
            viewHolder.tvNumber.visibility = View.GONE
        }

        // The original-singer label replaces the number, and only on the first row.
        if (model.showNumber && model.isOriginal && viewHolder.adapterPosition == 0) {
            viewHolder.tvOriginal.visibility = View.VISIBLE
            viewHolder.tvNumber.visibility = View.GONE
        } else {
            viewHolder.tvOriginal.visibility = View.GONE
        }

        // Stored last so the click handler always sees the model from the most recent bind.
        viewHolder.itemView.tag = model
    }

    class BgmViewHolder(itemView: View, private var listener: BgmClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        val ivCover by findView<ImageView>(R.id.iv_cover)
        val tvOriginal by findView<TextView>(R.id.tv_original)
        val tvNumber by findView<TextView>(R.id.tv_number)
        val mRoot by findView<AspectFrameLayout>(R.id.fl_root)
    }

    /**
     * As a data class, the model's equality covers all five properties, including the full tweet.
     */
    data class Model(

        var showNumber: Boolean,

        // 原唱
        var isOriginal: Boolean,
        var tweetId: String?,
        var coverUrl: String?,
        var tweet: TweetBean
    )
    /**
     * Receives the tapped row's model and the transition options as a Bundle.
     */
    interface BgmClickListener {
        fun onBgmClick(model: Model, bundle: Bundle?)
    }
}
