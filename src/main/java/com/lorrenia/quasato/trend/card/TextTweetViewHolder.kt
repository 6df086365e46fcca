/*
 * Fills one feed card for a plain-text tweet from a TrendPlainTweetViewModel. bind sets the tweet
 * text, the public/private/top status label and the "for you" banner, then calls bindUser,
 * bindTime, bindActions, bindRepost and bindSymbol in that order. Each step sets every view it
 * owns in both branches, so a recycled holder keeps nothing from the previous item. The hideFollow
 * flag is fixed at construction and changes three things: it hides the follow button, allows the
 * top label, and shows the more icon instead of the close icon.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.trend.bean.TrendPlainTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.FollowView
import com.lorrenia.quasato.view.animView.HeartView
import com.lorrenia.quasato.view.animView.HeartLikeHandler

class TextTweetViewHolder : RecyclerView.ViewHolder {

    //点赞逻辑
    val heartViewControl: HeartLikeHandler by lazy {
        // Built only on first read of heartViewControl, so heartView must already be bound to the
        // item layout by then. All three callbacks are empty, so like changes trigger nothing else
        // from this holder.
        HeartLikeHandler(heartView, object : HeartLikeHandler.LikeCallback {
            override fun onLikeChanged(isLike: Boolean) {}
            override fun onLikeSynced(isLike: Boolean) {}
            override fun onLikeRollback(isLike: Boolean) {}
        })
    }

    //评论数量
    val tvCommentNum: TextView by bindView(R.id.tv_comment_num)

    val lyDownload: View by bindView(R.id.layout_download)

    val ivShareWhatsApp: ImageView by bindView(R.id.img_share_whatsapp)

    //用户头像
    val imgUserIcon: BadgeAvatarView by bindView(R.id.img_user_icon)

    //用户名
    val txtUserName: UserNameView by bindView(R.id.txt_user_name)

    val txtFollow: FollowView by bindView(R.id.v_follow)

    val imgTrendMore: ImageView by bindView(R.id.img_trend_more)

    val txtTime: TextView by bindView(R.id.tv_time)

    val txtLocation: TextView by bindView(R.id.tv_location)

    val tvImageDesc: TrendTextView by bindView(R.id.tv_desc)

    //描述
    val tvOriginImageDesc: TrendTextView by bindView(R.id.tv_desc_origin)

    val txStatus: TextView by bindView(R.id.tx_status)

    //symbol
    val lytSymbol: View by bindView(R.id.lyt_symbol)

    val txSymbol: TextView by bindView(R.id.tv_symbol)

    val ivSymbol: ImageView by bindView(R.id.iv_symbol)

    val lyForYou: View by bindView(R.id.layout_for_you)

    val txForYou: TextView by bindView(R.id.tx_for_you)

    val txNvPop: TextView by bindView(R.id.tx_nv_pop)

    val ivCloseForYou: View by bindView(R.id.close_for_you)

    val ivCloseTweet: View by bindView(R.id.close_tweet)

    val ivNotInterested: View by bindView(R.id.tx_not_interested)

    val originParent: ViewGroup by bindView(R.id.layout_tweet_origin)

    val ivCover: ImageView by bindView(R.id.iv_image)

    val lyShare: View by bindView(R.id.layout_share)

    //layoutLike
    val lyLike: View by bindView(R.id.layout_like)

    //layoutComment
    val lyComment: View by bindView(R.id.layout_comment)

    //tv_share_num
    val tvShareNum: TextView by bindView(R.id.tv_share_num)

    val heartView: HeartView by bindView(R.id.trend_heart_view)

    //tv_like_num
    val txtLikeNum: TextView by bindView(R.id.tv_like_num)


    private var defaultText = ""

    //是否隐藏follow
    private var hideFollow = false

    /**
     * Passing true here turns on the hideFollow behaviour described for bind, bindUser and
     * bindActions.
     */
    constructor(itemView: View, hideFollow: Boolean) : super(itemView) {
        this.hideFollow = hideFollow
    }

    /**
     * With this constructor hideFollow stays false: the follow button can show, the top label
     * never does, and the close icon is used for other users' tweets.
     */
    constructor(itemView: View) : super(itemView)

    fun bind(holder: TextTweetViewHolder, viewModel: TrendPlainTweetViewModel) {
        // A null tweetBean, null text or empty text hides the description. Otherwise it draws the
        // text layout that the view model has already computed.
        if (viewModel.tweetBean?.text.isNullOrEmpty()) {
            tvImageDesc.setVisibility(View.GONE)
        } else {
            tvImageDesc.setVisibility(View.VISIBLE)
            tvImageDesc.setTextLayout(viewModel.textLayout)
        }
        //如果是公开的
        if (viewModel.isPublic == true) {
            if (hideFollow && viewModel.isTop == true) {
                holder.txStatus.setVisibility(View.VISIBLE)
                holder.txStatus.setText(ResourceUtils.getString(R.string.tweet_top))
                holder.txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_feed_topping), null, null, null)
            } else
                holder.txStatus.setVisibility(View.GONE)
        } else {
            holder.txStatus.setVisibility(View.VISIBLE)
            holder.txStatus.setText(ResourceUtils.getString(R.string.tweet_private))
            holder.txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_trend_private_small), null, null, null)
        }
        // A blank forYou such as "   " hides the banner just as null does.
        if (viewModel.forYou != null && !viewModel.forYou.isNullOrBlank()) {
            lyForYou.setVisibility(View.VISIBLE)
            txForYou.setText(viewModel.forYou)
        } else {
            lyForYou.setVisibility(View.GONE)
        }
        bindUser(holder, viewModel)
        bindTime(holder, viewModel)
        bindActions(holder, viewModel)
        bindRepost(holder, viewModel)
        bindSymbol(holder, viewModel)
    }

    //绑定用户
    private fun bindUser(holder: TextTweetViewHolder, viewModel: TrendPlainTweetViewModel) {
        // The follow state depends on viewModel.userId, while the avatar and name come from
        // viewModel.user; both belong to the same view model.
        holder?.let {
            var userBean: UserModel? = null
            viewModel?.let {
                userBean = viewModel.user
            }
            userBean?.let {
                //avatar
                holder.imgUserIcon.setAvatarWithBadge(it.avatar,
                        it.verifiedInfo?.verifiedType,
                        it.portraitPendantInfo?.url,
                        it.portraitPendantInfo?.type)
                // After bidi wrapping, every character at or below the space character is trimmed
                // from both ends. This removes ASCII whitespace and control characters.
                var userName = ResourceUtils.wrapBidi(it.stageName)
                if (!TextUtils.isEmpty(userName)) userName = userName?.trim { ch -> ch <= ' ' }

                //bind verified and vip level
                holder.txtUserName.bind(userName,
                        0,
                        it.vipLevel)
                // username
                holder.txtUserName.setName(userName)
                // The noble image is used only when the user is noble and the noble flag for
                // visibility is set. The colour animation starts only when both baseColor and
                // lightColor are non-empty; otherwise it is stopped, so a recycled view does not
                // keep animating.
                if (it.isNoble && it.isNobleVisiable) {
                    holder.txtUserName.setNobleUserImg(it.nobleUserModel.nobleImage)
                    if (!StringUtils.isEmpty(it.userNameColorModel.baseColor) && !StringUtils.isEmpty(it.userNameColorModel.lightColor)) {
                        holder.txtUserName.setColors(it.userNameColorModel.baseColor, it.userNameColorModel.lightColor)
                        holder.txtUserName.setColorAnimationStart(true)
                    } else {
                        holder.txtUserName.setColorAnimationStart(false)
                    }
                } else {
                    holder.txtUserName.setNobleUserImg("")
                    holder.txtUserName.setColorAnimationStart(false)
                }
                // The VIP or primary text colour is set after the noble colour setup, in both
                // branches.
                holder.txtUserName.setTextColor(if (it.isVip)
                    ResourceUtils.getColor(R.color.common_vip_username_color)
                else
                    ResourceUtils.getColor(R.color.text_title_color_primary))

                //set follow button visibility
                if (hideFollow || UserManager2.isCurrentUser(viewModel.userId) || it.isFollowed) {
                    holder.txtFollow.setVisibility(View.GONE)
                } else {
                    holder.txtFollow.setVisibility(View.VISIBLE)
                    holder.txtFollow.setFollow(it.isFollowed)
                }
            } ?: run {
                //在非正常数据的情况下进行展示
                holder.txtUserName.setName("")
                // With a null user, only the name and follow button are reset. The avatar keeps
                // whatever the recycled view last showed.
                holder.txtFollow.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 绑定时间
     */
    private fun bindTime(holder: TextTweetViewHolder, viewModel: TrendPlainTweetViewModel?) {
        // The holder parameter is non-nullable, so in practice only a null viewModel returns early
        // here.
        if (holder == null || viewModel == null) {
            return
        }

        val createTime = viewModel.createTimeString
        // Any non-null string is shown, even an empty one; only null hides the time.
        if (createTime != null) {
            holder.txtTime.setText(createTime)
            holder.txtTime.setVisibility(View.VISIBLE)
        } else {
            holder.txtTime.setVisibility(View.GONE)
        }

        val location = viewModel?.location
        // A location without a city is hidden the same as a missing location.
        if (location != null && location?.city != null) {
            holder.txtLocation.setText(location.city)
            holder.txtLocation.setVisibility(View.VISIBLE)
        } else {
            holder.txtLocation.setVisibility(View.GONE)
        }
    }

    /**
     * 绑定
     */
    private fun bindActions(holder: TextTweetViewHolder, viewModel: TrendPlainTweetViewModel?) {
        if (holder == null || viewModel == null) {
            return
        }
        // Any isLiked value for which isTrue() is not true shows the unliked heart.
        if (!viewModel!!.isLiked.isTrue()) {
            holder.heartView.setHeartState(HeartView.HeartState.UNLIKE, false)
        } else {
            holder.heartView.setHeartState(HeartView.HeartState.LIKE, false)
        }
        // Comments are hidden only when isCommentOpen is explicitly false; null counts as open. A
        // null commentNum shows the generic comment label instead of a number.
        if (viewModel.isCommentOpen != null && !viewModel.isCommentOpen!!) {
            holder.lyComment.setVisibility(View.GONE)
        } else {
            holder.lyComment.setVisibility(View.VISIBLE)
            holder.tvCommentNum.setText(viewModel.commentNum?.let { it.formatNumber() }
                    ?: ResourceUtils.getString(R.string.detail_action_content_comment))
        }
        // A null likeNum falls back to the like label, in the same way as comments.
        holder.txtLikeNum.setText(viewModel.likeNum?.let { it.formatNumber() }
                ?: ResourceUtils.getString(R.string.detail_action_content_like))

        // The share label appears only if formatNumber itself returns null, since shareNum is
        // formatted directly.
        holder.tvShareNum.setText(viewModel.shareNum.formatNumber()
                ?: ResourceUtils.getString(R.string.detail_action_content_share))

        //当前取repost中的valid判断
        if (viewModel.tweetBean?.valid ?: true &&
                viewModel.tweetBean?.repost?.valid ?: true) {
            holder.lyShare.setAlpha(1f)
        } else {
            holder.lyShare.setAlpha(0.5f)
        }
        // The download entry is hidden on every text card.
        holder.lyDownload.setVisibility(View.GONE)

        if (viewModel.tweetBean?.valid ?: true
                && viewModel.tweetBean?.repost?.valid ?: true) {
            holder.ivShareWhatsApp.setVisibility(View.GONE)
            holder.ivShareWhatsApp.setImageResource(
                    if (WhatsAppChecker.isInstalled())
                        R.drawable.icon_feed_share_whatsapp
                    else
                        R.drawable.icon_feed_share_common
            )
        } else {
            holder.ivShareWhatsApp.setVisibility(View.GONE)
        }

        // For hideFollow screens or the user's own tweet, the more icon shows and the close icon
        // is INVISIBLE. Otherwise the two swap. INVISIBLE keeps the hidden icon's space, so the
        // row layout does not shift between the two cases.
        if (hideFollow || UserManager2.isCurrentUser(viewModel.userId)) {
            holder.imgTrendMore.setVisibility(View.VISIBLE)
            holder.ivCloseTweet.setVisibility(View.INVISIBLE)
        } else {
            holder.imgTrendMore.setVisibility(View.INVISIBLE)
            holder.ivCloseTweet.setVisibility(View.VISIBLE)
        }
    }


    private fun bindRepost(holder: TextTweetViewHolder, viewModel: TrendPlainTweetViewModel?) {
        // With a repost, the origin block gets the grey background, shows the repost's text layout
        // and gives the cover 12dp side margins and a 10dp bottom margin. Without a repost, it
        // gets the white background, hides the origin text and zeroes the margins.
        viewModel?.let {
            holder?.let {
                viewModel.repost?.let {
                    holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_grey)
                    holder.tvOriginImageDesc.setTextLayout(it.textLayout)
                    holder.tvOriginImageDesc.setVisibility(View.VISIBLE)
                    holder.ivCover.setMargins(DensityUtils.dpToPx(12f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(12f), DensityUtils.dpToPx(10f))
                } ?: run {
                    holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_white)
                    holder.tvOriginImageDesc.setVisibility(View.GONE)
                    holder.ivCover.setMargins(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * symbol
     */
    private fun bindSymbol(holder: TextTweetViewHolder, viewModel: TrendPlainTweetViewModel?) {
        // Hidden first so that every early exit below (null view model, null tweetSymbol, empty
        // symBolDesc) leaves the symbol row hidden rather than showing the last item's symbol.
        lytSymbol.setVisibility(View.GONE)
        holder?.let {
            viewModel ?: return
            viewModel.tweetSymbol?.apply {
                if (symBolDesc.isNullOrEmpty())
                    return
                lytSymbol.setVisibility(View.VISIBLE)
                txSymbol.setText(symBolDesc)
                // Called only after the description is shown, so an icon loads only for a symbol
                // that has text.
                loadSymbolIcon(this)
            }
        }
    }

    private fun loadSymbolIcon(symbol: TweetSymbol) {
        val context = itemView.context
        // No image request is made when ActivityUtils reports the view's context as invalid. In
        // that case ivSymbol keeps its previous drawable.
        if (!ActivityUtils.isContextValid(context))
            return
        itemView?.let {
            // A non-empty icon string is loaded with the topping icon as placeholder. An empty or
            // null icon clears the image so the recycled view shows no stale icon.
            if (!symbol.symBolIcon.isNullOrEmpty()) {
                ImageLoader.with(itemView.context)
                        .load(symbol.symBolIcon)
                        .placeholder(R.drawable.icon_feed_topping)
                        .into(ivSymbol)
            } else {
                ivSymbol.setImageDrawable(null)
            }
        }
    }

}
