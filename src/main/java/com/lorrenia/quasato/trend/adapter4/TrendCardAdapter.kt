/*
 * Binds trend feed cards to their views and turns taps on those views into calls on an
 * ItemInteraction callback, most of them preceded by a logging call that carries a parameter map.
 * createHolder attaches all listeners once per holder, and bindItem stores the current model as a
 * tag on each clickable view. Every listener reads the model back through getTaggedModel, so a tap
 * before binding does nothing. Liking goes through a throttled RxBinding stream and a login
 * dialog, and unfollowing goes through a confirmation dialog. bindModel reports first exposure,
 * and buildLogParams builds the shared log map, merged with the extra parameters passed to the
 * constructor.
 */
package com.lorrenia.quasato.trend.adapter4

import android.content.Context
import android.content.DialogInterface
import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.trend.bean.TrendMusicBean
import com.lorrenia.quasato.trend.card.TrendItemViewHolder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply the concrete holder through newHolder. The interaction may be null; then taps
 * still run their local steps (flags, visibility, the follow state) but report nothing.
 */
abstract class TrendCardAdapter<VH, M : TrendMusicBean>(mInteraction: ItemInteraction<M>?,
                                                        extraLogPrams: Map<String, Any>?) : ModelBinder<VH, M>() where VH : TrendItemViewHolder {

    /**
     * Callbacks the adapter invokes. Many taps first fire a logging method with the map from
     * buildLogParams and then an action method, so implementers receive two calls per tap, in that
     * order.
     */
    interface ItemInteraction<M : TrendMusicBean> {
        fun onDetailClicked(params: Map<String, Any?>)
        fun onDeleted(params: Map<String, Any?>)
        fun onFollowed(userId: String?, params: Map<String, Any?>)

        fun onUnfollowed(userId: String?, params: Map<String, Any?>)
        fun onRepostClicked(context: Context, pos: Int, model: M, index: Int)
        fun onCardRepostClicked(context: Context, pos: Int, model: M, index: Int)
        fun onAvatarClicked(context: Context, model: M)
        fun onUserProfileClicked(context: Context, userId: String?)
        fun onTagClicked(params: Map<String, Any?>, userId: String?)
        fun onNameClicked(context: Context, userId: String?)
        fun onTitleClicked(context: Context, model: M)
        fun onCommentClicked(context: Context, position: Int, model: M)
        fun onShareClicked(model: M, position: Int, context: Context)
        fun onMenuClicked(context: Context, model: M, pos: Int)
        fun onCardTagClicked(params: Map<String, Any?>, userId: String?)
        fun onCardShared(params: Map<String, Any?>, source: String)

        /**
         * @param heartViewControl current holder's heart view
         * @param model            current viewHolder data model
         */
        fun onAnimationPlayed(heartViewControl: HeartLikeHandler, model: M)
        fun onLiked(params: Map<String, Any?>)
        fun onLikeToggled(like: Boolean, params: Map<String, Any?>)
        fun onExposed(logParams: Map<String, Any?>)
        fun onCardClicked(context: Context, model: M, position: Int)

        /**
         * @param rawY view y in window
         * @param height view height
         */
        fun onPopupAnchored(rawY: Int, height: Int, model: M, position: Int)

        fun onMoreClicked(context: Context, position: Int, model: M)
        fun onStarted(params: Map<String, Any?>)
        fun onInviteClicked(context: Context, user: String?)
        fun onMusicOwnerClicked(context: Context, userId: String?)
        fun onRecordingClicked(params: Map<String, Any?>)
    }

    /**
     * Readable from outside but fixed at construction; every listener reads it at tap time through
     * a safe call.
     */
    var interaction = mInteraction
        private set
    /**
     * Merged into every log map last, so its keys overwrite any same-named key computed by
     * buildLogParams.
     */
    private val extraLogParams: Map<String, Any?>? = extraLogPrams

    /**
     * Listeners are registered here once per holder rather than in bindItem, so they persist
     * across recycling and find the current item through the view tag instead of capturing a
     * model. holder.adapterPosition is read at tap time and can be RecyclerView.NO_POSITION once
     * the holder no longer represents an item.
     */
    open fun createHolder(parent: ViewGroup): VH {
        val holder: VH = newHolder(parent)
        // A tap on the whole card logs with source "card" and passes adapterPosition both as the
        // position and as the index argument.
        holder.itemView.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onCardShared(buildLogParams(holder, model), "card")
                interaction?.onRepostClicked(v.context, holder.adapterPosition, model, holder.adapterPosition)
            }
        }
        holder.ivCloseForYou.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onRecordingClicked(buildLogParams(holder, model))
                interaction?.onAvatarClicked(v.context, model)
            }
        }
        holder.ivCloseTweet.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onTitleClicked(v.context, model)
            }
        }
        // bindItem resets isClickable on every bind, so this listener only fires for cards whose
        // tweetType is "repost".
        holder.originParent.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onCardShared(buildLogParams(holder, model), "card")
                interaction?.onCardRepostClicked(v.context, holder.adapterPosition, model, holder.adapterPosition)
            }
        }
        // Avatar and name taps both pass model.user?.userID, which is null when the card has no
        // user, so receivers must accept a null id.
        holder.imgUserIcon.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                val user = model.user
                interaction?.onTagClicked(buildLogParams(holder, model), user?.userID)
                interaction?.onUserProfileClicked(v.context, user?.userID)
            }
        }
        holder.txtUserName.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                val user = model.user
                interaction?.onCardTagClicked(buildLogParams(holder, model), user?.userID)
                interaction?.onNameClicked(v.context, user?.userID)
            }
        }
        holder.lyComment.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onDeleted(buildLogParams(holder, model))
                interaction?.onCardClicked(v.context, model, holder.adapterPosition)
            }
        }
        // musicParent and ivRecordingCover make the same three calls: the exposure log, the share
        // log with source "card", then the card repost action.
        holder.musicParent.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onExposed(buildLogParams(holder, model))
                interaction?.onCardShared(buildLogParams(holder, model), "card")
                interaction?.onCardRepostClicked(v.context, holder.adapterPosition, model, holder.adapterPosition)
            }
        }
        holder.ivRecordingCover.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onExposed(buildLogParams(holder, model))
                interaction?.onCardShared(buildLogParams(holder, model), "card")
                interaction?.onCardRepostClicked(v.context, holder.adapterPosition, model, holder.adapterPosition)
            }
        }

        // btnSing logs through onLiked and then opens comments through onCommentClicked.
        holder.btnSing.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onLiked(buildLogParams(holder, model))
                interaction?.onCommentClicked(v.context, holder.adapterPosition, model)
            }
        }
        // The more button logs with source "share" rather than "card", the same source the share
        // button uses.
        holder.imgTrendMore.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onCardShared(buildLogParams(holder, model), "share")
                interaction?.onMenuClicked(v.context, model, holder.adapterPosition)
            }
        }
        // Follow uses a named listener class because it needs the holder later, inside the
        // unfollow dialog callback.
        holder.txtFollow.setOnClickListener(FollowClickListener(holder))
        holder.lyShare.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onCardShared(buildLogParams(holder, model), "share")
                interaction?.onShareClicked(model, holder.adapterPosition, v.context)
            }
        }
        // throttled like button events, handled only once the user is logged in
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.lyLike)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The dialog result arrives as a LoginStatus, and only a true now lets the
                    // like proceed. likeItem then asks for login a second time before the
                    // animation plays.
                    UserManager.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                            .subscribe { loginStatus ->
                                if (loginStatus.now) {
                                    likeItem(holder)
                                }
                            }
                }
        // The window Y and the height of this button are passed so the receiver can anchor a popup
        // next to it.
        holder.ivShareWhatsApp.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onDetailClicked(buildLogParams(holder, model))
                // getLocationInWindow fills [x, y] and only index 1 is used. For a button at y 640
                // with height 48, the callback gets (640, 48, model, position).
                val location = IntArray(2)
                holder.ivShareWhatsApp.getLocationInWindow(location)
                val rawY = location[1]
                interaction?.onPopupAnchored(rawY, holder.ivShareWhatsApp.height, model, holder.adapterPosition)
            }
        }
        holder.ivCollabUserAvatar.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onInviteClicked(v.context, model.user?.userID)
            }
        }
        holder.ivCollabInvitedUserAvatar.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                interaction?.onMusicOwnerClicked(v.context, model.theMusic?.invitedUserModel?.userID)
            }
        }
        // lytJoin is hidden and isLocalAddedItem cleared before the callback, so a later rebind of
        // this model already sees the flag as false.
        holder.tvJoin.setOnClickListener { v: View? ->
            val model = getTaggedModel(v!!, R.id.key_model)
            if (model != null) {
                holder.lytJoin.visibility = View.GONE
                model.isLocalAddedItem = false
                interaction?.onMoreClicked(v.context, holder.adapterPosition, model)
            }
        }
        return holder
    }

    /**
     * Called only from createHolder. The holder it returns must have every named child view,
     * because each one gets a listener.
     */
    abstract fun newHolder(parent: ViewGroup): VH

    /**
     * Entry point from ModelBinder. It routes to the overridable createHolder so subclasses can
     * extend the listener setup.
     */
    override fun createViewHolder(parent: ViewGroup): VH {
        return createHolder(parent)
    }

    /**
     * Reads the model from the heartView tag, which bindItem sets next to the lyLike tag, so both
     * views yield the same item.
     */
    private fun likeItem(holder: VH) {
        val model = getTaggedModel(holder.heartView, R.id.key_model)
        if (model != null) {
            // Passes the opposite of the current has_liked flag; a missing music or recording
            // yields the opposite of isTrue() on null. The flag itself is not changed here.
            interaction?.onLikeToggled(!model.theMusic?.recording?.has_liked.isTrue(), buildLogParams(holder, model))
            UserManager.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                    .subscribe(LikeLoginConsumer(model, holder))
        }
    }

    /**
     * Subscribed to the login dialog result. It plays the heart animation for the captured model
     * and holder only when the status is logged in.
     */
    private inner class LikeLoginConsumer(private val model: M, private val holder: VH) : Consumer<LoginStatus> {
        override fun accept(loginStatus: LoginStatus) {
            if (loginStatus.now) {
                interaction?.onAnimationPlayed(holder.heartViewControl, model)
            }
        }
    }

    /**
     * Every view that getTaggedModel reads must be tagged here, or its listener ignores taps
     * without any error. A new clickable view therefore needs both a listener in createHolder and
     * a tag here.
     */
    open fun bindItem(holder: VH, model: M) {
        holder.itemView.setTag(R.id.key_model, model)

        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.tvJoin.setTag(R.id.key_model, model)
        holder.lyComment.setTag(R.id.key_model, model)
        holder.btnSing.setTag(R.id.key_model, model)
        holder.imgTrendMore.setTag(R.id.key_model, model)
        holder.txtFollow.setTag(R.id.key_model, model)
        holder.lyShare.setTag(R.id.key_model, model)
        holder.heartView.setTag(R.id.key_model, model)
        holder.ivCollabUserAvatar.setTag(R.id.key_model, model)
        holder.ivCollabInvitedUserAvatar.setTag(R.id.key_model, model)
        holder.musicParent.setTag(R.id.key_model, model)
        holder.originParent.setTag(R.id.key_model, model)
        holder.ivRecordingCover.setTag(R.id.key_model, model)
        holder.lyLike.setTag(R.id.key_model, model)
        holder.ivShareWhatsApp.setTag(R.id.key_model, model)
        holder.ivCloseForYou.setTag(R.id.key_model, model)
        holder.ivCloseTweet.setTag(R.id.key_model, model)

        holder.bindData(model)

        // Evaluated on every bind because holders are recycled. A repost card followed by a
        // non-repost card in the same holder must turn clicks off again.
        holder.originParent.isClickable = (model.tweetType == "repost")
    }

    /**
     * The cast is unchecked. It returns null for a view that was never bound, and it relies on the
     * key_model tag always holding an M.
     */
    private fun getTaggedModel(v: View, key: Int): M? {
        return v.getTag(key) as M?
    }

    /**
     * Binding and reporting are split: bindViewHolder tags and fills the views, and bindModel only
     * tracks exposure.
     */
    override fun bindViewHolder(holder: VH, item: M) {
        bindItem(holder, item)
    }

    override fun bindModel(holder: VH, model: M) {
        trackExposure(holder, model)
    }

    /**
     * Uses model.isShow as a once-only flag, so each model is reported at most once, even when it
     * is rebound or scrolled back into view.
     */
    open fun trackExposure(holder: VH, model: M) {
        if (!model.isShow) {
            // Worked case on a 2000 px screen: an item at y 1200 that is 900 px tall gives 1200 ≥
            // 1000 and 2100 ≥ 2000, so it is skipped. The same item at 600 px tall ends at 1800
            // and is reported.
            val location = IntArray(2)
            holder.itemView.getLocationInWindow(location)
            val h = holder.itemView.height
            val rawY = location[1]
            // counted as shown once its top is in the upper half or the whole item fits on screen
            if (rawY >= DeviceUtils.getScreenHeight() / 2 && rawY + h >= DeviceUtils.getScreenHeight()) {
                return
            }
            // Set before scheduling, so a second bind that arrives before the background task runs
            // does not report twice.
            model.isShow = true
            val params = buildLogParams(holder, model)
            // onStarted runs on an RxJava computation thread rather than the main thread. The map
            // is built beforehand on the calling thread, where adapterPosition is read.
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                interaction?.onStarted(params)
            })
        }
    }

    private inner class FollowClickListener(private val holder: VH) : View.OnClickListener {
        override fun onClick(v: View) {
            // No tag means the holder was never bound, and the tap is ignored.
            val model = getTaggedModel(v, R.id.key_model) ?: return
            val ctx = v.context
            val userId = model.user?.userID
            if (ctx != null && userId != null) {
                val logParams = buildLogParams(holder, model)
                // Following is immediate. Unfollowing first asks for confirmation through a
                // one-item list dialog.
                if (model.user?.isFollowed.isTrue()) {
                    val dialog = AlertDialogs.showListDialog(ctx, null, arrayOf<String>(ResourceUtils.getString(R.string.unFollow)),
                            UnfollowConfirmListener(model, userId, logParams, this, v), null)
                    // The dialog is shown only while the context is still alive, so no window is
                    // opened for a finishing screen.
                    if (ctx.isContextAlive()) {
                        dialog?.show()
                    }
                } else {
                    // The model flag is updated before the callback. The follow button's look is
                    // not touched here, while the unfollow path calls setFollow(false).
                    model.user?.isFollowed = true
                    interaction?.onFollowed(userId, logParams)
                }
            }
        }

        /**
         * Runs when the user picks the single unFollow entry. The model, id and log map it uses
         * are those captured at the original tap.
         */
        private inner class UnfollowConfirmListener(private val model: M, val userId: String, val logParams: Map<String, Any?>, val d: FollowClickListener, val v: View) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                model.user?.isFollowed = false
                // Reaches the holder through the outer listener d to reset the follow button at
                // once.
                d.holder.txtFollow.setFollow(false)
                interaction?.onUnfollowed(userId, logParams)
            }
        }
    }

    /**
     * Builds a new map on each call. A null model still yields index, data_source_index, for_you
     * 0, recommend, adult_content and the extra parameters.
     */
    fun buildLogParams(holder: VH, model: M?): Map<String, Any?> {
        val map = ArrayMap<String, Any?>()
        // Both keys hold the same adapter position.
        map["index"] = holder.adapterPosition
        map["data_source_index"] = holder.adapterPosition
        model?.apply {
            tweetId?.let {
                map["sm_id"] = it
            }
        }
        model?.apply {
            tweetType?.let {
                // Repost cards are labeled by the inner tweet's type: a repost wrapping a "song"
                // tweet gives container_type "repost_song". A missing inner tweet gives
                // "repost_null" through string templating.
                if (it == "repost") {
                    map["container_type"] = "repost_${repost?.tweetType}"
                } else {
                    map["container_type"] = it
                }
            }
        }
        // forYou only matters as empty or not: null or empty gives 0, and anything else gives 1.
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
        // Song and recording keys are added only when those nested objects exist, so receivers
        // cannot assume the keys are present.
        model?.apply {
            theMusic?.song?.apply {
                map["song_id"] = id
                map["duration"] = duration
            }
        }
        model?.apply {
            theMusic?.recording?.apply {
                map["recording_id"] = id
                map["media_type"] = media_type
            }
        }
        map["adult_content"] = BaseUserModel.getAdultContentLogType(model?.grade)
        extraLogParams?.let { map.putAll(it) }
        return map
    }

}
