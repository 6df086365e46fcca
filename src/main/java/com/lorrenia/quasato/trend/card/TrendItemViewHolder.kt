/*
 * Binds one trend feed card from a TrendMusicBean onto views that are looked up lazily by id.
 * bindData is the only entry point. It calls private binders in a fixed order, and each binder
 * sets both visibility and content on the shared holder, so a recycled card is redrawn from the
 * new model. Two holder fields persist across binds: coverImageUrl skips reloading an unchanged
 * cover, and the isHidden and inTopic flags are given at construction. isHidden switches the card
 * to the owner-side layout, which hides the follow button, shows the more icon and allows the
 * pinned label.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contest.ContestManager
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.view.hashtag.TrendTextView
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.share.WhatsAppChecker
import com.lorrenia.quasato.trend.bean.TrendMusicBean
import com.lorrenia.quasato.trend.bean.TweetSymbol
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.FormatUtils
import com.lorrenia.quasato.view.animView.FollowView
import com.lorrenia.quasato.view.animView.HeartLikeHandler
import com.lorrenia.quasato.view.animView.HeartView

open class TrendItemViewHolder : RecyclerView.ViewHolder {

    /**
     * Last cover URL loaded into ivRecordingCover; loadCover compares against it so rebinding the
     * same recording does not restart the image request.
     */
    private var coverImageUrl: String = ""

    constructor(itemView: View) : super(itemView)

    /**
     * Secondary constructor that also sets the display flags; the single-argument constructor
     * leaves both false.
     */
    constructor(itemView: View, isHidden: Boolean, inTopic: Boolean) : this(itemView) {
        this.isHidden = isHidden
        this.inTopic = inTopic
    }

    /**
     * Created on first access and wired to heartView.
     */
    val heartViewControl: HeartLikeHandler by lazy {
        HeartLikeHandler(heartView, null)
    }

    /**
     * Each view is found by id through the findView delegate rather than in the constructor.
     */
    val imgUserIcon: BadgeAvatarView by findView(R.id.img_user_icon)
    val txtUserName: UserNameView by findView(R.id.txt_user_name)
    val tvLocation: TextView by findView(R.id.tv_location)
    val txtFollow: FollowView by findView(R.id.v_follow)
    val imgTrendMore: ImageView by findView(R.id.img_trend_more)
    val txtTime: TextView by findView(R.id.tv_time)
    val txStatus: TextView by findView(R.id.tx_status)

    val lytSymbol: View by findView(R.id.lyt_symbol)
    val txSymbol: TextView by findView(R.id.tv_symbol)
    val ivSymbol: ImageView by findView(R.id.iv_symbol)

    val lyForYou: View by findView(R.id.layout_for_you)
    val txForYou: TextView by findView(R.id.tx_for_you)
    val txNvPop: TextView by findView(R.id.tx_nv_pop)
    val ivCloseForYou: View by findView(R.id.close_for_you)
    val ivCloseTweet: View by findView(R.id.close_tweet)

    val txtRecordingDesc: TrendTextView by findView(R.id.tv_desc)
    val tvOriginImageDesc: TrendTextView by findView(R.id.tv_desc_origin)
    val originParent: View by findView(R.id.layout_tweet_origin)

    val musicParent: View by findView(R.id.layout_music_parent)
    val txtSongName: TextView by findView(R.id.txt_song_name)
    val txtPlayNum: TextView by findView(R.id.txt_play_num)
    val ivRecordingCover: ImageView by findView(R.id.img_recording_cover)
    val ivRecordingPlay: ImageView by findView(R.id.img_recording_play)
    val lyCollab: ViewGroup by findView(R.id.layout_trend_right_bottom)
    val ivCollabInvitedUserAvatar: ImageView by findView(R.id.img_collab_1)
    val ivCollabUserAvatar: ImageView by findView(R.id.img_collab_2)

    val lyLike: View by findView(R.id.layout_like)
    val lyComment: View by findView(R.id.layout_comment)
    val lyShare: View by findView(R.id.layout_share)
    val tvShareNum: TextView by findView(R.id.tv_share_num)

    val heartView: HeartView by findView(R.id.trend_heart_view)
    val txtLikeNum: TextView by findView(R.id.tv_like_num)
    val tvCommentNum: TextView by findView(R.id.tv_comment_num)
    val lyDownload: View by findView(R.id.layout_download)
    val ivShareWhatsApp: ImageView by findView(R.id.img_share_whatsapp)

    /**
     * Uses the same id as lyCollab, so both properties resolve to one view, and whichever
     * assignment runs last decides its visibility.
     */
    val collabLayout: View by findView(R.id.layout_trend_right_bottom)
    val btnSing: TextView by findView(R.id.btn_sing)
    val lytJoin: View by findView(R.id.lyt_join)
    val tvJoin: View by findView(R.id.tv_join)

    /**
     * When true, the follow button is never shown, the more icon replaces the close icon, and a
     * pinned public tweet gets the top label.
     */
    var isHidden: Boolean = false
    var inTopic: Boolean = false


    /**
     * Order matters: bindMusic resets btnSing and lyCollab through setActionVisibility,
     * updateJoinVisibility then decides lytJoin, and bindActions runs after bindMusic and hides
     * ivRecordingPlay for an invalid tweet, so its result is the one that sticks.
     */
    fun bindData(model: TrendMusicBean) {
        bindUserInfo(this, model)
        bindTimeAndLocation(this, model)
        bindSongName(this, model)
        bindMusic(this, model)
        updateJoinVisibility(this, model)
        bindActions(this, model)
        bindRepost(this, model)
        bindSymbol(this, model)
    }


    /**
     * Shows the join guide only for a locally added item whose recording is found in the
     * repository, is not an audio type, and for which ContestManager still allows the guide. Every
     * other path falls through to GONE.
     */
    private fun updateJoinVisibility(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (holder == null || data == null) return
        if (data.isLocalAddedItem) {
            data.music?.recording?.id?.let { recordId ->
                val recordings = RecordingRepository.getInstance().findRecordingByRecordId(recordId)
                if (recordings != null && !Recordings.isAudioType(recordings.getMediaType()) && ContestManager.shouldShowJoinGuide()) {
                    holder.lytJoin.visibility = View.VISIBLE
                    // Records that the guide was shown for this song, and return skips the GONE
                    // reset below.
                    ContestManager.markJoinGuideShown(recordings.getSongId())
                    return

                }
            }
        }
        holder.lytJoin.visibility = View.GONE
    }

    private fun bindUserInfo(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (holder == null || data == null) return

        // When user is null, the run block clears the name and hides the follow button instead.
        data.user?.let { userData ->
            holder.imgUserIcon.setAvatarWithBadge(userData.avatar, userData.verifiedInfo
                ?.verifiedType, userData.portraitPendantInfo?.url, userData.portraitPendantInfo?.type)

            // Binds the name with a level argument of 0 and starts the colour animation. The noble
            // branch below then decides whether it keeps running.
            holder.txtUserName.bind(ResourceUtils.wrapBidi(userData.stageName), 0, userData.vipLevel)
            holder.txtUserName.setColorAnimationStart(true)
            // A noble user gets the noble image, and gets the animation only when both baseColor
            // and lightColor are non-empty. Any other user gets an empty image and no animation.
            if (userData.isNoble && userData.isNobleVisiable) {
                holder.txtUserName.setNobleUserImg(userData.nobleUserModel.nobleImage)
                if (!StringUtils.isEmpty(userData.userNameColorModel.baseColor) && !StringUtils.isEmpty(
                        userData
                                .userNameColorModel.lightColor
                    )
                ) {
                    holder.txtUserName.setColors(
                        userData.userNameColorModel.baseColor,
                        userData.userNameColorModel.lightColor
                    )
                    holder.txtUserName.setColorAnimationStart(true)
                } else {
                    holder.txtUserName.setColorAnimationStart(false)
                }
            } else {
                holder.txtUserName.setNobleUserImg("")
                holder.txtUserName.setColorAnimationStart(false)
            }

            // VIP users get the VIP name colour; everyone else gets the primary title colour. This
            // is applied after the noble colours.
            holder.txtUserName.setTextColor(
                if (userData.isVip) ResourceUtils.getColor(R.color.common_vip_username_color) else ResourceUtils.getColor(
                    R.color.text_title_color_primary
                )
            )
            // The follow button appears only when isFollowed is exactly false. A null value hides
            // it, like true does.
            if (!isHidden && !UserManager2.isCurrentUser(data.userId) && userData.isFollowed == false) {
                holder.txtFollow.visibility = View.VISIBLE
                holder.txtFollow.setFollow(userData.isFollowed)
            } else {
                holder.txtFollow.visibility = View.GONE
            }
        } ?: kotlin.run {
            holder.txtUserName.setName("")
            holder.txtFollow.visibility = View.GONE
        }

    }

    private fun bindTimeAndLocation(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (holder == null || data == null) return

        // A null time string hides the time view. An empty one still shows it.
        data.createTimeString?.let { time ->
            holder.txtTime.text = time
            holder.txtTime.visibility = View.VISIBLE
        } ?: kotlin.run {
            holder.txtTime.visibility = View.GONE
        }

        // Missing location fields become empty strings, so showDistance picks distance first, then
        // city.
        val dis = data.location?.distance ?: ""
        val city = data.location?.city ?: ""
        showDistance(holder, dis, city)


        // isPublic null counts as not public and shows the private label. The top label needs the
        // tweet to be public, isHidden set and isTop true.
        if (data.isPublic == true) {
            if (isHidden && data.isTop == true) {
                holder.txStatus.visibility = View.VISIBLE
                holder.txStatus.text = ResourceUtils.getString(R.string.tweet_top)
                holder.txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.drawable.icon_feed_topping), null, null,
                    null
                )
            } else {
                holder.txStatus.visibility = View.GONE
            }
        } else {
            holder.txStatus.visibility = View.VISIBLE
            holder.txStatus.text = ResourceUtils.getString(R.string.tweet_private)
            holder.txStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.drawable.icon_trend_private_small), null, null,
                null
            )
        }

        // The for-you layout shows only for a non-blank string; null, empty or whitespace-only
        // text hides it.
        data.forYou?.let { forYou ->
            if (!forYou.isBlank()) {
                holder.lyForYou.visibility = View.VISIBLE
                holder.txForYou.text = data.forYou
            } else {
                holder.lyForYou.visibility = View.GONE
            }
        } ?: kotlin.run {
            holder.lyForYou.visibility = View.GONE
        }
    }

    private fun bindMusic(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (holder == null || data == null) return

        // Without a recording, the else branch hides the whole music action area through
        // setActionVisibility.
        if (data.theMusic?.recording != null) {
            // Resets btnSing to GONE and lyCollab to INVISIBLE before the rest of the binding
            // decides again.
            setActionVisibility(holder, View.VISIBLE)
            val recordingData = data.theMusic?.recording
            loadCover(holder, recordingData)
            // Builds the subtitle as grade, two spaces, duration, a middle dot, then the play
            // count. For example, grade present, duration 95 and views 3 give "grade  <95000 ms
            // formatted> · <plural plays string>".
            val stringBuilder = SpannableStringBuilder()
            val grade: String? = data.theMusic?.recording?.grade
            if (!grade.isNullOrEmpty()) {
                stringBuilder.append(
                    FormatUtils.formatGradeBold(
                        grade,
                        ResourceUtils.getColor(R.color.main_feed_title_grade_color), 12
                    )
                )
                stringBuilder.append("  ")
            }
            // Duration is treated as seconds and converted to milliseconds for formatDuration. A
            // null or zero duration omits the segment and its dot.
            val duration = data.theMusic?.recording?.duration ?: 0
            if (duration > 0) {
                stringBuilder.append(CommonUtils.formatDuration(duration * 1000L))
                    .append(" \u00B7 ")
            }

            // More than one view selects the plural string. Views of 1, 0 or null select the
            // singular string, with the formatted number, or "0" when formatting yields null.
            val playText =
                if ((recordingData?.views ?: 0) > 1) ResourceUtils.getStringFormatted(
                    R.string.trending_tweet_plays, recordingData?.views.formatNumber()
                        ?: "0"
                ) else ResourceUtils.getStringFormatted(
                    R.string.trending_tweet_play, recordingData?.views.formatNumber()
                        ?: "0"
                )

            stringBuilder.append(playText)
            holder.txtPlayNum.visibility = View.VISIBLE
            holder.txtPlayNum.text = ResourceUtils.wrapBidi(stringBuilder)
            bindPlayIcon(holder, recordingData?.id, recordingData?.is_public)
            // For a collab join, both avatars are loaded into 30 dp rounded images with a
            // cross-fade. Otherwise the collab area stays INVISIBLE, so it keeps its space in the
            // layout.
            if (recordingData?.isCollabJoin().isTrue()) {
                holder.lyCollab.visibility = View.VISIBLE
                ImageLoader.with(CommonUtils.getAppContext()).loadString(data.theMusic?.user?.avatar)
                    .placeholder(R.drawable.singer_place_holder).transform(RoundedCorners(DensityUtils.dpToPx(30f))).transition(DrawableTransitionOptions.withCrossFade())
                    .disallowHardwareConfig().into(holder.ivCollabUserAvatar)
                ImageLoader.with(CommonUtils.getAppContext()).loadString(data.theMusic?.invitedUserModel?.avatar)
                    .placeholder(R.drawable.singer_place_holder).transform(RoundedCorners(DensityUtils.dpToPx(30f))).transition(DrawableTransitionOptions.withCrossFade())
                    .disallowHardwareConfig().into(holder.ivCollabInvitedUserAvatar)
            } else {
                holder.lyCollab.visibility = View.INVISIBLE
            }
            // The button text switches to the join-collab label for an invite; the button's
            // visibility is left as setActionVisibility set it.
            recordingData?.apply {
                if (isCollabInvite) {
                    holder.btnSing.setText(R.string.join_collab)
                } else {
                    holder.btnSing.setText(R.string.SING)
                }
            }
        } else {
            setActionVisibility(holder, View.GONE)
        }
    }

    /**
     * Applies one visibility to the cover, play count, play icon and collab layout. The song name
     * is only hidden here, never shown, because bindSongName has already set it for the visible
     * case.
     */
    private fun setActionVisibility(holder: TrendItemViewHolder?, visibility: Int) {
        if (holder == null) return
        holder.ivRecordingCover.visibility = visibility
        holder.txtPlayNum.visibility = visibility
        holder.ivRecordingPlay.visibility = visibility
        if (visibility != View.VISIBLE) holder.txtSongName.visibility = visibility
        holder.btnSing.visibility = View.GONE
        holder.lyCollab.visibility = View.INVISIBLE
        holder.collabLayout.visibility = visibility
    }

    private fun bindActions(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (holder == null || data == null) return

        // A null or empty tweet text hides the description. Otherwise the view takes the
        // precomputed textLayout from the model rather than the raw text.
        data.tweetBean?.text.let {
            if (it.isNullOrEmpty()) {
                holder.txtRecordingDesc.visibility = View.GONE
            } else {
                holder.txtRecordingDesc.visibility = View.VISIBLE
                holder.txtRecordingDesc.setTextLayout(data.textLayout)
            }
        }

        // The heart state is set with false as the second argument, on every bind.
        data.isLiked.isTrue().let {
            if (it) holder.heartView.setHeartState(
                HeartView.HeartState.LIKE, false
            ) else holder.heartView.setHeartState(HeartView.HeartState.UNLIKE, false)
        }
        // A null likeNum shows the generic like label instead of a number.
        holder.txtLikeNum.text = data.likeNum?.let {
            data.likeNum.formatNumber()
        } ?: ResourceUtils.getString(R.string.detail_action_content_like)

        // Comments show unless either the tweet or its recording explicitly reports comments
        // closed; a null flag on either side counts as open.
        if ((data.isCommentOpen ?: true) && (data.music?.recordings
                ?.isCommentOpen() ?: true)
        ) {
            holder.lyComment.visibility = View.VISIBLE
            holder.tvCommentNum.text = data.commentNum?.run {
                data.commentNum.formatNumber()
            }
                ?: ResourceUtils.getString(R.string.detail_action_content_comment)
        } else {
            holder.lyComment.visibility = View.GONE
        }

        // Record tweets take the share count from the nested recording's sharesChannel; other
        // tweet types use shareNum. When formatting yields null, the share label is shown instead.
        val count: String = if (data.tweetType == "record") {
            data.tweetBean?.recoding?.recording?.sharesChannel.formatNumber()
                ?: ResourceUtils.getString(R.string.detail_action_content_share)
        } else {
            data.shareNum.formatNumber()
                ?: ResourceUtils.getString(R.string.detail_action_content_share)
        }
        holder.tvShareNum.text = count

        // A tweet counts as valid unless it or its repost reports valid == false. An invalid one
        // dims the share area to half opacity and hides the play icon set earlier by bindMusic.
        if (data.tweetBean?.valid ?: true && data.tweetBean?.repost?.valid ?: true
        ) {
            holder.lyShare.alpha = 1f
        } else {
            holder.lyShare.alpha = 0.5f
            holder.ivRecordingPlay.visibility = View.GONE
        }
        holder.lyDownload.visibility = View.GONE
        // WhatsApp
        if (data.tweetBean?.valid ?: true && data.tweetBean?.repost?.valid ?: true
        ) {
            holder.ivShareWhatsApp.visibility = View.GONE
            holder.ivShareWhatsApp.setImageResource(
                if (WhatsAppChecker.isInstalled()) R.drawable.icon_feed_share_whatsapp else R.drawable.icon_feed_share_common
            )
        } else {
            holder.ivShareWhatsApp.visibility = View.GONE
        }

        // more
        if (!isHidden && !UserManager2.isCurrentUser(data.userId)) {
            holder.imgTrendMore.visibility = View.INVISIBLE
            holder.ivCloseTweet.visibility = View.VISIBLE
        } else {
            holder.imgTrendMore.visibility = View.VISIBLE
            holder.ivCloseTweet.visibility = View.INVISIBLE
        }
    }



    private fun loadCover(holder: TrendItemViewHolder?, recordingData: RecordingBean?) {
        if (holder == null || recordingData == null) return
        // A null cover_image is stored as an empty string before loading. The song placeholder
        // shows until the image arrives.
        if (coverImageUrl != recordingData.cover_image) {
            coverImageUrl = recordingData.cover_image ?: ""
            ImageLoader.with(CommonUtils.getAppContext()).loadString(coverImageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.song_place_holder).into(holder.ivRecordingCover)
        }
    }

    /**
     * Always shows the big play icon; the id and visibility are not used.
     */
    private fun bindPlayIcon(holder: TrendItemViewHolder, id: String?, isPublic: Boolean?) {
        holder.ivRecordingPlay.setImageResource(R.drawable.icon_play_big)
    }

    private fun showDistance(
        holder: TrendItemViewHolder?, recordingDistance: String?,
        recordingLocation: String?
    ) {
        holder ?: return
        // Picks the distance when it is non-empty, else the city when non-empty, else an empty
        // string. For example, ("3km", "Paris") shows "3km", ("", "Paris") shows "Paris", and ("",
        // "") hides the view.
        var distance = if (TextUtils.isEmpty(recordingDistance)) if (TextUtils.isEmpty(recordingLocation)) "" else recordingLocation else recordingDistance
        if (distance?.isEmpty() != false) {
            holder.tvLocation.visibility = View.GONE
        } else {
            holder.tvLocation.visibility = View.VISIBLE
            holder.tvLocation.text = distance
        }
    }

    private fun bindSongName(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (holder == null || data == null) return

        // The song title comes from theMusic, and a missing title leaves the view INVISIBLE, so it
        // still takes its space.
        val songName = data.theMusic?.song?.title
        if (!songName.isNullOrEmpty()) {
            holder.txtSongName.visibility = View.VISIBLE
            holder.txtSongName.text = songName
        } else {
            holder.txtSongName.visibility = View.INVISIBLE
        }
    }

    private fun bindRepost(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        if (data == null || holder == null) return
        val repostInfo = data.repost
        // A repost gets grey backgrounds, a 10 dp top margin on the origin block, the original
        // text shown, and 12 dp side plus 10 dp bottom margins on the music block.
        repostInfo?.let { repost ->
            holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_grey)
            holder.musicParent.setBackgroundResource(R.drawable.common_item_music_bg_clicked_grey)

            holder.originParent.setMargins(
                                DensityUtils.dpToPx(0f),
                DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(0f),
                DensityUtils.dpToPx(0f)
            )
            holder.tvOriginImageDesc.setTextLayout(repost.textLayout)
            holder.tvOriginImageDesc.visibility = View.VISIBLE

            holder.musicParent.setMargins(
                                DensityUtils.dpToPx(12f),
                DensityUtils.dpToPx(0f),
                DensityUtils.dpToPx(12f),
                DensityUtils.dpToPx(10f)
            )
        } ?: kotlin.run {
            // A non-repost gets white backgrounds, no original text, and 2 dp side margins on the
            // music block. The origin block gets its 10 dp top margin only when the tweet text is
            // non-empty.
            holder.originParent.setBackgroundResource(R.drawable.common_item_bg_clicked_white)
            holder.musicParent.setBackgroundResource(R.drawable.common_item_music_bg_clicked_white)
            data.tweetBean?.text?.let {
                if (it.isNotEmpty()) {
                    holder.originParent.setMargins(
                                                DensityUtils.dpToPx(0f),
                        DensityUtils.dpToPx(10f),
                        DensityUtils.dpToPx(0f),
                        DensityUtils.dpToPx(0f)
                    )
                }
            }
            holder.tvOriginImageDesc.visibility = View.GONE
            holder.musicParent.setMargins(
                                DensityUtils.dpToPx(2f),
                DensityUtils.dpToPx(0f),
                DensityUtils.dpToPx(2f),
                DensityUtils.dpToPx(0f)
            )
        }
    }

    private fun bindSymbol(holder: TrendItemViewHolder?, data: TrendMusicBean?) {
        // The symbol row is hidden before any early return, so a recycled card never keeps the
        // previous tweet's symbol.
        lytSymbol.visibility = View.GONE
        if (data == null || holder == null) return
        val tweetSymbol: TweetSymbol? = data.tweetSymbol
        tweetSymbol?.let { symbol ->
            if (!symbol.symBolDesc.isNullOrEmpty()) {
                lytSymbol.visibility = View.VISIBLE
                txSymbol.text = symbol.symBolDesc
                this.loadSymbolIcon(symbol)
            }
        }
    }

    private fun loadSymbolIcon(it: TweetSymbol) {
        // Skips loading when the view's context is no longer valid, for example a finishing
        // activity. The icon then keeps its previous image.
        if (!ActivityUtils.isContextValid(itemView.context)) return
        // An empty icon starts no request and clears the previous image from ivSymbol.
        if (!it.symBolIcon.isNullOrEmpty()) {
            ImageLoader.with(itemView.context).loadString(it.symBolIcon)
                .placeholder(R.drawable.icon_feed_topping)
                .into(ivSymbol)
        } else {
            ivSymbol.setImageDrawable(null)
        }
    }

}
