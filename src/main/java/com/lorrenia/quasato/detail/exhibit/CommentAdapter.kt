/*
 * Renders comment rows in a list component: a row is inflated once per holder and then filled from
 * a CommentModel on every bind. Each bind shows the author's avatar, name styling, like state and
 * count, and either the relative time or the send error. It also shows an optional mention prefix
 * and the nested replies. Taps are forwarded to the optional listener, which is read when the tap
 * happens. A like tap first goes through a login dialog and then a network check, and only then
 * reaches the listener. Items must be CommentModel and holders CommentHolder, because both binding
 * entry points cast without checking.
 */
package com.lorrenia.quasato.detail.exhibit

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.animView.HeartView

class CommentAdapter(private val activity: Activity? = null) : Component<RecyclerView.ViewHolder, Any>() {

    /**
     * Read inside each click handler rather than captured at bind time, so setting or replacing it
     * after rows are bound still takes effect. While it is null, taps do nothing, but a like tap
     * still opens the login dialog.
     */
    var listener: CommentActionListener? = null

    /**
     * Views are looked up lazily with bindView from the row inflated in createHolder, so every id
     * here must exist in that layout.
     */
    class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: BadgeAvatarView by bindView(R.id.item_avatar)
        val userName: UserNameView by bindView(R.id.item_name)
        val content: ReadMoreTextView by bindView(R.id.item_content)
        val time: TextView by bindView(R.id.tv_time)
        val reply: ImageView by bindView(R.id.iv_reply)
        val like: HeartView by bindView(R.id.iv_like)
        val likeNum: TextView by bindView(R.id.tv_like_num)
        val timeLl: LinearLayout by bindView(R.id.ll_time)
        val resendTip: TextView by bindView(R.id.tv_resend_tip)
        val replyRl: RelativeLayout by bindView(R.id.rl_reply)
    }

    /**
     * 评论的UI实体
     */
    class CommentModel(
            // 评论ID
            var id: String,
            // 用户ID
            val userId: String,
            // 用户头像
            val avatarUrl: String, //User avatar url
            // 用户名
            val userName: String, //User name
            // 评论内容
            val contentStr: String? = null,
            val time: Long, //Comment time
            // 是否已点赞
            var isLike: Boolean,
            // 是否显示点赞动画
            var hasLikeAnimation: Boolean,
            // 点赞数
            var likeNum: Int = 0,
            // 用户等级
            val userLevel: Int,
            val vipLevel: Int,
            val verifiedType: Int? = null,
            val isVip: Boolean,
            // 用户是否贵族
            val isNoble: Boolean,
            // 贵族等级是否可以显示
            val isNobleVisitable: Boolean,
            // 是否需要重试
            var isNeedResend: Boolean, //Comment send failed
            // 贵族图片
            val nobleImage: String,
            // 贵族基础色
            val baseColor: String,
            // 贵族背景色(过度用)
            val lightColor: String,
            // 回复评论ID
            val replyId: String? = null, //replyCommentId
            // 回复用户ID
            val replyUserId: String? = null,
            // 回复用户名
            val replyUserName: String? = null,
            // 回复评论
            val replyModel: List<ReplyModel>? = null,
            // 评论状态
            val type: Int?,

            val verifiedInfo: VerifiedInfoModel? = null,
            // 用户头像装饰
            val portraitPendantInfo: PortraitPendantInfo? = null,
            // 错误信息
            val errorMessage: String? = null
    ) {
        /**
         * Compares every constructor field, including the mutable id, isLike, hasLikeAnimation,
         * likeNum and isNeedResend. Changing one of these changes equality and the hash, so a
         * model should not be changed while it sits in a hash-based collection or is compared
         * against an older snapshot.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CommentModel

            if (id != other.id) return false
            if (userId != other.userId) return false
            if (avatarUrl != other.avatarUrl) return false
            if (userName != other.userName) return false
            if (contentStr != other.contentStr) return false
            if (time != other.time) return false
            if (isLike != other.isLike) return false
            if (hasLikeAnimation != other.hasLikeAnimation) return false
            if (likeNum != other.likeNum) return false
            if (userLevel != other.userLevel) return false
            if (vipLevel != other.vipLevel) return false
            if (verifiedType != other.verifiedType) return false
            if (isVip != other.isVip) return false
            if (isNoble != other.isNoble) return false
            if (isNobleVisitable != other.isNobleVisitable) return false
            if (isNeedResend != other.isNeedResend) return false
            if (nobleImage != other.nobleImage) return false
            if (baseColor != other.baseColor) return false
            if (lightColor != other.lightColor) return false
            if (replyId != other.replyId) return false
            if (replyUserId != other.replyUserId) return false
            if (replyUserName != other.replyUserName) return false
            if (replyModel != other.replyModel) return false
            if (type != other.type) return false
            if (verifiedInfo != other.verifiedInfo) return false
            if (portraitPendantInfo != other.portraitPendantInfo) return false
            if (errorMessage != other.errorMessage) return false

            return true
        }

        /**
         * Mixes the same fields as equals, in the same order, with factor 31, and a null field
         * adds 0. A field added to the constructor must be added here and in equals to keep equal
         * models hashing alike.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + userId.hashCode()
            result = 31 * result + avatarUrl.hashCode()
            result = 31 * result + userName.hashCode()
            result = 31 * result + (contentStr?.hashCode() ?: 0)
            result = 31 * result + time.hashCode()
            result = 31 * result + (if (isLike) 1 else 0)
            result = 31 * result + (if (hasLikeAnimation) 1 else 0)
            result = 31 * result + likeNum
            result = 31 * result + userLevel
            result = 31 * result + vipLevel
            result = 31 * result + (verifiedType?.hashCode() ?: 0)
            result = 31 * result + (if (isVip) 1 else 0)
            result = 31 * result + (if (isNoble) 1 else 0)
            result = 31 * result + (if (isNobleVisitable) 1 else 0)
            result = 31 * result + (if (isNeedResend) 1 else 0)
            result = 31 * result + nobleImage.hashCode()
            result = 31 * result + baseColor.hashCode()
            result = 31 * result + lightColor.hashCode()
            result = 31 * result + (replyId?.hashCode() ?: 0)
            result = 31 * result + (replyUserId?.hashCode() ?: 0)
            result = 31 * result + (replyUserName?.hashCode() ?: 0)
            result = 31 * result + (replyModel?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (verifiedInfo?.hashCode() ?: 0)
            result = 31 * result + (portraitPendantInfo?.hashCode() ?: 0)
            result = 31 * result + (errorMessage?.hashCode() ?: 0)
            return result
        }

        /**
         * Prints every field under the label "Model", not the class name.
         */
        override fun toString(): String {
            return "Model(id=$id, userId=$userId, avatarUrl=$avatarUrl, userName=$userName, contentStr=$contentStr, time=$time, isLike=$isLike, hasLikeAnimation=$hasLikeAnimation, likeNum=$likeNum, userLevel=$userLevel, vipLevel=$vipLevel, verifiedType=$verifiedType, isVip=$isVip, isNoble=$isNoble, isNobleVisitable=$isNobleVisitable, isNeedResend=$isNeedResend, nobleImage=$nobleImage, baseColor=$baseColor, lightColor=$lightColor, replyId=$replyId, replyUserId=$replyUserId, replyUserName=$replyUserName, replyModel=$replyModel, type=$type, verifiedInfo=$verifiedInfo, portraitPendantInfo=$portraitPendantInfo, errorMessage=$errorMessage)"
        }
    }

    /**
     * All fields are nullable and set after the no-argument constructor runs. bind dereferences
     * userName with !!, so a reply must carry a userName before it is rendered.
     */
    class ReplyModel() {
        var id: String? = null
        var userId: String? = null
        var userName: String? = null
        var replyContent: String? = null

        override fun toString(): String {
            return "ReplyModel(id=$id, userId=$userId, userName=$userName, replyContent=$replyContent)"
        }

        /**
         * Two replies are equal when all four fields match, and a null field equals a null field.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ReplyModel

            if (id != other.id) return false
            if (userId != other.userId) return false
            if (userName != other.userName) return false
            if (replyContent != other.replyContent) return false

            return true
        }

        /**
         * Hashes the same four fields as equals, and nulls count as 0.
         */
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (userId?.hashCode() ?: 0)
            result = 31 * result + (userName?.hashCode() ?: 0)
            result = 31 * result + (replyContent?.hashCode() ?: 0)
            return result
        }
    }

    interface CommentActionListener {
        fun onAvatarClick(userId: String)
        fun onNameClick(userId: String)
        /**
         * The like argument is the model's isLike at the moment of the tap, that is the state
         * before the toggle, so the implementer decides the new state and updates the model.
         */
        fun onLikeClick(commentId: String, like: Boolean)
        fun onReplyClick(comment: CommentAdapter.CommentModel)
        fun onCommentClick(comment: CommentAdapter.CommentModel)
        fun onResendClick(comment: CommentAdapter.CommentModel)
        fun onReplyContentClick(reply: CommentAdapter.ReplyModel)
    }

    /**
     * 创建ViewHolder
     */
    override fun createViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        // Every holder this component creates is a CommentHolder, which the cast in bindViewHolder
        // depends on.
        return createHolder(group)
    }

    /**
     * 绑定数据
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Throws ClassCastException if the item is not a CommentModel or the holder came from
        // another component.
        bind(holder as CommentHolder, item as CommentModel)
    }

    fun createHolder(parent: ViewGroup): CommentHolder {
        // The parent is passed so the row's layout params are resolved, and attachToRoot is false
        // because RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_fettle_comment, parent, false)
        return CommentHolder(view)
    }

    /**
     * Holders are recycled, so every view state is set in both branches of each condition and
     * every click listener is reassigned to capture this model; otherwise a row would keep state
     * from the previous item.
     */
    fun bind(holder: CommentHolder, model: CommentModel) {
        holder.avatar.setAvatarWithBadge(model.avatarUrl, model.verifiedType, model.portraitPendantInfo?.url, model.portraitPendantInfo?.type)
        holder.userName.setName(model.userName)
        holder.userName.setLevel(model.userLevel)
        holder.userName.setVipLevel(model.vipLevel)
        // Noble image and animated colours appear only when both flags are true. Otherwise an
        // empty image and a stopped animation clear what a noble row left behind, while the
        // colours stay as last set.
        if (model.isNoble && model.isNobleVisitable) {
            holder.userName.setNobleUserImg(model.nobleImage)
            holder.userName.setColors(model.baseColor, model.lightColor)
            holder.userName.setColorAnimationStart(true)
        } else {
            holder.userName.setNobleUserImg("")
            holder.userName.setColorAnimationStart(false)
        }

        // VIP names use the VIP colour, and all others use the primary title colour.
        holder.userName.setTextColor(
                if (model.isVip) (ResourceUtils.getColor(R.color.common_vip_username_color)) else ResourceUtils.getColor(R.color.text_title_color_primary))

        // The animation plays only while hasLikeAnimation is true. The like handler sets it to
        // true, and this bind never resets it.
        val likeStatus = if (model.isLike) HeartView.HeartState.LIKE else HeartView.HeartState.UNLIKE
        holder.like.setLikeStatus(likeStatus, model.hasLikeAnimation)
        // A failed send hides the time, heart and count and shows errorMessage in their place; the
        // row tap then triggers resend, as handled further down.
        if (model.isNeedResend) {
            holder.timeLl.visibility = View.GONE
            holder.like.visibility = View.GONE
            holder.likeNum.visibility = View.GONE
            holder.resendTip.visibility = View.VISIBLE
            holder.resendTip.text = model.errorMessage
        } else {
            holder.timeLl.visibility = View.VISIBLE
            holder.like.visibility = View.VISIBLE
            holder.likeNum.visibility = View.VISIBLE
            holder.resendTip.visibility = View.GONE
            holder.time.text = FormatUtils.formatTimeAgo(model.time)
            // The reply icon is hidden on the current user's own comments.
            if (model.userId == UserManager2.getCurrentUserId()) {
                holder.reply.visibility = View.GONE
            } else {
                holder.reply.visibility = View.VISIBLE
            }
            // Overrides the VISIBLE set just above: with likeNum 0 the count is hidden, and with
            // likeNum 12 the text is whatever formatCount returns for 12.0.
            if (model.likeNum > 0) {
                holder.likeNum.visibility = View.VISIBLE
                holder.likeNum.text = FormatUtils.formatCount(model.likeNum.toDouble())
            } else {
                holder.likeNum.visibility = View.GONE
            }
        }
        // The mention prefix from buildAtTag is added only when both the reply user id and name
        // are present, and the comment text follows it.
        if (model.replyUserName != null && model.replyUserId != null) {
            val span = HashTagHelper.buildAtTag(model.replyUserId, model.replyUserName) + model.contentStr
            HashTagHelper.setTagText(span, holder.content)
        } else {
            HashTagHelper.setTagText(model.contentStr, holder.content)
        }

        holder.avatar.setOnClickListener {
            listener?.onAvatarClick(model.userId)
        }

        holder.userName.setOnClickListener {
            listener?.onNameClick(model.userId)
        }

        // The subscriber acts only when the dialog's emitted value has now set to true. It flags
        // the model for animation and runs the network check, but does not rebind the row; the new
        // like state appears only after the listener updates the model and the row is bound again.
        holder.like.setOnClickListener {
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_like))
                    .subscribe {
                        if (it.now) {
                            model.hasLikeAnimation = true
                            onLikeClicked(model, holder)
                        }
                    }
        }

        holder.reply.setOnClickListener {
            listener?.onReplyClick(model)
        }

        // isNeedResend is read at tap time, so a model changed after binding takes the current
        // branch.
        holder.itemView.setOnClickListener {
            if (model.isNeedResend) {
                listener?.onResendClick(model)
            } else {
                listener?.onCommentClick(model)
            }
        }

        // 回复评论
        val replies = model.replyModel
        // Cleared on every bind because a recycled holder still holds the reply views of its
        // previous item.
        holder.replyRl.removeAllViews()
        // With a null list, the safe-call forEach below does nothing.
        if (!replies?.isEmpty().isTrue()) {
            replies?.forEach { r ->
                val tv = ReadMoreTextView(holder.itemView.context)
                val c = ResourceUtils.getColor(R.color.detail_comment_reply_username)
                val span = ForegroundColorSpan(c)

                // Builds "name: content" and colours the name plus the colon. For userName "Ann"
                // and content "hi" the text is "Ann: hi", and the span runs from 0 to 4 (end
                // exclusive), covering "Ann:".
                val spanStr = r.userName.plus(": ").plus(r.replyContent)
                val s = SpannableString(spanStr)
                s.setSpan(span, 0, r.userName!!.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.text = s

                // Each reply view gets its own listener bound to that reply, which reaches the
                // adapter's listener only when tapped.
                tv.setOnClickListener(ReplyClickListener(r, this, holder))

                // Each reply is trimmed to three lines and gets fixed dp margins that are
                // converted to pixels here.
                tv.setTrimLines(3)
                tv.setMargins(ResourceUtils.dpToPxInt(6), ResourceUtils.dpToPxInt(5), ResourceUtils.dpToPxInt(20), ResourceUtils.dpToPxInt(5))
                tv.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                tv.gravity = Gravity.START
                tv.setTextColor(ResourceUtils.getColor(R.color.detail_comment_content))
                holder.replyRl.addView(tv)
            }
        }

    }

    /**
     * 对评论点赞
     */
    private fun onLikeClicked(model: CommentModel, holder: CommentHolder?) {
        // When offline, a toast is shown and the listener is not called, so the like is not sent.
        // hasLikeAnimation has already been set to true either way.
        if (NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
            // Passes the like state from before the tap; see the note on onLikeClick.
            listener?.onLikeClick(model.id, model.isLike)
        } else {
            CommonUtils.showToast(R.string.no_network_toast)
        }
    }
}
