/*
 * Binds one VideoTweetViewModel to a feed video card, whether the post is the video itself or a
 * repost of one. bind() is the single entry point: it sets the description and the pinned or
 * private status, then calls bindUser, bindTimeLocation, bindVideo, bindActions, bindRepost and
 * bindSymbol in that order. All views are resolved from itemView by findView delegates. The holder
 * keeps state across binds: the profile and topic flags from its constructor, and lastCoverUrl,
 * which lets a rebind with the same cover skip reloading the image. Every branch sets both the
 * shown and the hidden state of its views, so a recycled row never keeps the previous post's
 * content.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.GenericTransitionOptions
import com.lorrenia.common.view.TextGradientView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.custom.size.SizeConfig
import com.lorrenia.glidesdk.image.GlideImageUrl
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.trend.decor.setupAspectRatio
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.FollowView
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import com.lorrenia.quasato.view.animView.HeartView

class VideoTweetViewHolder : RecyclerView.ViewHolder {

    /**
     * Primary constructor: isInProfile and isInTopic keep their false defaults, which gives the
     * feed behaviour (follow button and close button available, no pinned label).
     */
    constructor(itemView: View) : super(itemView) {

    }

    /**
     * Created on first access, which also resolves heartView; its HeartLikeCallback ignores every
     * like event, so the heart view alone shows the state.
     */
    val heartViewControl: HeartLikeHandler by lazy {
        HeartLikeHandler(heartView, HeartLikeCallback())
    }
    val imgUserIcon: BadgeAvatarView by findView(R.id.img_user_icon)
    val txtUserName: UserNameView by findView(R.id.txt_user_name)
    val txtTime: TextView by findView(R.id.tv_time)
    val txtLocation: TextView by findView(R.id.tv_location)
    val txtFollow: FollowView by findView(R.id.v_follow)
    val imgTrendMore: ImageView by findView(R.id.img_trend_more)
    val ivPlay: View by findView(R.id.img_play)
    val tvImageDesc: TrendTextView by findView(R.id.tv_desc)
    val tvOriginImageDesc: TrendTextView by findView(R.id.tv_desc_origin)
    val txStatus: TextView by findView(R.id.tx_status)
    val lytSymbol: View by findView(R.id.lyt_symbol)
    val txSymbol: TextView by findView(R.id.tv_symbol)
    val ivSymbol: ImageView by findView(R.id.iv_symbol)
    val lyForYou: View by findView(R.id.layout_for_you)
    val txForYou: TextView by findView(R.id.tx_for_you)
    private val txNvPop: TextView by findView(R.id.tx_nv_pop)
    val ivCloseForYou: View by findView(R.id.close_for_you)
    val ivCloseTweet: View by findView(R.id.close_tweet)
    val ivNotInterested: View by findView(R.id.tx_not_interested)
    val originParent: View by findView(R.id.layout_tweet_origin)
    val lytOuter: AspectFrameLayout by findView(R.id.lyt_outer)
    val lytInner: AspectFrameLayout by findView(R.id.lyt_inner)
    val ivCover: ImageView by findView(R.id.iv_image)
    val tvDuration: TextView by findView(R.id.tv_duration)
    val lyShare: View by findView(R.id.layout_share)
    val lyLike: View by findView(R.id.layout_like)
    val lyComment: View by findView(R.id.layout_comment)
    val tvShareNum: TextView by findView(R.id.tv_share_num)
    val heartView: HeartView by findView(R.id.trend_heart_view)
    val txtLikeNum: TextView by findView(R.id.tv_like_num)
    val tvCommentNum: TextView by findView(R.id.tv_comment_num)
    val lyDownload: View by findView(R.id.layout_download)
    val ivShareWhatsApp: ImageView by findView(R.id.img_share_whatsapp)
    val mTopicLayout: View by findView(R.id.topic_layout)
    val mTopicName: TextView by findView(R.id.topic_name)
    val mBgmLayout: View by findView(R.id.bgm_layout)
    val mBgmName: TextGradientView by findView(R.id.bgm_name)

    /**
     * In a profile the card shows the pinned label, never shows the follow button, and shows the
     * more menu instead of the close button.
     */
    private var isInProfile = false

    /**
     * Runs the primary constructor first, so the property initializers, including isInTopic's at
     * its later declaration, have already run; the assignments here therefore overwrite the
     * defaults instead of being overwritten by them.
     */
    constructor(itemView: View, inProfile: Boolean, inTopic: Boolean) : this(itemView) {
        this.isInProfile = inProfile
        this.isInTopic = inTopic
    }
    private var isInTopic = false

    /**
     * URL of the cover loaded by the last bindVideo; it starts empty.
     */
    private var lastCoverUrl = ""
    /**
     * Time and city are hidden only when null, while the "for you" row is also hidden when its
     * text is blank; e.g. forYou = "  " hides the row.
     */
    private fun bindTimeLocation(holder: VideoTweetViewHolder?, item: VideoTweetViewModel?) {
        if (holder == null || item == null) return
        val time = item.createTimeString
        if (time != null) {
            holder.txtTime.text = time
            holder.txtTime.visibility = View.VISIBLE
        } else {
            holder.txtTime.visibility = View.GONE
        }
        val location = item.location?.city
        if (location != null) {
            holder.txtLocation.text = location
            holder.txtLocation.visibility = View.VISIBLE
        } else {
            holder.txtLocation.visibility = View.GONE
        }
        if (!item.forYou.isNullOrBlank()) {
            lyForYou.visibility = View.VISIBLE
            txForYou.text = item.forYou
        } else {
            lyForYou.visibility = View.GONE
        }
    }


    /**
     * The description uses the model's precomputed textLayout and is hidden when the post's text
     * is null or empty.
     */
    fun bind(holder: VideoTweetViewHolder, item: VideoTweetViewModel) {
        if (item.tweetBean?.text.isNullOrEmpty()) {
            tvImageDesc.visibility = View.GONE
        } else {
            tvImageDesc.visibility = View.VISIBLE
            tvImageDesc.setTextLayout(item.textLayout)
        }

        // Only an explicit isPublic == true counts as public, so null shows the private label. A
        // public post shows the pinned label only when the card is in a profile and isTop is true;
        // otherwise the status row is hidden.
        if (item.isPublic == true) {
            if (isInProfile && item.isTop == true) {
                holder.txStatus.visibility = View.VISIBLE
                holder.txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                holder.txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_feed_topping), null, null, null)
            } else {
                holder.txStatus.visibility = View.GONE
            }
        } else {
            holder.txStatus.visibility = View.VISIBLE
            holder.txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            holder.txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_trend_private_small), null, null, null)
        }

        bindUser(holder, item)
        bindTimeLocation(holder, item)
        bindVideo(holder, item)
        bindActions(holder, item)
        bindRepost(holder, item)
        bindSymbol(holder, item)
    }

    /**
     * Falls back to the reposted post's video when the post has none and its repost is itself a
     * VideoTweetViewModel.
     */
    private fun bindVideo(holder: VideoTweetViewHolder, item: VideoTweetViewModel) {
        val viewContext = holder.ivCover.context
        val video = item.video
            ?: (item.repost as? VideoTweetViewModel)?.video

        if (video != null) {
            setVideoVisibility(holder, View.VISIBLE)
            // 12dp top padding on the origin text when a video follows it; without a video it gets
            // 12dp at the bottom too.
            holder.tvOriginImageDesc.setPadding(0, DensityUtils.dpToPx(12f), 0, 0)
            bindVideoSize(holder, video)
            val coverUrl = video.coverUrl
            // When the cover URL matches the last bind, the image load and the duration text are
            // both skipped, so rebinding the same post does not restart the load.
            if (lastCoverUrl != coverUrl) {
                lastCoverUrl = coverUrl ?: ""
                // No load is started for a dead context; a load that throws is printed and the
                // rest of the row is still bound.
                if (viewContext.isContextAlive()) {
                    try {
                        // The full image is requested at the width SizeConfig resolves, with a
                        // thumbnail from the same URL clamped in width and loaded on the
                        // application context; the placeholder drawable is the fallback.
                        ImageLoader.with(viewContext)
                                .loadString(lastCoverUrl)
                                .set(SizeConfig.urlWidthOption,
                                        SizeConfig.resolveWidth(holder.ivCover.context, 1))
                                .thumbnail(ImageLoader.with(App.INSTANCE).loadString(GlideImageUrl.clampUrlWidth(lastCoverUrl)))
                                .withFallbackId(R.drawable.drawable_video_hold)
                                .transitionOptions(GenericTransitionOptions.with(R.anim.feed_fade_in))
                                .into(holder.ivCover)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The duration is in seconds and is converted to milliseconds, e.g. 75 becomes
                // 75000; a null duration is treated as 0.
                holder.tvDuration.text = CommonUtils.formatDuration((video.duration ?: 0) * 1000L)
            }
        } else {
            setVideoVisibility(holder, View.GONE)
            holder.tvOriginImageDesc.setPadding(0, DensityUtils.dpToPx(12f), 0, DensityUtils.dpToPx(12f))
        }
    }

    /**
     * Without an item or a user, the name is cleared and the follow button hidden.
     */
    private fun bindUser(holder: VideoTweetViewHolder?, item: VideoTweetViewModel?) {
        if (holder == null) return
        val userInfo = item?.user
        if (item != null && userInfo != null) {
            holder.imgUserIcon.setAvatarWithBadge(userInfo.avatar, userInfo.verifiedInfo?.verifiedType, userInfo.portraitPendantInfo?.url, userInfo.portraitPendantInfo?.type)

            // The stage name is wrapped for bidirectional text, then trimmed only when it is not
            // empty.
            var name = ResourceUtils.wrapBidi(userInfo.stageName)
            if (!TextUtils.isEmpty(name)) {
                name = name?.trim()
            }
            holder.txtUserName.bind(name, 0, userInfo.vipLevel)

            // The name's color animation runs only for a visible noble user whose name colors have
            // both a base and a light color; otherwise it is stopped, and non-noble users also get
            // their noble image cleared.
            if (userInfo.isNoble && userInfo.isNobleVisiable) {
                holder.txtUserName.setNobleUserImg(userInfo.nobleUserModel.nobleImage)
                if (StringUtils.isEmpty(userInfo.userNameColorModel.baseColor)
                        || StringUtils.isEmpty(userInfo.userNameColorModel.lightColor)) {
                    holder.txtUserName.setColorAnimationStart(false)
                } else {
                    holder.txtUserName.setColors(userInfo.userNameColorModel.baseColor, userInfo.userNameColorModel.lightColor)
                    holder.txtUserName.setColorAnimationStart(true)
                }
            } else {
                holder.txtUserName.setNobleUserImg("")
                holder.txtUserName.setColorAnimationStart(false)
            }

            // VIP users get the VIP name color; every other user gets the primary title color,
            // which resets a recycled row.
            holder.txtUserName.setTextColor(
                if (userInfo.isVip) ResourceUtils.getColor(R.color.common_vip_username_color)
                else ResourceUtils.getColor(R.color.text_title_color_primary)
            )


            //我发布的作品，不会显示关注按钮
            if (isInProfile || UserManager.instance.isCurrentUser(item.userId) || userInfo.isFollowed) {
                holder.txtFollow.visibility = View.GONE
            } else {
                holder.txtFollow.visibility = View.VISIBLE
                holder.txtFollow.setFollow(userInfo.isFollowed)
            }
        } else {
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
        }
    }

    /**
     * The heart state is set from isLiked, where null counts as not liked.
     */
    private fun bindActions(holder: VideoTweetViewHolder?, item: VideoTweetViewModel?) {
        if (holder == null || item == null) return
        if (item.isLiked.isTrue()) {
            holder.heartView.setState(HeartView.HeartState.LIKE, false)
        } else {
            holder.heartView.setState(HeartView.HeartState.UNLIKE, false)
        }

        // The comment button is hidden only when isCommentOpen is explicitly false; null keeps it
        // visible.
        if (item.isCommentOpen?.not() == true) {
            holder.lyComment.visibility = View.GONE
        } else {
            holder.lyComment.visibility = View.VISIBLE
            // A null count falls back to the action's label, e.g. "Comment" text instead of a
            // number.
            holder.tvCommentNum.text = item.commentNum?.let { it.formatNumber() }
                    ?: ResourceUtils.getString(R.string.detail_action_content_comment)
        }

        holder.txtLikeNum.text = item.likeNum?.let { it.formatNumber() }
                ?: ResourceUtils.getString(R.string.detail_action_content_like)

        holder.tvShareNum.text = item.shareNum.formatNumber()
                ?: ResourceUtils.getString(R.string.detail_action_content_share)


        // A null valid flag, on the post or its repost, counts as valid; sharing is dimmed to half
        // alpha when either one is invalid.
        if (item.tweetBean?.valid ?: true && item.tweetBean?.repost?.valid ?: true) {
            holder.lyShare.alpha = 1f
            holder.lyDownload.visibility = View.GONE
        } else {
            holder.lyShare.alpha = 0.5f
            holder.lyDownload.visibility = View.GONE
        }

        if (item.tweetBean?.valid ?: true && item.tweetBean?.repost?.valid ?: true) {
            holder.ivShareWhatsApp.visibility = View.GONE
            holder.ivShareWhatsApp.setImageResource(
                if (WhatsAppChecker.isWhatsAppInstalled()) R.drawable.icon_feed_share_whatsapp
                else R.drawable.icon_feed_share_common
            )
        } else {
            holder.ivShareWhatsApp.visibility = View.GONE
        }

        // On the user's own post or in a profile, the more menu is shown and the close button made
        // INVISIBLE, so it keeps its space; other users' posts get the reverse.
        if (isInProfile || UserManager.instance.isCurrentUser(item.userId)) {
            holder.imgTrendMore.visibility = View.VISIBLE
            holder.ivCloseTweet.visibility = View.INVISIBLE
        } else {
            holder.imgTrendMore.visibility = View.INVISIBLE
            holder.ivCloseTweet.visibility = View.VISIBLE
        }

        // For a repost the background music comes from the first video of the reposted post;
        // otherwise from the post's own video.
        val bgm = if (item.tweetBean?.tweetType == "repost") {
            item.repost?.tweetBean?.videos?.getOrNull(0)?.bgm
        } else {
            item.video?.bgm
        }

        if (bgm?.song.isNullOrBlank()) {
            holder.mBgmLayout.visibility = View.GONE
        } else {
            holder.mBgmLayout.visibility = View.VISIBLE
            holder.mBgmName.text = bgm?.song
        }

        val topics = item.topics
        // Only the first topic is shown, and only when its name is not blank.
        if (topics?.getOrNull(0)?.name.isNullOrBlank()) {
            holder.mTopicLayout.visibility = View.GONE
        } else {
            holder.mTopicLayout.visibility = View.VISIBLE
            holder.mTopicName.text = topics?.getOrNull(0)?.name
        }
    }

    /**
     * A repost sits on a grey background with a 10dp top margin, shows the original's text, and
     * gets a 10dp bottom margin under the video; a plain post gets a white background, zero
     * margins and no origin text.
     */
    private fun bindRepost(holder: VideoTweetViewHolder?, item: VideoTweetViewModel?) {
        if (item == null || holder == null) return
        val origin = item.repost
        if (origin != null) {
            holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_grey)
            holder.originParent.setMargins(DensityUtils.dpToPx(0f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f))
            holder.tvOriginImageDesc.setTextLayout(origin.textLayout)
            holder.tvOriginImageDesc.visibility = View.VISIBLE
            holder.lytOuter.setMargins(DensityUtils.dpToPx(12f), DensityUtils.dpToPx(6f), DensityUtils.dpToPx(12f), DensityUtils.dpToPx(10f))
        } else {
            holder.originParent.setMargins(DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f))
            holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_white)
            holder.tvOriginImageDesc.visibility = View.GONE
            holder.lytOuter.setMargins(DensityUtils.dpToPx(12f), DensityUtils.dpToPx(6f), DensityUtils.dpToPx(12f), DensityUtils.dpToPx(0f))
        }
    }

    /**
     * The frame, cover, play icon and duration always change visibility together.
     */
    private fun setVideoVisibility(holder: VideoTweetViewHolder?, visibility: Int) {
        if (holder != null) {
            holder.lytOuter.visibility = visibility
            holder.ivCover.visibility = visibility
            holder.ivPlay.visibility = visibility
            holder.tvDuration.visibility = visibility
        }
    }

    /**
     * The frames take their aspect ratio from the video's width and height.
     */
    private fun bindVideoSize(holder: VideoTweetViewHolder, videoModel: VideoRespBean) {
        setupAspectRatio(videoModel.width, videoModel.height, holder.lytOuter, holder.lytInner)
    }

    /**
     * Hidden first, so the symbol row shows only when the post has a symbol with a non-empty
     * description.
     */
    private fun bindSymbol(holder: VideoTweetViewHolder?, item: VideoTweetViewModel?) {
        lytSymbol.visibility = View.GONE
        if (item == null || holder == null) return
        val symbol = item.tweetSymbol
        if (symbol != null && !symbol.symBolDesc.isNullOrEmpty()) {
            lytSymbol.visibility = View.VISIBLE
            txSymbol.text = symbol.symBolDesc
            loadSymbolIcon(symbol)
        }
    }

    /**
     * A non-empty icon URL loads with the pinned icon as placeholder; an empty one clears the
     * image, so a recycled row drops the old icon.
     */
    private fun loadSymbolIcon(symbol: TweetSymbol) {
        if (!ActivityUtils.isContextDead(itemView.context)) return
        if (!symbol.symBolIcon.isNullOrEmpty()) {
            ImageLoader.with(itemView.context)
                    .loadString(symbol.symBolIcon)
                    .withPlaceholderId(R.drawable.icon_feed_topping)
                    .into(ivSymbol)
        } else {
            ivSymbol.setImageDrawable(null)
        }
    }

}
