/*
 * Fills one recycled feed card from a TrendImageTweetViewModel. bind sets the description, for-you
 * banner and status label itself, then calls helpers in a fixed order: user header, time and
 * location, images, action bar, repost frame and symbol strip. Views resolve lazily through
 * findView delegates, so each lookup runs on first access and is reused on later rebinds. The
 * hideTop flag is shared state read by the status, follow and more/close decisions. Nearly every
 * branch sets visibility explicitly, so state left by the previous tweet on a recycled row is
 * overwritten.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.formatLong
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.framework.utils.ext.setWidth
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.element.ImagesElement
import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.trend.TrendSwitch
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.FollowView
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import com.lorrenia.quasato.view.animView.HeartView

/**
 * The primary constructor leaves hideTop false; only the secondary constructor can set it.
 */
class TweetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var hideTop: Boolean = false

    constructor(itemView: View, hide: Boolean) : this(itemView) {
        hideTop = hide
    }

    /**
     * Built on first access, casting heartView to HeartLikeHandler.LikeStateHandler, so HeartView
     * must implement that interface or the first access throws ClassCastException.
     */
    val heartViewControl: HeartLikeHandler by lazy {
        HeartLikeHandler(heartView as HeartLikeHandler.LikeStateHandler, object : HeartLikeHandler.LikeCallback {
            override fun onLikeChanged(isLike: Boolean) {

            }

            override fun onLikeRollback(isLike: Boolean) {

            }

            override fun onLikeSynced(isLike: Boolean) {

            }

        })
    }


    /**
     * The description, for-you and status views are written on this instance, while the helpers
     * write through holder, so the card is consistent only when holder is this same object.
     */
    fun bind(holder: TweetViewHolder, tweetModel: TrendImageTweetViewModel) {

        // TextUtils.isEmpty treats null as empty, so a missing tweetBean or null text hides the
        // description just like an empty string.
        if (TextUtils.isEmpty(tweetModel.tweetBean?.text)) {
            tvImageDesc.visibility = View.GONE
        } else {
            tvImageDesc.visibility = View.VISIBLE
            tvImageDesc.setTextLayout(tweetModel.textLayout)
        }

        // isNullOrBlank also hides a whitespace-only banner text.
        if (tweetModel.forYou.isNullOrBlank()) {
            lyForYou.visibility = View.GONE
        } else {
            lyForYou.visibility = View.VISIBLE
            txForYou.text = tweetModel.forYou
        }

        // Only an explicit true counts as public, so a null isPublic shows the private label. A
        // public tweet shows the top label only when hideTop and isTop are both true; for example,
        // hideTop false with isTop true hides the label.
        if (tweetModel.isPublic == true) {
            if (hideTop && tweetModel.isTop == true) {
                txStatus.visibility = View.VISIBLE
                txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                // The relative call places the icon at the start side, so it moves to the right in
                // right-to-left layouts.
                txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_feed_topping), null, null, null)
            } else {
                txStatus.visibility = View.GONE
            }
        } else {
            txStatus.visibility = View.VISIBLE
            txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_trend_private_small), null, null, null)
        }



        // bindImages must run before bindRepost, because bindRepost sets coverParent's margins
        // last and overrides the side margins adjustImageSize applied.
        bindUser(holder, tweetModel)
        bindTimeAndLocation(holder, tweetModel)
        bindImages(holder, tweetModel)
        bindActions(holder, tweetModel)
        bindRepost(holder, tweetModel)
        bindSymbol(holder, tweetModel)

    }

    /**
     * A null createTimeString hides the time, but an empty string still leaves the view visible
     * with no text.
     */
    private fun bindTimeAndLocation(holder: TweetViewHolder, tweetModel: TrendImageTweetViewModel) {
        val createTime = tweetModel.createTimeString
        if (createTime != null) {
            holder.txtTime.text = createTime
            holder.txtTime.visibility = View.VISIBLE
        } else {
            holder.txtTime.visibility = View.GONE
        }

        // A null location or a null city both hide the location label.
        val city = tweetModel.location?.city
        if (city != null) {
            holder.txtLocation.text = city
            holder.txtLocation.visibility = View.VISIBLE
        } else {
            holder.txtLocation.visibility = View.GONE
        }

    }

    /**
     * Falls back to the repost's images only when its own list is null, not when it is empty. A
     * repost that is not a TrendImageTweetViewModel yields null through as?, which hides the image
     * block.
     */
    private fun bindImages(holder: TweetViewHolder, tweetModel: TrendImageTweetViewModel) {
        var images = tweetModel.images
        if (images == null) {
            images = (tweetModel.repost as? TrendImageTweetViewModel)?.images
        }
        if (images != null && !images.isEmpty()) {
            coverParent.visibility = View.VISIBLE
            // The first image alone decides orientation, even when several images are shown.
            adjustImageSize(images.size == 1, TrendSwitch.isTrendMode(), images[0])
            coverParent.setData(images)
        } else {
            coverParent.visibility = View.GONE
        }
    }

    /**
     * Changes the layout only in trend mode, leaving earlier widths in place otherwise. Example:
     * 1080px screen at density 3 gives 72px for 24dp and maxWidth 1008; a single vertical image
     * gets 504, a single horizontal one 672, and several images 1008.
     */
    private fun adjustImageSize(singlePhoto: Boolean, isTestCardType: Boolean, firstImage: ImageRespBean) {
        val container = coverParent
        if (isTestCardType) {
            // A square image (width equal to height) counts as horizontal and gets the two-thirds
            // width.
            val isVertialImage = firstImage.width < firstImage.height
            val maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(24f)
            // Requires coverParent's parent to be a LinearLayout, otherwise the cast throws
            // ClassCastException.
            val lp = container.getLayoutParams() as LinearLayout.LayoutParams
            lp.marginStart = DensityUtils.dpToPx(12f)
            lp.marginEnd = DensityUtils.dpToPx(12f)
            container.setLayoutParams(lp)
            if (singlePhoto) {
                // Integer math multiplies before dividing, so 1008 * 2 / 3 gives exactly 672
                // without an early truncation to zero.
                container.setWidth(if (isVertialImage) maxWidth * 1 / 2 else maxWidth * 2 / 3)
            } else {
                container.setWidth(maxWidth)
            }
        }

    }

    /**
     * A null holder returns without changes; a null tweetModel reaches the no-user branch and
     * clears the name.
     */
    private fun bindUser(holder: TweetViewHolder?, tweetModel: TrendImageTweetViewModel?) {
        if (holder == null) {
            return
        }
        val user = tweetModel?.user
        if (user != null) {
            holder.imgUserIcon.setAvatarWithBadge(user.avatar, user.verifiedInfo?.verifiedType, user.portraitPendantInfo?.url, user.portraitPendantInfo?.type)//pendant
            // The bidi-wrapped name is trimmed of every character at or below a space, including
            // control characters, and only when it is non-empty.
            var name: CharSequence? = ResourceUtils.wrapBidi(user.stageName)
            if (!TextUtils.isEmpty(name)) {
                name = name?.trim { it <= ' ' }
            }
            holder.txtUserName.bind(name, 0, user.vipLevel)

            // Noble styling needs both isNoble and isNobleVisiable. The color animation also needs
            // both base and light colors to be non-empty.
            if (user.isNoble && user.isNobleVisiable) {
                holder.txtUserName.setNobleUserImg(user.nobleUserModel.nobleImage)
                if (!StringUtils.isEmpty(user.userNameColorModel.baseColor) && !StringUtils.isEmpty(user.userNameColorModel.lightColor)) {
                    holder.txtUserName.setColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                    holder.txtUserName.setColorAnimationStart(true)
                } else {
                    holder.txtUserName.setColorAnimationStart(false)
                }
            } else {
                // Resets the noble image and animation so a recycled row does not keep the
                // previous user's styling.
                holder.txtUserName.setNobleUserImg("")
                holder.txtUserName.setColorAnimationStart(false)
            }
            holder.txtUserName.setTextColor(if (user.isVip)
                ResourceUtils.getColor(R.color.common_vip_username_color)
            else
                ResourceUtils.getColor(R.color.text_title_color_primary))
            // Follow is hidden under hideTop, for the current user's own tweet, or when already
            // followed, so setFollow in the else branch always receives false.
            if (hideTop || UserManager2.isCurrentUser(tweetModel.userId) || user.isFollowed) {
                holder.txtFollow.visibility = View.GONE
            } else {
                holder.txtFollow.visibility = View.VISIBLE
                holder.txtFollow.setFollow(user.isFollowed)
            }
        } else {
            // Without a user, only the name and follow button are reset, and the avatar keeps
            // whatever image it had.
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
        }

    }

    private fun bindActions(holder: TweetViewHolder?, tweetModel: TrendImageTweetViewModel?) {
        if (holder == null || tweetModel == null) {
            return
        }
        if (tweetModel.isLiked.isTrue()) {
            holder.heartView.setState(HeartView.HeartState.LIKE, false)
        } else {
            holder.heartView.setState(HeartView.HeartState.UNLIKE, false)
        }
        // 每个按钮是否显示
        val isCommentOpen = tweetModel.isCommentOpen
        // Only an explicit false hides the comment button; null keeps it shown.
        if (isCommentOpen != null && !isCommentOpen) {
            holder.lyComment.visibility = View.GONE
        } else {
            // 显示评论按钮
            holder.lyComment.visibility = View.VISIBLE
            // A null comment count shows the generic comment label instead of a number.
            holder.tvCommentNum.text = tweetModel.commentNum?.let { it.formatNumber() } ?: ResourceUtils.getString(R.string.detail_action_content_comment)
        }
        holder.tvShareNum.text = tweetModel.shareNum.formatNumber() ?: ResourceUtils.getString(R.string.detail_action_content_share)
        // A null like count shows the generic like label instead of a number.
        holder.txtLikeNum.text = tweetModel.likeNum?.let { it.formatNumber() } ?: ResourceUtils.getString(R.string.detail_action_content_like)
        // 显示降低透明度
        if (tweetModel.tweetBean?.valid != false && tweetModel.tweetBean?.repost?.valid != false) {
            holder.lyShare.alpha = 1.0f
        } else {
            holder.lyShare.alpha = 0.5f
        }

        if (tweetModel.images != null && tweetModel.images?.size == 1) {
            // 单图 隐藏下载
            holder.lyDownload.visibility = View.GONE
        } else {
            holder.lyDownload.visibility = View.GONE
        }

        if (tweetModel.tweetBean?.valid == false || tweetModel.tweetBean?.repost?.valid == false) {
            holder.ivShareWhatsApp.visibility = View.GONE
        } else {
            holder.ivShareWhatsApp.visibility = View.GONE
            holder.ivShareWhatsApp.setImageResource(if (WhatsAppChecker.isInstalled())
                R.drawable.icon_feed_share_whatsapp
            else
                R.drawable.icon_feed_share_common)
        }
        // Exactly one of the more and close buttons is visible. INVISIBLE rather than GONE keeps
        // the hidden one's space, so the header layout does not shift between rows.
        if (hideTop || UserManager2.isCurrentUser(tweetModel.userId)) {
            holder.imgTrendMore.visibility = View.VISIBLE
            holder.ivCloseTweet.visibility = View.INVISIBLE
        } else {
            holder.imgTrendMore.visibility = View.INVISIBLE
            holder.ivCloseTweet.visibility = View.VISIBLE
        }
        // Only the first topic is shown. A null list, an empty list or a blank name hides the
        // topic row.
        val topicName = tweetModel.topics?.firstOrNull()?.name
        if (topicName.isNullOrBlank()) {
            holder.mTopicLayout.visibility = View.GONE
        } else {
            holder.mTopicLayout.visibility = View.VISIBLE
            holder.mTopicName.text = topicName
        }
    }

    /**
     * A reposted tweet gets a grey frame with a 10dp top gap. A plain tweet gets a white
     * background and zero margins.
     */
    private fun bindRepost(holder: TweetViewHolder?, tweetModel: TrendImageTweetViewModel?) {
        if (tweetModel == null || holder == null) {
            return
        }
        val repost = tweetModel.repost
        if (repost != null) {
            holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_grey)
            holder.originParent.setMargins(DensityUtils.dpToPx(0f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f))
            holder.tvOriginImageDesc.setTextLayout(repost.textLayout)
            val tweetBean = repost.tweetBean
            // Requires valid to be exactly true. A missing bean, false or null adds a 10dp bottom
            // margin under the origin text instead of 0.
            if (tweetBean != null && tweetBean.valid == true)
                holder.tvOriginImageDesc.setMargins(DensityUtils.dpToPx(12f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(12f), DensityUtils.dpToPx(0f))
            else
                holder.tvOriginImageDesc.setMargins(DensityUtils.dpToPx(12f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(12f), DensityUtils.dpToPx(10f))
            holder.tvOriginImageDesc.visibility = View.VISIBLE

            // The 12dp side margins here match those adjustImageSize sets in trend mode. In the
            // plain branch below, the sides become 0 whatever adjustImageSize set.
            holder.coverParent.setMargins(DensityUtils.dpToPx(12f), DensityUtils.dpToPx(6f), DensityUtils.dpToPx(12f), DensityUtils.dpToPx(10f))

        } else {
            holder.originParent.setMargins(DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f))
            holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_white)
            holder.tvOriginImageDesc.visibility = View.GONE
            holder.coverParent.setMargins(0, DensityUtils.dpToPx(6f), 0, 0)
        }
    }

    private fun bindSymbol(holder: TweetViewHolder?, tweetModel: TrendImageTweetViewModel?) {
        // Hiding first makes every early return leave the strip hidden on a recycled row.
        lytSymbol.visibility = View.GONE
        if (tweetModel == null || holder == null) {
            return
        }
        val tweetSymbol = tweetModel.tweetSymbol
        // An empty description hides the strip even when an icon URL is present.
        if (tweetSymbol == null || TextUtils.isEmpty(tweetSymbol.symBolDesc)) {
            return
        }
        lytSymbol.visibility = View.VISIBLE
        txSymbol.text = tweetSymbol.symBolDesc
        loadSymbolIcon(tweetSymbol)
    }

    private fun loadSymbolIcon(tweetSymbol: TweetSymbol) {
        if (!ActivityUtils.isContextDead(itemView.context)) {
            return
        }
        // An empty icon URL clears the image, so a recycled row does not show the previous tweet's
        // icon.
        if (TextUtils.isEmpty(tweetSymbol.symBolIcon)) {
            ivSymbol.setImageDrawable(null)
            return
        }
        // The topping icon shows as placeholder until the remote icon finishes loading.
        ImageLoader.with(itemView.context).load(tweetSymbol.symBolIcon)
                .placeholder(R.drawable.icon_feed_topping)
                .into(ivSymbol)
    }


    // 头像 昵称 关注
    val imgUserIcon: BadgeAvatarView by findView(R.id.img_user_icon)
    val txtUserName: UserNameView by findView(R.id.txt_user_name)
    val txtFollow: FollowView by findView(R.id.v_follow)
    val imgTrendMore: ImageView by findView(R.id.img_trend_more)  // tweet 更多按钮

    val txtTime: TextView by findView(R.id.tv_time) // 发布时间   --
    val txtLocation: TextView by findView(R.id.tv_location)  // 位置    --

    val tvImageDesc: TrendTextView by findView(R.id.tv_desc)   // 描述    --
    val tvOriginImageDesc: TrendTextView by findView(R.id.tv_desc_origin)   // 描述    --

    val txStatus: TextView by findView(R.id.tx_status) // tweet状态

    val lytSymbol: View by findView(R.id.lyt_symbol)
    val txSymbol: TextView by findView(R.id.tv_symbol) // tweet symbol
    val ivSymbol: ImageView by findView(R.id.iv_symbol) // tweet symbol icon

    val lyForYou: View by findView(R.id.layout_for_you) // for you 文案
    val txForYou: TextView by findView(R.id.tx_for_you) // for you 文案
    /**
     * Private, and read by none of the bind methods shown.
     */
    private val txNvPop: TextView by findView(R.id.tx_nv_pop)// for you item本身的文案
    val ivCloseForYou: View by findView(R.id.close_for_you) // 关闭 for you 按钮
    val ivCloseTweet: View by findView(R.id.close_tweet) // 关闭 tweet 按钮
    val ivNotInterested: View by findView(R.id.tx_not_interested)

    val originParent: View by findView(R.id.layout_tweet_origin)// 嵌套tweet
    /**
     * Sized by adjustImageSize, filled by bindImages, and given its final margins by bindRepost.
     */
    val coverParent: ImagesElement by findView(R.id.ele_images)
    // action like share comment
    val lyLike: View by findView(R.id.layout_like)
    val lyComment: View by findView(R.id.layout_comment)
    val lyShare: View by findView(R.id.layout_share)
    val tvShareNum: TextView by findView(R.id.tv_share_num)
    /**
     * Set directly by bindActions and also wrapped by heartViewControl, so both act on the same
     * view.
     */
    val heartView: HeartView by findView(R.id.trend_heart_view)
    val txtLikeNum: TextView by findView(R.id.tv_like_num)
    val tvCommentNum: TextView by findView(R.id.tv_comment_num)
    val lyDownload: View by findView(R.id.layout_download)
    val ivShareWhatsApp: ImageView by findView(R.id.img_share_whatsapp)
    val mTopicLayout: View by findView(R.id.topic_layout)
    val mTopicName: TextView by findView(R.id.topic_name)
}
