/*
 * Shows the share screen for one recording, looked up by the "id" intent extra, after it has been
 * published. onCreate runs initData first, which loads the recording and the share items,
 * subscribes to share data and solo-jump info, and fetches an ad. initViews then draws the
 * background, grade, follow card and ad from the fields that initData filled. Rx work is
 * registered through addDisposable. Every exit goes through the overridden finish, which logs the
 * close and relaunches MainActivity with the publish bean.
 */
package com.lorrenia.quasato.share

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.keep.MagicAds
import com.mobimagic.adv.help.entity.AdvData
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.network.NetworkManager2
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.collapseHeight
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.view.glide.BlurTransformation
import com.lorrenia.quasato.magicad.AdvDataCache
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.magicad.track.AdTracker
import com.lorrenia.quasato.media.MediaTypes
import com.lorrenia.quasato.share.model.ShareRecordingRankModel
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout
import com.lorrenia.quasato.share.ui.ShareRecordShareHolder
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.ProfileUserNameView
import com.lorrenia.quasato.util.ActivityJumpUtil
import java.util.Random

class ShareRecordActivity : SMBaseActivity(), ShareRecordGridLayout.ShareItemListener {
    /**
     * Recording being shared, loaded from RecordingRepository in initData; when it is null the
     * screen finishes.
     */
    private var recordings: Recording? = null
    /**
     * Set once any share item is clicked; finish reports it through logShareClose.
     */
    private var isShared: Boolean = false
    /**
     * First ad returned for the mid_record_share slot. It is also kept in AdvDataCache under this
     * activity's hashCode until onDestroy.
     */
    private var advData: AdvData? = null
    /**
     * The "bean" extra. It decides the collab follow card and is passed back to MainActivity as
     * "publish_event" in finish.
     */
    private var publishRecord: PublishRecordBean? = null
    /**
     * Copied from the recording; updateGrade maps it to an icon and a percentage text.
     */
    private var grade: String? = ""

    /**
     * Invoked through ShareRecordShareHolder, which gets this activity as its callback. Nothing
     * happens unless the recording has a non-empty id, so the !! below cannot hit null. The click
     * shares with the item's typeId, marks the screen as shared, and logs the item's tag.
     */
    override fun onItemClick(model: ShareItemModel) {
        recordings?.let {
            if (it.recordingId != null && !TextUtils.isEmpty(it.recordingId)) {
                val shareParams = ShareManager.buildSessionShareParams(it)
                ShareManager2.shareRecording(this, recordings?.recordingId!!, model.typeId, shareParams)
                isShared = true
                ShareTracker.logRecordingClick(recordings?.recordingId, model.resolveTag(), recordings?.mediaType)
            }
        }
    }

    /**
     * All views come from activity_share_record; onCreate sets that layout before initData reads
     * any of them.
     */
    private val mBackgroundImg: ImageView by findView(R.id.share_bg_img)
    private val mTvDone: TextView by findView(R.id.tv_done)
    private val mTvNoGrade: TextView by findView(R.id.tv_no_grade)
    private val mIvGrade: ImageView by findView(R.id.iv_grade)
    private val mTvBetterThan: TextView by findView(R.id.tv_better_than)
    private val mShareHolder: ShareRecordShareHolder by findView(R.id.rl_share_holder)
    private val mRankParent: View by findView(R.id.share_record_rank)
    private val mIvRankCover: ImageView by findView(R.id.iv_share_rank_cover)
    private val mTvRankTitle: TextView by findView(R.id.tv_share_rank_title)
    private val mTvRankMessage: TextView by findView(R.id.tv_share_rank_message)
    private val mTvRankButton: TextView by findView(R.id.tv_share_rank_button)
    private val mFlAdContainer: FrameLayout by findView(R.id.fl_adcontainer_activity_share_record)
    private val mVOrginalSongCard by findView<View>(R.id.v_orginal_song_card_activity_share_record)
    private val mIvOrginalSongCover by findView<ImageView>(R.id.iv_cover_view_original_song_share)
    private val mTvOrginalSongReason by findView<TextView>(R.id.tv_recommend_reason_view_original_song_share)
    private val mTvOrginalSongOperation by findView<TextView>(R.id.tv_operation_view_original_song_share)
    private val mLytFollow by findView<LinearLayout>(R.id.share_record_follow)
    private val mFollowTitle by findView<TextView>(R.id.follow_title)
    private val mFollowUserAvater by findView<AvatarView>(R.id.follow_user_avatar)
    private val mFollowUserName by findView<ProfileUserNameView>(R.id.follow_user_name)
    private val mFollowBtn by findView<QuasaToButton>(R.id.follow_btn)

    /**
     * initData must run before initViews, because initViews reads recordings, grade, publishRecord
     * and advData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_record)
        initData()
        initViews()
    }

    fun initData() {
        val recordingId = intent.getStringExtra("id")
        publishRecord = intent.getParcelableExtra("bean")
        // Any exception from the lookup is treated the same as a missing recording.
        recordings = try {
            RecordingRepository.getInstance().findRecordingByRecordId(recordingId)
        } catch (ignore: Exception) {
            null
        }

        // Without a recording there is nothing to share; finish also relaunches MainActivity.
        if (recordings == null) {
            finish()
            return
        }

        grade = recordings?.grade
        if (!TextUtils.isEmpty(recordings?.recordingId)) {
            ShareManager.loadCachedShareInfo(recordings?.recordingId ?: "")
        }
        // Whether a rendered movie file exists decides whether video share targets survive the
        // filter below.
        val isAbleShareVideo = ShareFiles.isMovieFileExists(recordings?.songName, recordings?.recordingId)

        var existsSharedList = ShareHelper2.filterVideoShareItems(
            recordings?.isVideo ?: false,
            isAbleShareVideo,
            ShareManager.shareItems
        )

        // For users who have shared before, subList(3, size - 1).clear() keeps the first three
        // items and the last one. For example, [a,b,c,d,e,f] clears d and e, leaving [a,b,c,f].
        // With exactly 4 items the range is empty and nothing is removed.
        if (UserPrefs.getUserIsShared() && existsSharedList.size >= 4) {
            existsSharedList.subList(3, existsSharedList.size - 1).clear()
        }
        mShareHolder.bindRecording(recordings, existsSharedList)
        mShareHolder.setShareHolderCallback(this)
        // Logs the end of the strong-share flow and opens the song detail deep link for the
        // recording's song.
        mTvRankButton.setOnClickListener {
            ShareTracker.logStrongShareEnd()
            recordings?.let {
                val songId = it.songId
                val songName = it.songName
                UrlRouter.openUrl(this@ShareRecordActivity, DeepLinks.builder.songDetail(songId, songName))
            }
        }

        loadCover(recordings)

        // Shows the rank from the cached config first, or hides it when the config is null. The
        // subscription below then replaces it with each fresh emission.
        val shareConfig = ShareManager.getShareConfig()
        showRecordingRank(shareConfig?.shareRecordingRankModel)

        // Each emission refreshes the rank section and rebinds the share holder; errors go to
        // ShareRankErrorHandler.
        addDisposable(ShareHelper2.shareData
            .subscribe({ shareDataModel ->
                showRecordingRank(shareDataModel.shareRecordingRankModel)
                mShareHolder.bindShareData(shareDataModel)
            }, ShareRankErrorHandler))
        loadShareConfig()
        // The request is tracked once with no result flag, then again below with true or false
        // depending on whether any ad was returned.
        AdTracker.trackAdRequest(getSourceName(), getPage(), ResourceUtils.getInteger(R.integer.mid_record_share).toString())
        val data = MagicAdManager.getInstance()
            .getAdDataList(ResourceUtils.getInteger(R.integer.mid_record_share))
        // Only the first ad is used; the hashCode key matches the removal in onDestroy.
        if (data != null && data.size > 0) {
            AdTracker.trackAdRequest(
                getSourceName(),
                getPage(),
                ResourceUtils.getInteger(R.integer.mid_record_share).toString(),
                true
            )
            AdvDataCache.put(hashCode(), data[0])
            advData = data[0]
        } else {
            AdTracker.trackAdRequest(
                getSourceName(),
                getPage(),
                ResourceUtils.getInteger(R.integer.mid_record_share).toString(),
                false
            )
        }
        ShareTracker.logRecordingShow(recordings?.recordingId, recordings?.mediaType)
    }

    /**
     * Skips loading once the activity is finishing, so no image load is started for a closed
     * screen. The cover is drawn with 2dp rounded corners and a placeholder.
     */
    private fun loadCover(rec: Recording?) {
        if (!this@ShareRecordActivity.isActivityFinished()) {
            ImageLoader.with(this)
                .loadString(rec?.coverUrl)
                .transform(RoundedCorners(DensityUtils.dp2px(2f)))
                .placeholder(R.drawable.song_place_holder)
                .loadResourceId(R.drawable.song_place_holder)
                .centerCrop()
                .into(mIvRankCover)
        }
    }

    /**
     * A null model hides the whole rank section. An empty title or content leaves the text already
     * in the view. The method runs for the cached config and again for each stream emission, so
     * logStrongShareStart can fire more than once.
     */
    private fun showRecordingRank(rank: ShareRecordingRankModel?) {
        if (rank == null) {
            mRankParent.visibility = View.GONE
        } else {
            mRankParent.visibility = View.VISIBLE
            if (!rank.title.isNullOrEmpty()) {
                mTvRankTitle.text = rank.title
            }
            if (!rank.content.isNullOrEmpty()) {
                mTvRankMessage.text = rank.content
            }
            ShareTracker.logStrongShareStart()
        }

    }

    /**
     * The done button goes through the overridden finish. The background is the cover with
     * BlurTransformation applied.
     */
    fun initViews() {
        mTvDone.setOnClickListener { finish() }
        ImageLoader.with(this)
                .loadString(recordings?.coverUrl)
                .loadResourceId(R.drawable.song_place_holder)
                .transform(BlurTransformation(this@ShareRecordActivity, 50, 4))
                .into(mBackgroundImg)

        updateGrade()
        loadStartRecordingUser()
        showMagicAd()
    }

    /**
     * Routes back presses through finish, so they are logged and return to MainActivity like the
     * done button.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Drops the ad stored under this activity's hashCode in initData.
     */
    override fun onDestroy() {
        AdvDataCache.remove(hashCode())
        super.onDestroy()
    }

    /**
     * Asks for solo-jump info for the song with the "share" source. When isShow is false the
     * original-song card is left untouched. Otherwise the card shows the cover and a reason naming
     * the song, and its button opens model.h5Link or model.deepLink through SoloJumper. Errors go
     * to ShareConfigErrorHandler.
     */
    private fun loadShareConfig() {
        addDisposable(QuasaToApplication.getApplicationComponent().provideApiClient()
            .getSoloJumpInfo(recordings?.songId, "share")
            .subscribe({ model ->
                if (!model.isShow) return@subscribe
                mVOrginalSongCard.visibility = View.VISIBLE
                ImageLoader.with(this)
                    .loadString(recordings?.coverUrl)
                    .transform(RoundedCorners(DensityUtils.dp2px(2f)))
                    .placeholder(R.drawable.song_place_holder)
                    .loadResourceId(R.drawable.song_place_holder)
                    .centerCrop()
                    .into(mIvOrginalSongCover)
                mTvOrginalSongReason.text = getString(R.string.jump_solo_reason_share, recordings?.songName)
                mTvOrginalSongOperation.setOnClickListener {
                    SoloJumper.openLinkOrApp(this, model.h5Link, model.deepLink)
                }
            }, ShareConfigErrorHandler))
    }

    /**
     * Only collab-join recordings get a follow card. The starter user embedded in the bean is
     * preferred; otherwise the starter recording is fetched by startRecordingId. When that id is
     * null or empty, nothing is shown.
     */
    private fun loadStartRecordingUser() {
        if (MediaTypes.isCollabJoinType(publishRecord?.mediaType)) {
            if (publishRecord?.userStartRecording != null) {
                showFollowCard(publishRecord?.userStartRecording)
            } else {
                val startId = publishRecord?.startRecordingId
                if (startId.isNullOrEmpty()) return
                addDisposable(QuasaToApplication.getApplicationComponent()
                    .provideApiClient()
                    .getRecordingRx(startId)
                    .subscribe({
                        showFollowCard(it.startRecordingUser)
                    }, StartRecordingErrorHandler, {}))
            }
        }
    }

    /**
     * No card is shown for a null user, a user already followed, or the current user.
     */
    private fun showFollowCard(user: UserModel?) {
        if (user == null || user.isFollowed || UserManager2.isCurrentUser(user.userID)) return
        mLytFollow.visibility = View.VISIBLE
        mFollowTitle.text = ResourceUtils.getStringFormatted(R.string.share_follow_card_title, user.name)
        // The name is capped at 240, level and VIP badges are not clickable, and the name row is
        // centred; tapping the name or the avatar opens the profile.
        mFollowUserName.setNameMaxWidth(240f)
        mFollowUserName.bindData(user.name, user.userLevel, user.vipLevel,
            null, false, user.sId)
        mFollowUserName.setLevelClickable(false)
        mFollowUserName.setVipLevelClickable(false)
        mFollowUserName.setNameLytGravity(Gravity.CENTER_HORIZONTAL)
        mFollowUserName.setOnClickListener {
            ActivityJumpUtil.openProfileWithLog(this, user.userID, null)
        }
        mFollowUserAvater.loadUrl(user.avatar)
        mFollowUserAvater.setOnClickListener {
            ActivityJumpUtil.openProfileWithLog(this, user.userID, null)
        }
        // The verified badge appears only when verifiedInfo is present; otherwise it is hidden.
        if (user.verifiedInfo != null) {
            mFollowUserAvater.setVerifiedType(user.verifiedInfo?.verifiedType)
        } else {
            mFollowUserAvater.hideVerified()
        }
        setFollowButtonState(false, mFollowBtn)
        mFollowBtn.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // Taps do nothing without a userID. When offline, only a toast is shown. When
                // online, the button switches to FOLLOWING and stops taking taps before the
                // request starts, which blocks repeat follows.
                if (user.userID != null) {
                    if (NetworkManager2.isNetworkConnected()) {
                        setFollowButtonState(true, mFollowBtn)
                        addDisposable(UserManager2.followUser(getPage(), user.userID!!)
                            .subscribe({
                                // On success the card collapses from its current height over 250
                                // ms. On error the button returns to FOLLOW so the user can retry.
                                mLytFollow.collapseHeight(mLytFollow.height, 250L, null)
                                ToastUtils.showShort(R.string.follow_success)
                            }, {
                                setFollowButtonState(false, mFollowBtn)
                                ToastUtils.showShort(R.string.network_error)
                            }, {}))
                    } else {
                        ToastUtils.showShort(R.string.no_network_connection)
                    }
                }
            }
        })
    }

    /**
     * true shows FOLLOWING with taps disabled; false shows FOLLOW with taps enabled.
     */
    private fun setFollowButtonState(isFollow: Boolean, btn: QuasaToButton) {
        if (isFollow) {
            btn.text = ResourceUtils.getString(R.string.FOLLOWING)
            btn.setClickAble(false)
        } else {
            btn.text = ResourceUtils.getString(R.string.FOLLOW)
            btn.setClickAble(true)
        }
    }

    /**
     * Builds the ad card from the magic_ad_share layout only when initData found an ad. The card
     * gets the ad's button text and no subtitle. The container is cleared first, so it never holds
     * more than one card.
     */
    private fun showMagicAd() {
        advData ?: return
        val config = AdvCardConfig()
        val iAdvView = MagicAds.getAdCardView(this, advData, config, R.layout.magic_ad_share)
        if (iAdvView != null) {
            (iAdvView.itemView.findViewById<View>(R.id.tv_btn_desc_magic_ad_share) as? TextView)?.text =
                advData?.btnDesc
            (iAdvView.itemView.findViewById<View>(R.id.tv_subtitle_magic_ad_share) as? TextView)?.visibility =
                View.GONE
            iAdvView.itemView.findViewById<View>(R.id.ll_root_view_magic_ad)
                ?.setBackgroundResource(R.drawable.ad_white_fa_90_conner_bg)
            iAdvView.setItemData(advData, config)
            iAdvView.setItemBackground(0, ResourceUtils.getColor(R.color.magicad_white_fa_90), 5f)
            mFlAdContainer.removeAllViews()
            mFlAdContainer.addView(iAdvView.itemView)
        }
    }

    /**
     * Only "A++", "A+" and "A" map to an icon and a percentage text; any other grade, including
     * null or empty, takes the default branch. The grade views appear only if the percentage text
     * is non-empty. For example, "A+" with a non-empty percentage shows icon_grade_a_plus and the
     * formatted tip, and hides the no-grade text.
     */
    private fun updateGrade() {
        var gradeResId = -1
        var betterThanPercentStr = ""
        when (grade) {
            "A++" -> {
                gradeResId = R.drawable.icon_grade_a_plusplus
                betterThanPercentStr = ShareConstants.BundleKeys.getBetterThanPercentAPlusPlus()
            }
            "A+" -> {
                gradeResId = R.drawable.icon_grade_a_plus
                betterThanPercentStr = ShareConstants.BundleKeys.getBetterThanPercentAPlus()
            }
            "A" -> {
                gradeResId = R.drawable.recorderlib_icon_grade_a
                betterThanPercentStr = ShareConstants.BundleKeys.getBetterThanPercentA()
            }
            else -> showDefaultGrade()
        }

        if (gradeResId != -1 && !TextUtils.isEmpty(betterThanPercentStr)) {
            mIvGrade.visibility = View.VISIBLE
            mTvBetterThan.visibility = View.VISIBLE
            mTvNoGrade.visibility = View.GONE

            mIvGrade.setImageResource(gradeResId)
            mTvBetterThan.text = ResourceUtils.getStringFormatted(R.string.share_recording_grade_tip, betterThanPercentStr)
        }

    }

    /**
     * nextInt(3) yields 0 to 2, so share_recording_title needs at least three entries.
     */
    private fun showDefaultGrade() {
        mIvGrade.visibility = View.GONE
        mTvBetterThan.visibility = View.GONE
        mTvNoGrade.visibility = View.VISIBLE
        val index = Random().nextInt(3)
        mTvNoGrade.text = ResourceUtils.getStringArray(R.array.share_recording_title)[index]
    }

    /**
     * Every exit path comes through here. It logs whether anything was shared, then starts
     * MainActivity with CLEAR_TOP, action "publish_record" and the publish bean.
     */
    override fun finish() {
        ShareTracker.logShareClose(isShared)
        super.finish()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "publish_record"
        intent.putExtra("publish_event", publishRecord)
        startActivity(intent)
    }

    /**
     * Page name used for ad tracking and the follow request.
     */
    override fun getPage(): String = "strongshare"
    override fun getSourceName(): String = super.getSourceName()
}
