/*
 * Binds plain-text trend tweet cards in a list. createViewHolder wires every clickable view once.
 * Each listener reads the current model back from its view's R.id.key_model tag, which
 * bindViewHolder rewrites on every bind, so a recycled holder acts on the tweet it now shows.
 * Clicks, likes, follow changes and impressions go to the optional TweetInteraction, most with a
 * log map built from the holder's adapter position and the model. bindModel reports at most one
 * impression per model by setting isShow once the card sits far enough into the screen.
 */
package com.lorrenia.quasato.trend.adapter4

import android.content.Context
import android.content.DialogInterface
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.trend.bean.TrendPlainTweetViewModel
import com.lorrenia.quasato.trend.card.TextTweetViewHolder
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import java.util.concurrent.TimeUnit

/**
 * inProfile is passed to the view holder. extraLogParams is merged last into every log map, so its
 * keys replace base keys of the same name.
 */
class TweetTextAdapter(val interaction: TweetInteraction? = null,
                       private val inProfile: Boolean = false,
                       private val extraLogParams: Map<String, Any>? = null
) : ModelBinder<TextTweetViewHolder, TrendPlainTweetViewModel>() {

    override fun createViewHolder(parent: ViewGroup): TextTweetViewHolder {
        // The layout is inflated without attaching it to the parent, as the list attaches item
        // views itself.
        val holder = TextTweetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tweet_text, parent, false), inProfile)
        // 点击卡片
        holder.itemView.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onLogEvent(buildLogParams(holder, model),"card")
                // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                // while the item is being removed.
                interaction?.onCardClick(v.context, model, holder.adapterPosition)
            }
        }
        // 点击关闭
        holder.ivCloseForYou.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onTrackLog(buildLogParams(holder, model))
                // The close and not-interested buttons log through onTrackLog and then open the
                // same onMoreClick path.
                interaction?.onMoreClick(v.context, model)
            }
        }
        // 点击关闭
        holder.ivCloseTweet.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onCommentClick(v.context, model)
            }
        }
        // 点击 "不感兴趣"
        holder.ivNotInterested.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onTrackLog(buildLogParams(holder, model))
                interaction?.onMoreClick(v.context, model)
            }
        }

        // 点击被引用的推文
        holder.originParent.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onLogEvent(buildLogParams(holder, model),"card")
                interaction?.onRepostClick(v.context, model, holder.adapterPosition)
            }
        }
        // 点击头像
        holder.imgUserIcon.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onAvatarClick(v.context, model.user?.userID)
            }
        }
        // 点击用户名
        holder.txtUserName.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onProfileClick(v.context, model.user?.userID)
            }
        }
        // 点击关注
        holder.txtFollow.setOnClickListener(FollowClickListener(this, holder))
        // 点击分享按钮
        holder.imgTrendMore.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onLogEvent(buildLogParams(holder, model),"share")
                interaction?.onForwardClick(model, holder.adapterPosition)
            }
        }
        // 分享
        holder.lyShare.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onLogEvent(buildLogParams(holder, model),"share")
                interaction?.onShareClick(model, holder.adapterPosition)
            }
        }
        // 点击喜欢
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.lyLike)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { handleLike(holder) }
        holder.ivShareWhatsApp.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let {
                model ->
                interaction?.onCommentLog(buildLogParams(holder, model))
                // getLocationInWindow fills index 0 with the window x and index 1 with the window
                // y. Only y and the icon height are passed on.
                val sendBtnX = IntArray(2)

                holder.ivShareWhatsApp.getLocationInWindow(sendBtnX)
                val y = sendBtnX[1]
                val imgSize = holder.ivShareWhatsApp.height
                interaction?.onCommentAnimation(y, imgSize, model, holder.adapterPosition)
            }

        }
        // 点击评论
        holder.lyComment.setOnClickListener { v ->
            findModel(v, R.id.key_model)?.let { model ->
                interaction?.onDetailClick(buildLogParams(holder, model))
                interaction?.onMoreMenuClick(v.context, model, holder.adapterPosition)
            }
        }

        return holder
    }

    override fun bindViewHolder(holder: TextTweetViewHolder, model: TrendPlainTweetViewModel) {
        // 数据绑定
        holder.itemView.setTag(R.id.key_model, model)
        // Every view whose listener calls findModel gets the tag, plus heartView, which handleLike
        // reads.
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.tvOriginImageDesc.setTag(R.id.key_model, model)
        holder.tvShareNum.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.ivShareWhatsApp.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.ivCloseTweet.setTag(R.id.key_model, model)
        holder.ivNotInterested.setTag(R.id.key_model, model)

        // Tags are set before holder.bind runs.
        holder.bind(holder, model)
        // 只有 Repost 时, 被引用的推文才可点击
        holder.originParent.isClickable = model.tweetType == "repost"
    }

    override fun bindModel(holder: TextTweetViewHolder, model: TrendPlainTweetViewModel) {
        // isShow keeps a model from reporting twice, however often bindModel runs for it.
        if (!model.isShow) {
            val sendBtnX = IntArray(2)
            holder.itemView.getLocationInWindow(sendBtnX)
            val height = holder.itemView.height
            val y = sendBtnX[1]
            // 卡片顶部在屏幕上半部分, 或卡片底部已在屏幕内时, 上报一次曝光
            if (y >= DeviceUtils.getScreenHeight() / 2 && y + height >= DeviceUtils.getScreenHeight()) {
                return
            }
            // The flag is set before posting, so a repeated bindModel call cannot queue a second
            // impression.
            model.isShow = true
            // buildLogParams runs before posting, so index reads holder.adapterPosition when the
            // card was shown.
            val impressionParams = buildLogParams(holder, model)
            // onImpression runs on the computation scheduler, not the main thread, so
            // implementations must not touch views there.
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                interaction?.onImpression(impressionParams)
            })
        }
    }

    private fun handleLike(holder: TextTweetViewHolder) {
        // The model comes from heartView's tag, not from the clicked lyLike view.
        val model = findModel(holder.heartView, R.id.key_model) ?: return
        // Reports the negated liked flag before the login dialog step, so it fires whatever login
        // result follows.
        interaction?.onLikeChanged(!model.isLiked.isTrue(), buildLogParams(holder, model))
        // The login result goes to LoginLikeConsumer, which alone decides whether the like
        // animation plays.
        UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                .subscribe(LoginLikeConsumer(model, this, holder))
    }

    private fun buildLogParams(holder: TextTweetViewHolder, model: TrendPlainTweetViewModel?): Map<String, Any> {
        val map = ArrayMap<String, Any>()
        // Both index keys carry the same adapter position.
        map["index"] = holder.adapterPosition
        map["data_source_index"] = holder.adapterPosition
        model?.tweetId?.let {
            map["sm_id"] = it
        }
        model?.tweetType?.let {
            if (it == "repost") {
                // For example, a repost of an "image" tweet gives "repost_image". A repost whose
                // inner repost is null gives "repost_null", from Kotlin string templating.
                map["container_type"] = "repost_${model?.repost?.tweetType}"
            } else {
                map["container_type"] = it
            }
        }

        // for_you is 1 only when forYou is non-null and non-empty; a null model gives 0.
        if (model?.forYou.isNullOrEmpty()) {
            map["for_you"] = 0
        } else {
            map["for_you"] = 1
        }
        if (model?.recommend.isTrue()) {
            map["recommend"] = 1
        } else {
            map["recommend"] = 0
        }
        // grade is passed through as is, and is null when the model is null.
        val logType = BaseUserModel.CREATOR.getAdultContentLogType(model?.grade)
        map["adult_content"] = logType

        // Applied last, so caller-supplied values override the computed ones.
        extraLogParams?.let { map.putAll(it) }

        return map
    }

    private fun findModel(view: View, key: Int): TrendPlainTweetViewModel? {
        // A nullable cast: a missing tag gives null, while a tag of another type throws
        // ClassCastException.
        return view.getTag(key) as TrendPlainTweetViewModel?
    }

    private class LoginLikeConsumer(private val model: TrendPlainTweetViewModel,
                                    private val adapter: TweetTextAdapter,
                                    private val holder: TextTweetViewHolder) : io.reactivex.functions.Consumer<LoginStatus> {
        /**
         * The heart animation plays only when loginStatus.now is true.
         */
        override fun accept(loginStatus: LoginStatus) {
            if (loginStatus.now) {
                adapter.interaction?.onLikeAnimation(holder.heartViewControl, model)
            }
        }
    }

    private class FollowClickListener(private val adapter: TweetTextAdapter,
                                      private val holder: TextTweetViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            adapter.findModel(v, R.id.key_model)?.also { model ->
                val ctx = v.context
                val userId = model.user?.userID
                // A followed user gets a one-item unfollow list dialog. Otherwise the follow is
                // applied at once by setting isFollowed before notifying the interaction.
                if (model.user?.isFollowed.isTrue()) {
                    val items = arrayOf(ResourceUtils.getString(R.string.unFollow))
                    val dialog = AlertDialogs.showListDialog(ctx, null, items, UnfollowDialogListener(model, userId, this, v), null)
                    // The dialog is shown only when the context is still alive and a dialog was
                    // built.
                    if (ctx.isContextAlive() && dialog != null) {
                        dialog.show()
                    }
                } else {
                    // Log params are built before isFollowed flips, though the current builder
                    // does not read that flag.
                    val logParams = adapter.buildLogParams(holder, model)
                    model.user?.isFollowed = true
                    adapter.interaction?.onFollow(userId, logParams)
                }
            }
        }

        private class UnfollowDialogListener(private val model: TrendPlainTweetViewModel,
                                             private val userId: String?,
                                             private val listener: FollowClickListener,
                                             private val view: View) : DialogInterface.OnClickListener {
            /**
             * which is not checked, since the list has a single unfollow item. The flag, the
             * button and the interaction are updated in that order.
             */
            override fun onClick(dialog: DialogInterface, which: Int) {
                model.user?.isFollowed = false
                listener.holder.txtFollow.setFollow(false)
                listener.adapter.interaction?.onUnfollow(userId)
            }
        }
    }

    /**
     * Callbacks from view listeners arrive on the main thread. onImpression comes from the
     * computation scheduler, and onLikeAnimation on whatever thread the login result is emitted.
     */
    interface TweetInteraction {

        fun onFollow(userId: String?, params: Map<String, Any>)

        fun onUnfollow(userId: String?)

        fun onCardClick(context: Context, model: TrendPlainTweetViewModel, position: Int)

        fun onCommentClick(context: Context, model: TrendPlainTweetViewModel)

        fun onRepostClick(context: Context, model: TrendPlainTweetViewModel, position: Int)

        fun onShareClick(model: TrendPlainTweetViewModel, position: Int)

        fun onForwardClick(model: TrendPlainTweetViewModel, position: Int)

        fun onLikeChanged(like: Boolean, params: Map<String, Any>)

        fun onLikeAnimation(handle: HeartLikeHandler, model: TrendPlainTweetViewModel)

        fun onImpression(params: Map<String, Any>)

        fun onTrackLog(params: Map<String, Any>)

        fun onDetailClick(params: Map<String, Any>)

        fun onLogEvent(params: Map<String, Any>, eventName: String)

        // 点击头像
        fun onAvatarClick(context: Context, userId: String?)

        // 点击用户名
        fun onProfileClick(context: Context, userId: String?)

        /**
         * y is the window-space top of the share icon and imgSize its height in pixels.
         */
        fun onCommentAnimation(y: Int, imgSize: Int, model: TrendPlainTweetViewModel, adapterPosition: Int)

        fun onMoreMenuClick(context: Context, model: TrendPlainTweetViewModel, adapterPosition: Int)

        /**
         * Shared by the close and not-interested buttons.
         */
        fun onMoreClick(context: Context, model: TrendPlainTweetViewModel)

        /**
         * Called before onCommentAnimation with the card's log map.
         */
        fun onCommentLog(params: Map<String, Any>)

    }
}
