/*
 * Binds image tweet cards in a feed to TweetViewHolder views and turns their taps into calls on a
 * TweetActionListener. createHolder inflates each card once and installs its listeners, and
 * bindViewHolder then tags the current model on each clickable view. Each listener therefore reads
 * the model the recycled holder shows at tap time, not the one it was created with. bindModel
 * reports a one-time exposure, and buildLogParams assembles the analytics map sent with most
 * callbacks. A like passes through a login dialog, whose result reaches the listener through
 * LoginResultConsumer.
 */
package com.lorrenia.quasato.trend.adapter4

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.ArrayMap
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.share.ui.DownloadShareFileDialog
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.card.TweetViewHolder
import com.lorrenia.quasato.trend.decor.pulseWhatsAppIcon
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * interaction is nullable and every callback is invoked with a safe call, so without a listener
 * taps do nothing. inProfile is handed to each TweetViewHolder, and extraLogParams is merged last
 * into every log map.
 */
class TweetImageAdapter(
    private val interaction: TweetActionListener? = null,
    private val inProfile: Boolean = false,
    private val extraLogParams: Map<String, Any?>? = null
) : ModelBinder<TweetViewHolder, TrendImageTweetViewModel>() {

    override fun bindViewHolder(holder: TweetViewHolder, model: TrendImageTweetViewModel) {
        // Every view read by a listener in createHolder needs this tag; a view left untagged makes
        // its listener find null and return without acting.
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.tvOriginImageDesc.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.coverParent.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.lyDownload.setTag(R.id.key_model, model)
        holder.ivShareWhatsApp.setTag(R.id.key_model, model)

        holder.ivCloseForYou.setTag(R.id.key_model, model)

        holder.ivCloseTweet.setTag(R.id.key_model, model)

        holder.ivNotInterested.setTag(R.id.key_model, model)

        holder.mTopicLayout.setTag(R.id.key_model, model)

        // The holder fills its own views. Clickability is set afterwards so the repost rule below
        // takes effect for this model.
        holder.bind(holder, model)
        // Only reposts make the origin block clickable, so its throttled click stream fires only
        // for tweetType "repost".
        holder.originParent.isClickable = model.tweetType == "repost"
    }

    override fun bindModel(holder: TweetViewHolder, model: TrendImageTweetViewModel) {
        // isShow is a per-model flag, so each model reports exposure at most once for as long as
        // the flag stays true.
        if (!model.isShow) {
            val location = IntArray(2)
            holder.itemView.getLocationInWindow(location)
            val y = location[1]
            val height = holder.itemView.height
            // Exposure counts once the card's top passes mid-screen or the whole card is on screen.
            if (y >= DeviceUtils.getScreenHeight() / 2 && y + height >= DeviceUtils.getScreenHeight()) return

            // The flag is set before the callback is scheduled, so a rebind that runs before the
            // callback cannot report the same model again.
            model.isShow = true
            // The params are built here on the calling thread, and only the listener call moves to
            // the computation scheduler. As a result, onExposure runs off the main thread.
            val logParams = buildLogParams(holder, model)
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                interaction?.onExposure(logParams)
            })
        }
    }

    override fun createViewHolder(group: ViewGroup): TweetViewHolder {
        return createHolder(group)
    }

    /**
     * Exposes the listener passed to the constructor; it is null when none was given.
     */
    fun getInteraction() = interaction

    /**
     * Listeners are attached once per holder here and never replaced in this code, so their logic
     * must take all per-item data from the view tags.
     */
    fun createHolder(parent: ViewGroup): TweetViewHolder {
        val holder = TweetViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_image, parent, false),
            inProfile
        )
        // throttleFirst passes the first tap and drops any further taps within the next 500 ms,
        // which keeps a double tap from opening the detail screen twice.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val model = holder.itemView.getModel(R.id.key_model) ?: return@subscribe
                interaction?.onTrackEvent(buildLogParams(holder, model), "card")
                // On API 22 and above, each grid cell's img_cover view is paired with its own
                // transitionName. Cells without that view are dropped by mapNotNull, and older
                // devices share only the cover container.
                val imageOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ((0 until holder.coverParent.cellsCount).mapNotNull {
                        val cell = holder.coverParent.getCell(it)?.findViewById<View>(R.id.img_cover)
                        cell?.let { Pair(it, cell.transitionName) }
                    }).toTypedArray()
                } else {
                    emptyArray<Pair<View, String>>()
                }
                // The cast requires the card to be inflated with an Activity context; any other
                // context throws ClassCastException here.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    holder.itemView.context as Activity,
                    Pair.create(holder.coverParent as View, "transition_feed_detail_cover"),
                    *imageOptions
                )
                interaction?.onImageTransition(
                    holder.itemView.context,
                    model,
                    holder.adapterPosition,
                    options.toBundle()
                )
            }
        // This reports a share exposure and then a card click with the tapped model.
        holder.ivCloseForYou.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onShareExposure(buildLogParams(holder, model))
            interaction?.onCardClick(it.context, model)
        }
        // Only the close callback is invoked here; no tracking event is sent.
        holder.ivCloseTweet.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onCloseTweetClick(it.context, model)
        }
        holder.ivNotInterested.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onShareExposure(buildLogParams(holder, model))
            interaction?.onCardClick(it.context, model)
        }
        // Same throttle and transition setup as the whole-card stream, but this one forwards to
        // onOriginTransition using the origin block's own context.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.originParent)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val model = holder.originParent.getModel(R.id.key_model) ?: return@subscribe
                interaction?.onTrackEvent(buildLogParams(holder, model), "card")
                val imageOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    (0 until holder.coverParent.cellsCount).mapNotNull {
                        val cell = holder.coverParent.getCell(it)?.findViewById<View>(R.id.img_cover)
                        cell?.let { Pair(it, cell.transitionName) }
                    }.toTypedArray()
                } else {
                    emptyArray<Pair<View, String>>()
                }
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    holder.itemView.context as Activity,
                    Pair.create(holder.coverParent as View, "transition_feed_detail_cover"),
                    *imageOptions
                )
                interaction?.onOriginTransition(
                    holder.originParent.context,
                    model,
                    holder.adapterPosition,
                    options.toBundle()
                )
            }
        holder.coverParent.aspect = 0
        // The item index from the grid is passed on as the tapped image index. The method returns
        // true even when no model is tagged.
        holder.coverParent.onItemClickListener = object : GridElement.OnItemClickListener {
            override fun onItemClick(view: View, index: Int): Boolean {
                val model = holder.coverParent.getModel(R.id.key_model) ?: return true
                interaction?.onTrackEvent(buildLogParams(holder, model), "card")
                interaction?.onImageClick(view.context, model, index)
                return true
            }

        }
        // Both the avatar and the name pass only the user id, which is null when the model has no
        // user.
        holder.imgUserIcon.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onUserClick(it.context, model.user?.userID)
        }
        holder.txtUserName.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onAvatarClick(it.context, model.user?.userID)
        }
        holder.txtFollow.setOnClickListener {
            val ctx = it.context
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            val userId = model.user?.userID
            val logParam = buildLogParams(holder, model)
            // Following happens in a single tap, but unfollowing needs confirmation from a
            // one-item list dialog.
            if (model.user?.isFollowed.isTrue()) {
                AlertDialogs.showListDialog(
                    ctx,
                    null,
                    arrayOf(ResourceUtils.getString(R.string.unFollow)),
                    DialogInterface.OnClickListener { _, _ ->
                        model.user?.isFollowed = false
                        // The button is redrawn directly here, while the follow branch only flips
                        // the flag and leaves the view to the listener or a later bind.
                        holder.txtFollow.setFollow(false)
                        interaction?.onUnfollow(userId)
                    }, null).takeIf { ctx.isContextAlive() }
                    ?.show()
            } else {
                // The model is marked followed before onFollow runs, so a rebind shows the
                // followed state whatever the listener does.
                model.user?.isFollowed = true
                interaction?.onFollow(userId, logParam)
            }
        }
        holder.imgTrendMore.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onTrackEvent(buildLogParams(holder, model), "share")
            interaction?.onRepostClick(model, holder.adapterPosition)
        }
        holder.lyShare.setOnClickListener {
            val model = it.getModel(R.id.key_model) ?: return@setOnClickListener
            interaction?.onTrackEvent(buildLogParams(holder, model), "share")
            interaction?.onShareClick(model, holder.adapterPosition)
        }
        // Likes share the 500 ms throttle, so rapid taps on the like area cannot toggle the state
        // several times in a row.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.lyLike)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleLike(holder)
            }
        holder.lyDownload.setOnClickListener {
            val model = it.getModel(R.id.key_model)
            if (model != null) {
                // A download tap reports a comment exposure and then asks the listener to
                // download, passing the same log params to both.
                interaction?.onCommentExposure(buildLogParams(holder, model))
                interaction?.onDownloadClick(model, holder.adapterPosition, buildLogParams(holder, model), object : DownloadShareFileDialog.DownloadCallback {
                    override fun onCancel() {

                    }

                    // After a successful download the WhatsApp share icon pulses; the saved paths
                    // are not used here.
                    override fun onSuccess(paths: List<String>) {
                        ToastUtils.showShort(R.string.download_success)
                        holder.ivShareWhatsApp.pulseWhatsAppIcon()
                    }

                    override fun onError(message: String) {
                        ToastUtils.showShort(R.string.download_failed_and_later)
                    }

                })
            }
        }
        // The icon's window y and height are measured at tap time and passed on with the model.
        // For example, an icon 48 px tall whose top is 900 px down gives y = 900 and height = 48.
        holder.ivShareWhatsApp.setOnClickListener {
            val model = it.getModel(R.id.key_model)
            if (model != null) {
                interaction?.onLikeExposure(buildLogParams(holder, model))
                val location = IntArray(2)
                holder.ivShareWhatsApp.getLocationInWindow(location)
                val y = location[1]
                val height = holder.ivShareWhatsApp.height
                interaction?.onLikeCountClick(y, height, model, holder.adapterPosition, buildLogParams(holder, model))
            }
        }
        // Tapping the comment area reports a card exposure and then opens the origin for this
        // adapter position.
        holder.lyComment.setOnClickListener {
            val model = it.getModel(R.id.key_model)
            if (model != null) {
                interaction?.onCardExposure(buildLogParams(holder, model))
                interaction?.onOriginClick(it.context, model, holder.adapterPosition)
            }
        }
        holder.mTopicLayout.setOnClickListener {
            val model = it.getModel(R.id.key_model)
            if (model != null) {
                interaction?.onTrackEvent(buildLogParams(holder, model), "activity_topic")
                // Only the first topic counts; with no topics the listener receives a null URL.
                interaction?.onTopicClick(it.context, model.topics?.firstOrNull()?.actionUrl)
            }
        }

        return holder
    }

    /**
     * The model is read from the heart view's tag, so a tap on lyLike acts on the model last bound
     * to this holder.
     */
    private fun handleLike(holder: TweetViewHolder) {
        val model = holder.heartView.getModel(R.id.key_model) ?: return
        // The new like state (the inverse of the current isLiked, with null treated as not liked)
        // is reported before login is resolved. onLikeClick follows only through
        // LoginResultConsumer.
        interaction?.onLikeChanged(!model.isLiked.isTrue(), buildLogParams(holder, model))
        UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
            .subscribe(LoginResultConsumer(model, this, holder))
    }

    /**
     * Rebuilt on every call, so the values reflect the model and position at the moment of the
     * event.
     */
    private fun buildLogParams(holder: TweetViewHolder, model: TrendImageTweetViewModel?): Map<String, Any?> {
        val params = ArrayMap<String, Any?>()
        // Both index keys hold adapterPosition, which is RecyclerView.NO_POSITION (-1) when the
        // holder has no current position.
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition
        model?.tweetId?.let { params["sm_id"] = it }
        model?.tweetType?.let {
            if (it == "repost") {
                // A repost is labelled with its inner tweet's type, for example "repost_image". If
                // there is no inner tweet, Kotlin string concatenation produces "repost_null".
                params["container_type"] = "repost_" + model.repost?.tweetType
            } else {
                params["container_type"] = it
            }
        }
        // The flags collapse to numbers: for_you is 0 for a null or empty forYou, otherwise 1.
        // recommend is 1 only when it is true, including a null model treated as not true.
        if (model?.forYou.isNullOrEmpty()) {
            params["for_you"] = 0
        } else params["for_you"] = 1
        if (model?.recommend.isTrue()) {
            params["recommend"] = 1
        } else params["recommend"] = 0
        // state is 2 when the first topic has a non-blank name and 0 otherwise, including when
        // topics is null or empty.
        if (model?.topics?.firstOrNull()?.name.isNullOrBlank()) {
            params["state"] = 0
        } else params["state"] = 2
        params["adult_content"] = BaseUserModel.getAdultContentLogType(model?.grade)
        // Extra params go in last, so a key such as "index" passed by the caller overrides the
        // computed value.
        extraLogParams?.let { params.putAll(it) }
        return params
    }

    /**
     * An absent tag gives null, which every caller treats as "do nothing". A tag of another type
     * would throw ClassCastException.
     */
    private fun View.getModel(key: Int) = getTag(key) as TrendImageTweetViewModel?

    interface TweetActionListener {
        fun onCardClick(context: Context, model: TrendImageTweetViewModel)
        fun onImageClick(context: Context, model: TrendImageTweetViewModel, index: Int)
        fun onImageTransition(context: Context, model: TrendImageTweetViewModel, position: Int, options: Bundle?)
        fun onOriginClick(context: Context, model: TrendImageTweetViewModel, position: Int)
        fun onOriginTransition(context: Context, model: TrendImageTweetViewModel, position: Int, options: Bundle?)
        fun onShareClick(model: TrendImageTweetViewModel, position: Int)
        fun onRepostClick(model: TrendImageTweetViewModel, position: Int)
        fun onDownloadClick(model: TrendImageTweetViewModel, position: Int, logParams: Map<String, Any?>, callback: DownloadShareFileDialog.DownloadCallback)
        // This is reached only from LoginResultConsumer, after the login dialog reports its
        // status, and it receives the holder's heart control.
        fun onLikeClick(heartViewControl: HeartLikeHandler, model: TrendImageTweetViewModel)
        fun onCloseTweetClick(context: Context, model: TrendImageTweetViewModel)
        fun onUserClick(context: Context, userId: String?)
        fun onAvatarClick(context: Context, userId: String?)
        fun onTopicClick(context: Context, actionUrl: String?)
        fun onFollow(userId: String?, params: Map<String, Any?>)
        fun onUnfollow(userId: String?)
        fun onLikeChanged(isLike: Boolean, logParams: Map<String, Any?>)
        fun onExposure(logParams: Map<String, Any?>)
        fun onTrackEvent(logParams: Map<String, Any?>, name: String)
        fun onCardExposure(logParams: Map<String, Any?>)
        fun onCommentExposure(logParams: Map<String, Any?>)
        fun onLikeExposure(logParams: Map<String, Any?>)
        fun onShareExposure(logParams: Map<String, Any?>)
        // y and height are window coordinates of the WhatsApp icon, measured when it was tapped.
        fun onLikeCountClick(y: Int, height: Int, model: TrendImageTweetViewModel, adapterPosition: Int, logParams: Map<String, Any?>)
    }

    /**
     * As a nested class it can read the adapter's private interaction, and it keeps the model and
     * holder captured when the like was tapped.
     */
    private class LoginResultConsumer constructor(
        private val model: TrendImageTweetViewModel,
        private val adapter: TweetImageAdapter,
        private val holder: TweetViewHolder
    ) : Consumer<LoginStatus> {

        override fun accept(it: LoginStatus) {
            // The like is forwarded only when the emitted status has now set; any other status
            // drops it silently.
            if (it.now) {
                adapter.interaction?.onLikeClick(holder.heartViewControl, model)
            }
        }
    }
}
