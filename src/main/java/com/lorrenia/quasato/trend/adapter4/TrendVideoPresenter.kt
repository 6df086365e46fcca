/*
 * Binds video tweet cards in a feed list: it creates a VideoTweetViewHolder, wires its clickable
 * child views to TrendInteraction callbacks, and builds the analytics maps passed with those
 * callbacks. createViewHolder attaches listeners once per holder. bindViewHolder then stores the
 * current model as a tag under R.id.key_model on each of those views, and the listeners read it
 * back through getModel at click time, so a recycled holder acts on the model it was last bound
 * to. bindModel logs a one-time impression once the card passes a screen-position check. Follow
 * and unfollow go through the nested listener classes, which change the model's follow flag before
 * calling back.
 */
package com.lorrenia.quasato.trend.adapter4

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.ArrayMap
import android.support.v4.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.share.ui.DownloadShareFileDialog
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.trend.card.VideoTweetViewHolder
import com.lorrenia.quasato.trend.decor.pulseWhatsAppIcon
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * interaction is nullable, and every callback is invoked with ?. so a presenter built without it
 * still binds and logs nothing. inProfile and inTopic are only forwarded to the view holder.
 * extraLogParams is merged last into every log map.
 */
class TrendVideoPresenter constructor(val interaction: TrendInteraction? = null,
                                      private val inProfile: Boolean = false,
                                      private val inTopic: Boolean = false,
                                      private val extraLogParams: Map<String, Any>? = null) : ModelBinder<VideoTweetViewHolder, VideoTweetViewModel>() {
    override fun createViewHolder(parent: ViewGroup): VideoTweetViewHolder {
        val holder = VideoTweetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_video, parent, false), inProfile, inTopic)

        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // opens the detail screen once. The context is cast to Activity, so the list must be
        // inflated with an Activity context or the cast throws.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The model is read from the view tag at click time rather than captured here;
                    // before the first bind the tag is absent and the click does nothing.
                    val model = holder.itemView.getModel()
                    if (model != null) {
                        interaction?.onCardClick(buildLogParams(holder, model), "card")
                        // The cover is paired with the transition name
                        // "transition_feed_detail_cover" so the opened screen can animate a view
                        // with the same name.
                        val pair = Pair.create(holder.ivCover as View, "transition_feed_detail_cover")
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, pair)
                        interaction?.openDetail(holder.itemView.context, model, holder.adapterPosition, options.toBundle())
                    }
                }

        holder.ivCloseForYou.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCloseClick(it.context, model)
            }
        }

        holder.ivCloseTweet.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCloseTweetClick(it.context, model)
            }
        }

        // The not-interested button reports through onCloseClick, the same callback as
        // ivCloseForYou.
        holder.ivNotInterested.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCloseClick(it.context, model)
            }
        }

        // The origin area opens the reposted tweet. bindViewHolder keeps it clickable only for
        // reposts, and the shared-element transition still uses ivCover.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.originParent)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val model = holder.originParent.getModel()
                    if (model != null) {
                        interaction?.onCardClick(buildLogParams(holder, model), "card")
                        val pair = Pair.create(holder.ivCover as View, "transition_feed_detail_cover")
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, pair)
                        interaction?.openOriginDetail(holder.originParent.context, model, holder.adapterPosition, options.toBundle())
                    }
                }

        com.jakewharton.rxbinding2.view.RxView.clicks(holder.ivCover)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val model = holder.ivCover.getModel()
                    if (model != null) {
                        interaction?.onCardClick(buildLogParams(holder, model), "card")
                        val pair = Pair.create(holder.ivCover as View, "transition_feed_detail_cover")
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(holder.itemView.context as Activity, pair)
                        interaction?.openFromCover(holder.ivCover.context, model, holder.adapterPosition, options.toBundle())
                    }
                }

        holder.imgUserIcon.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onAvatarClick(it.context, model.user?.userID)
            }
        }

        holder.txtUserName.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onNameClick(it.context, model.user?.userID)
            }
        }

        holder.txtFollow.setOnClickListener(FollowClickListener(this, holder))

        // The more button is logged with element "share", the same as lyShare, before onMoreClick.
        holder.imgTrendMore.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCardClick(buildLogParams(holder, model), "share")
                interaction?.onMoreClick(model, holder.adapterPosition)
            }
        }

        holder.lyShare.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCardClick(buildLogParams(holder, model), "share")
                interaction?.onShareClick(model, holder.adapterPosition)
            }
        }

        // handleLike reads its model from heartView's tag, not from lyLike's; both are tagged with
        // the same model in bindViewHolder.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.lyLike).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleLike(holder)
                }

        holder.lyDownload.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onDownloadLog(buildLogParams(holder, model))
                // The callback's toasts and the WhatsApp icon pulse run only on the result of this
                // download; a cancel does nothing.
                interaction?.onDownloadClick(model, holder.adapterPosition, buildLogParams(holder, model), object : DownloadShareFileDialog.DownloadCallback {
                    override fun onCancel() {}

                    override fun onError(msg: String) {
                        ToastUtils.showShort(R.string.download_failed_and_later)
                    }

                    override fun onSuccess(paths: List<String>) {
                        ToastUtils.showShort(R.string.download_success)
                        holder.ivShareWhatsApp.pulseWhatsAppIcon()
                    }
                })
            }
        }

        holder.ivShareWhatsApp.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onMoreLog(buildLogParams(holder, model))
                // getLocationInWindow fills [x, y], so location[1] is the icon's top in window
                // coordinates. It is passed with the icon height so the popup can be placed
                // relative to the icon.
                val location = IntArray(2)
                holder.ivShareWhatsApp.getLocationInWindow(location)
                val top = location[1]
                interaction?.showSharePopup(top, holder.ivShareWhatsApp.height, model, holder.adapterPosition)
            }
        }

        holder.lyComment.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCommentClick(buildLogParams(holder, model))
                interaction?.openComment(it.context, model, holder.adapterPosition)
            }
        }

        holder.mTopicLayout.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCardClick(buildLogParams(holder, model), "activity_topic")
                // Only the first topic's actionUrl is used; a null topics list passes null to
                // onTopicClick.
                interaction?.onTopicClick(it.context, model.topics?.get(0)?.actionUrl)
            }
        }

        holder.mBgmLayout.setOnClickListener {
            it.getModel()?.let { model ->
                interaction?.onCardClick(buildLogParams(holder, model), "bgm")
                // For reposts the background music comes from the first video of the reposted
                // tweet, otherwise from the card's own video. The click is dropped when no bgmId
                // is found.
                val bgmSongBean = if (model.tweetBean?.tweetType == "repost") {
                    model.repost?.tweetBean?.videos?.getOrNull(0)?.bgm
                } else {
                    model.video?.bgm
                }
                bgmSongBean?.bgmId?.let { bgmId ->
                    interaction?.onBgmClick(it.context, bgmId)
                }
            }
        }

        return holder
    }

    /**
     * The like event is logged with the state the tap aims for: isLiked false or null logs
     * liked=true. onHeartLike runs only when the result emitted by UserManager.showLoginDialog has
     * now set to true.
     */
    private fun handleLike(holder: VideoTweetViewHolder) {
        holder.heartView.getModel()?.let { model ->
            interaction?.onLikeChanged(!model.isLiked.isTrue(), buildLogParams(holder, model))
            UserManager.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                    .subscribe(Consumer {
                        if (it.now) {
                            interaction?.onHeartLike(holder.heartViewControl, model)
                        }
                    })
        }
    }

    /**
     * The map is rebuilt on every call, so each callback gets its own copy. index and
     * data_source_index both carry the holder's current adapterPosition.
     */
    private fun buildLogParams(holder: VideoTweetViewHolder, model: VideoTweetViewModel?): Map<String, Any> {
        return ArrayMap<String, Any>().apply {
            put("index", holder.adapterPosition)
            put("data_source_index", holder.adapterPosition)
            model?.tweetId?.let {
                put("sm_id", it)
            }
            model?.tweetType?.let {
                if ("repost" == it) {
                    // For reposts the container type joins the inner tweet type, e.g.
                    // "repost_video". A null inner type is rendered by the string template as
                    // "repost_null".
                    put("container_type", "repost_${model.repost?.tweetType}")
                } else {
                    put("container_type", it)
                }
            }
            // for_you is 1 for any non-empty forYou value and 0 for null or empty.
            if (model?.forYou.isNullOrEmpty()) {
                put("for_you", 0)
            } else {
                put("for_you", 1)
            }
            if (model?.recommend.isTrue()) {
                put("recommend", 1)
            } else {
                put("recommend", 0)
            }
            //state: (1=bgm，2=话题，3=bgm+话题，0=其它)
            val bgmBean = if (model?.tweetBean?.tweetType == "repost") {
                model.repost?.tweetBean?.videos?.getOrNull(0)?.bgm
            } else {
                model?.video?.bgm
            }
            when {
                // The cases are checked in order, so a card with both a non-blank first-topic name
                // and a non-blank song gets 3. For example, a topic name "dance" with a blank song
                // gets 2. Blank strings count as absent.
                model?.topics?.getOrNull(0)?.name?.isNotBlank() == true && bgmBean?.song?.isNotBlank() == true -> put("state", 3)
                model?.topics?.getOrNull(0)?.name?.isNotBlank() == true -> put("state", 2)
                bgmBean?.song?.isNotBlank() == true -> put("state", 1)
                else -> put("state", 0)
            }
            // The grade is mapped to the logged adult-content value by BaseUserModel.CREATOR; a
            // null grade is passed through as is.
            put("adult_content", BaseUserModel.CREATOR.getAdultContentLogType(model?.grade))
            // extraLogParams is applied after the computed keys, so a shared key such as "index"
            // takes the caller's value.
            extraLogParams?.let {
                putAll(it)
            }
        }
    }

    /**
     * Every view whose listener calls getModel must be tagged here, or a recycled holder would act
     * on the previous card's model.
     */
    override fun bindViewHolder(holder: VideoTweetViewHolder, model: VideoTweetViewModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.tvOriginImageDesc.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.ivCover.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.lyDownload.setTag(R.id.key_model, model)
        holder.ivShareWhatsApp.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.ivCloseTweet.setTag(R.id.key_model, model)
        holder.ivNotInterested.setTag(R.id.key_model, model)
        holder.ivPlay.setTag(R.id.key_model, model)
        holder.mTopicLayout.setTag(R.id.key_model, model)
        holder.mBgmLayout.setTag(R.id.key_model, model)

        holder.bind(holder, model)

        // Attaching a click listener makes an Android view clickable, so this line switches
        // originParent off again for non-reposts after the listeners in createViewHolder.
        holder.originParent.isClickable = model.tweetType == "repost"
    }

    /**
     * isShow makes the impression fire once per model, not once per bind.
     */
    override fun bindModel(holder: VideoTweetViewHolder, model: VideoTweetViewModel) {
        // 判断是否曝光过
        if (!model.isShow) {
            val location = IntArray(2) // x, y
            holder.itemView.getLocationInWindow(location)
            val height = holder.itemView.height
            val y = location[1]
            // The card is skipped when its top is in the lower half of the screen and its bottom
            // reaches the screen edge. With a 2000 px screen, y=1200 and height=900 give 2100 ≥
            // 2000, so it is skipped; with height=700, 1900 < 2000, so it is logged.
            if (y >= DeviceUtils.getScreenHeight() / 2
                    && y + height >= DeviceUtils.getScreenHeight())
                return
            // The flag is set and the params are built on the calling thread before the work is
            // handed off, so adapterPosition is read here. onImpression then runs on the
            // computation scheduler, so implementations must not touch views.
            model.isShow = true
            val logParams = buildLogParams(holder, model)
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                interaction?.onImpression(logParams)
            })
        }
    }

    /**
     * The cast is nullable, so a missing tag gives null; a tag of another type would throw
     * ClassCastException.
     */
    private fun View.getModel(): VideoTweetViewModel? {
        return this.getTag(R.id.key_model) as VideoTweetViewModel?
    }

    class FollowClickListener(private val presenter: TrendVideoPresenter, private val holder: VideoTweetViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // getModel is a private member extension of the presenter, so it needs the presenter
            // as receiver; the nested class may reach it because it is inside the outer class.
            with(presenter) { v.getModel() }?.also { model ->
                val ctx = v.context
                val userID = model.user?.userID
                val logParams = presenter.buildLogParams(holder, model)
                // An already-followed user gets a one-item Unfollow dialog, shown only while the
                // context is alive and the dialog exists. Otherwise the model is marked followed
                // before onFollowClick runs, and the button text is not changed here.
                if (model.user?.isFollowed.isTrue()) {
                    val items = arrayOf(ResourceUtils.getString(R.string.unFollow))
                    val dialog = AlertDialogs.showListDialog(ctx, null, items, UnfollowDialogListener(model, userID, this, v), null)
                    if (ctx.isContextAlive() && dialog != null)
                        dialog.show()
                } else {
                    model.user?.isFollowed = true
                    presenter.interaction?.onFollowClick(userID, logParams)
                }
            }
        }

        /**
         * The which index is ignored because the dialog offers a single item. The model flag, the
         * follow button and unfollowUser are updated in that order.
         */
        class UnfollowDialogListener(private val model: VideoTweetViewModel, private val userId: String?, private val listener: FollowClickListener, private val view: View) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                model.user?.isFollowed = false
                listener.holder.txtFollow.setFollow(false)
                listener.presenter.interaction?.unfollowUser(userId)
            }
        }
    }

    /**
     * The callbacks that take Map parameters receive maps built by buildLogParams. The position
     * arguments are the holder's adapterPosition at click time.
     */
    interface TrendInteraction {
        fun onImpression(action: Map<String, Any>)
        fun onCardClick(action: Map<String, Any>, element: String)
        fun onLikeChanged(liked: Boolean, action: Map<String, Any>)
        fun onCloseClick(ctx: Context, model: VideoTweetViewModel)
        fun onTopicClick(context: Context, actionUrl: String?)

        fun onBgmClick(ctx: Context, bgmId: Long)
        fun onDownloadLog(logParams: Map<String, Any>)
        fun onMoreLog(logParams: Map<String, Any>)
        fun onDownloadClick(model: VideoTweetViewModel, position: Int, logParams: Map<String, Any>, callback: DownloadShareFileDialog.DownloadCallback?)
        fun onCommentClick(logParams: Map<String, Any>)

        fun onNameClick(ctx: Context, userID: String?)
        fun onAvatarClick(ctx: Context, userID: String?)

        fun onFollowClick(userID: String?, logParams: Map<String, Any>)
        fun unfollowUser(userID: String?)

        fun onCloseTweetClick(ctx: Context, model: VideoTweetViewModel)

        fun onMoreClick(model: VideoTweetViewModel, position: Int)
        fun onShareClick(model: VideoTweetViewModel, position: Int)
        fun showSharePopup(top: Int, shareIconHeight: Int, model: VideoTweetViewModel, position: Int)
        /**
         * The holder argument receives the view holder's heartViewControl, not the holder itself.
         */
        fun onHeartLike(holder: HeartLikeHandler, model: VideoTweetViewModel)

        fun openDetail(ctx: Context, model: VideoTweetViewModel, position: Int, bundle: Bundle?)
        fun openOriginDetail(ctx: Context, model: VideoTweetViewModel, position: Int, bundle: Bundle?)
        fun openFromCover(ctx: Context, model: VideoTweetViewModel, position: Int, bundle: Bundle?)
        fun openComment(ctx: Context, model: VideoTweetViewModel, position: Int)
    }
}
