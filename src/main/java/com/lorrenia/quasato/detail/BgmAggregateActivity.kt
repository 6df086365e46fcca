/*
 * Shows the detail page of one background-music track: the id comes from the launch intent, the
 * presenter loads the track, and showDetail fills the header, tabs and buttons. ContentContainer
 * switches between loading, warning and content, and tapping the warning refreshes with the same
 * id. The collapsing app bar sets the toolbar's opacity, title, back icon and status-bar mode. The
 * favor and shoot buttons first pass a login dialog and act only when its result's now flag is
 * true. The track's owner can rename it in a BgmModifyFragment laid over the content, and back
 * press closes that fragment first.
 */
package com.lorrenia.quasato.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.util.BgmSongConverter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.App
import com.lorrenia.framework.base.PageLifecycleAware
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.tabs.TabPagerAdapter
import com.lorrenia.quasato.detail.bean.BgmDetailResponse
import com.lorrenia.quasato.detail.presenter.DetailInfoView
import com.lorrenia.quasato.detail.exhibit2.BgmDetailPresenter
import com.lorrenia.quasato.detail.ui.BgmModifyFragment
import com.lorrenia.quasato.general.bean.BgmSongBean
import com.lorrenia.quasato.general.view.span.ClickableImageSpan
import com.lorrenia.quasato.general.view.span.ClickableMovementMethod
import com.lorrenia.quasato.general.view.glide.BlurTransformation
import com.lorrenia.quasato.lofter.post.CapturePostLogger
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.FormatUtils

/**
 * 曲库集合页面
 */
class BgmAggregateActivity : PresenterActivity<BgmDetailPresenter, DetailInfoView>(), DetailInfoView {
    private val vpList: ViewPager by bindView(R.id.vp_list)
    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val ablBgmAggregate: AppBarLayout by bindView(R.id.abl_bgm_aggregate)
    private val ibPublish: FloatingActionButton by bindView(R.id.ib_publish)
    private val tlList: SlidingTabLayout by bindView(R.id.tl_list)
    private val tvName: TextView by bindView(R.id.tv_name)
    private val tvArtist: TextView by bindView(R.id.tv_artist)
    private val tvTitleName: TextView by bindView(R.id.tv_title_name)
    private val ivHead: ImageView by bindView(R.id.iv_head)
    private val ivHeadTransform: ImageView by bindView(R.id.iv_head_transform)
    private val ivPlay: ImageView by bindView(R.id.iv_play)
    private val imbBackward: ImageView by bindView(R.id.imb_backward)
    private val vTitleBackground: View by bindView(R.id.v_background)
    private val tvAddToFavorites: TextView by bindView(R.id.tv_add_to_favorites)
    private val tvLikeNum: TextView by bindView(R.id.tv_like_num)
    private val mDivider: View by bindView(R.id.v_underline)

    /**
     * launch writes the id as a string extra, so it is parsed back here; a missing or non-numeric
     * extra gives 0L. Being lazy, it is read from the intent on first use.
     */
    private val bgmId: Long by lazy { intent.getStringExtra("id")?.toLongOrNull() ?: 0L }
    /**
     * Shared by onResume, onPause and showDetail; it gets its tabs only when showDetail receives
     * at least one tab.
     */
    private val pagerAdapter: TabPagerAdapter by lazy { TabPagerAdapter(supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bgm_aggregate)
        initViews()
    }

    override fun getPage(): String {
        return "bgm_video"
    }

    /**
     * Tells the visible tab's fragment it is shown; the as? cast with ?. skips fragments that are
     * null or not PageLifecycleAware.
     */
    override fun onResume() {
        super.onResume()
        (pagerAdapter.getFragment(vpList.currentItem) as? PageLifecycleAware)?.onPageResumed()
    }

    /**
     * The visible tab is told it is left before super.onPause runs.
     */
    override fun onPause() {
        (pagerAdapter.getFragment(vpList.currentItem) as? PageLifecycleAware)?.onPageLeft()
        super.onPause()
    }

    /**
     * Reading bgmId here resolves the lazy id from the intent.
     */
    override fun createPresenter(): BgmDetailPresenter = BgmDetailPresenter(bgmId)

    /**
     * 初始化view
     */
    private fun initViews() {
        contentContainer.setWarningClickListener {
            presenter().refresh(bgmId)
        }
        vpList.adapter = pagerAdapter
        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
        ablBgmAggregate.addOnOffsetChangedListener { _, verticalOffset ->
            updateToolbarAlpha(verticalOffset)
        }
        ibPublish.setOnClickListener {

        }
        imbBackward.setOnClickListener {
            onBackPressed()
        }
        tvName.movementMethod = ClickableMovementMethod()
    }

    /**
     * 修改toolbar透明度
     */
    private fun updateToolbarAlpha(verticalOffset: Int) {
        // Fraction of the collapsible range scrolled: |offset| / (bar height − top bar height).
        // For example, height 600, top bar 150 and offset −315 give 315 / 450 = 0.7.
        val alpha = Math.abs(verticalOffset * 1.0f / (ablBgmAggregate.height - ResourceUtils.getDimension(R.dimen.top_bar_height)))
        // From 0.7 up the bar is solid: title shown, background and divider opaque, dark back icon
        // and dark status-bar mode. Below 0.7 the background and divider fade with alpha.
        if (alpha >= 0.7f) {
            tvTitleName.visibility = View.VISIBLE
            vTitleBackground.alpha = 1f
            mDivider.alpha=1f
            imbBackward.setImageResource(R.drawable.navigation_back_black)
            DeviceUtils.setStatusBarDarkMode(this)
        } else {
            tvTitleName.visibility = View.GONE
            vTitleBackground.alpha = alpha
            imbBackward.setImageResource(R.drawable.navigation_back)
            mDivider.alpha=alpha
            DeviceUtils.setStatusBarLightMode(this)
        }
    }

    /**
     * The presenter calls this and showPlaying to switch the play icon.
     */
    override fun showPaused() {
        ivPlay.setImageResource(R.drawable.ic_play_bgm_aggregate)
    }

    override fun showPlaying() {
        ivPlay.setImageResource(R.drawable.ic_stop_bgm_aggregate)
    }

    /**
     * Called with loaded data; it rebinds every view and replaces the click listeners, which
     * capture this model, so later taps act on the latest response.
     */
    override fun showDetail(model: BgmDetailResponse) {
        contentContainer.showContent()
        val tabNames = getTabNames(model)
        // Adapter tabs and tab titles come from the same model.tabs.tabs list, so titles line up
        // with pages; with no tabs neither is bound.
        if (tabNames.isNotEmpty()) {
            pagerAdapter.tabs = model.tabs?.tabs
            tlList.setViewPager(vpList, tabNames)
        }
        model.bgmItem?.let {
            bindSongName(it)
        }
        tvArtist.text = model.bgmItem?.uploader ?: ""
        // The arrow is shown, and the click opens a profile, only when the uploader has a userId.
        if (!TextUtils.isEmpty(model.bgmItem?.userId)) {
            tvArtist.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrows_right_original_song, 0)
        } else {
            tvArtist.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        tvArtist.setOnClickListener {
            if (!TextUtils.isEmpty(model.bgmItem?.userId)) {
                ActivityJumpUtil.openUserProfile(it.context, model.bgmItem?.userId)
            }
        }
        // The same cover is loaded twice: once sharp at the header's layout size, and once as a
        // blurred square of screen width for the backdrop.
        ImageLoader.with(this).load(model.bgmItem?.cover).resize(ivHead.layoutParams.width, ivHead.layoutParams.height).into(ivHead)
        ImageLoader.with(this).load(model.bgmItem?.cover).resize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth()).centerCrop().transform(BlurTransformation(this, 50, 4)).into(ivHeadTransform)
        ivPlay.setOnClickListener {
            // The presenter answers through showPlaying or showPaused.
            presenter().togglePlayback(model)
        }
        ibPublish.setOnClickListener {
            // Capture starts only when the login result's now flag is true, while the click is
            // logged at once whatever the login outcome.
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_favor)).subscribe {
                if (it.now) {
                    startCapture(model.bgmItem)
                }
            }
            EventLogger.getInstance().trackClick(page, "shoot_entrance_btn", source, null)
        }
        tvLikeNum.text = ResourceUtils.getStringFormatted(R.string.detail_bgm_aggregate_use_num, FormatUtils.formatCount(model.bgmItem?.useNum ?: 0))
        // Comparing with true treats a null isFavor as not favored.
        if (model.bgmItem?.isFavor == true) {
            tvAddToFavorites.setText(R.string.detail_bgm_aggregate_button_added_favorites)
            tvAddToFavorites.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_favorites_added_bgm_aggregate, 0, 0, 0)
        } else {
            tvAddToFavorites.setText(R.string.detail_bgm_aggregate_button_add_favorites)
            tvAddToFavorites.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_favorites_bgm_aggregate, 0, 0, 0)
        }
        tvAddToFavorites.setOnClickListener {
            UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_favor)).subscribe {
                if (it.now) {
                    // The presenter reports the new state through showFavorState.
                    presenter().toggleFavor()
                }
            }
            // The event name comes from the bean captured when showDetail ran: false gives
            // fave_btn, while true or null gives unfave_btn.
            model.bgmItem?.let { bean ->
                if (bean.isFavor == false) {
                    EventLogger.getInstance().trackClick(page, "fave_btn", source, getLogParams())
                } else {
                    EventLogger.getInstance().trackClick(page, "unfave_btn", source, getLogParams())
                }
            }
        }
    }

    private fun getLogParams(): Map<String, Any> {
        return mapOf("song_id" to bgmId)
    }

    /**
     * 绑定歌名
     */
    private fun bindSongName(model: BgmSongBean) {
        // The collapsed title keeps the full name, and the header shows at most 50 characters.
        tvTitleName.text = model.song
        // A null song counts as length 0 and shows "". A name of 80 characters shows characters 0
        // to 49, then trimmed.
        if ((model.song?.length ?: 0) < 50) {
            tvName.text = model.song?.trim()?.toString() ?: ""
        } else {
            model.song?.let {
                tvName.text = it.substring(0, 50).trim().toString()
            }
        }
        // The edit icon appears only for the current user's own track while canEdit is true.
        if (UserManager2.isCurrentUser(model.userId) && model.canEdit == true) {
            // Two spaces are appended and the span covers only the last character, so the icon
            // replaces the final space and the other keeps a gap.
            tvName.append("  ")
            val spanString = SpannableStringBuilder(tvName.text.toString())
            spanString.setSpan(object : ClickableImageSpan(this, R.drawable.ic_edit_bgm_name_bgm_aggregate) {
                override fun onClick(view: View) {
                    EventLogger.getInstance().trackClick(page, "confirm_btn", source, null)
                    // The fragment is added into content_container with its class's simple name as
                    // tag, the tag onBackPressed searches for.
                    supportFragmentManager.beginTransaction().add(R.id.content_container, BgmModifyFragment.newInstance(bgmId, object : BgmModifyFragment.NameCallback {
                        override fun onSubmit(name: String) {
                            // The model changes in place and is rebound; with canEdit now false
                            // the icon is gone, so one rename per binding.
                            model.canEdit = false
                            model.song = name
                            bindSongName(model)
                        }

                    }), BgmModifyFragment::class.java.simpleName).commitAllowingStateLoss()
                }
            }, spanString.length - 1, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The span becomes clickable through the movement method set in initViews.
            tvName.text = spanString
        }
    }

    override fun onBackPressed() {
        // While the rename fragment is added, back removes it instead of leaving the page.
        val fragment = supportFragmentManager.findFragmentByTag(BgmModifyFragment::class.java.simpleName)
        if (fragment != null && fragment.isAdded) {
            // commitNow removes it at once rather than on a later frame.
            supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        } else {
            super.onBackPressed()
        }
    }

    override fun showToast(msg: String) {
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    /**
     * 开始拍摄
     */
    private fun startCapture(bgmItem: BgmSongBean?) {
        // A null bgmItem does nothing, and a missing url is passed as "".
        bgmItem?.let {
            // The download's nullable return is cast to DialogFragment and shown; a non-null value
            // of another type makes the cast throw.
            CaptureFacade.startDownload(bgmId.toString(), bgmItem.url
                    ?: "", object : CaptureCallback {
                override fun onSuccess(paths: MutableList<String>) {
                    // Only a non-empty result moves on, and its first path becomes the audio file.
                    if (paths.isNotEmpty()) {
                        CapturePostLogger.entranceName = "bgm_video"
                        // A second login check, registered through addDisposable.
                        addDisposable(UserManager2.showLoginDialog(App.INSTANCE, false,
                                ResourceUtils.getString(R.string.user_login_tip3_post)).subscribe { loginChecking ->
                            var loginType = 3
                            if (loginChecking.now) {
                                loginType = if (loginChecking.old) 2 else 1
                                CaptureFacade.takeBGMToCaptureActivity(this@BgmAggregateActivity,
                                        with(BgmSongConverter) { bgmItem.toCaptureAudioModel(paths[0]) })
                            }
                            // The shoot entry is logged whether or not capture was opened.
                            CapturePostLogger.entranceName = "bgm_video"
                            CapturePostLogger.logShootEntryButton(page, pageName, loginChecking.now, loginType)
                        })
                    }
                }

                override fun onError(msg: String) {

                }
            })?.let {
                it as DialogFragment
                it.showDialogAllowingStateLoss(supportFragmentManager, it::class.java.simpleName)
            }
        }
    }

    /**
     * 获取tab名
     */
    private fun getTabNames(model: BgmDetailResponse): Array<String?> {
        // Null tabs give an empty array, which makes showDetail skip tab binding.
        return model.tabs?.tabs?.map { it.name }?.toTypedArray() ?: emptyArray()
    }

    override fun showLoading() {
        contentContainer.showLoading()
    }

    override fun showWarning(message: String?) {
        // The message is set before the warning state is shown.
        contentContainer.setWarningMessage(message)
        contentContainer.showWarning()
    }

    /**
     * Called after toggleFavor; it toasts the result and swaps the button text and icon as
     * showDetail does.
     */
    override fun showFavorState(isFavor: Boolean) {
        if (isFavor) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.detail_bgm_aggregate_button_added_favorites))
            tvAddToFavorites.setText(R.string.detail_bgm_aggregate_button_added_favorites)
            tvAddToFavorites.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_favorites_added_bgm_aggregate, 0, 0, 0)
        } else {
            ToastUtils.showShort(ResourceUtils.getString(R.string.detail_bgm_aggregate_button_removed_favorites))
            tvAddToFavorites.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_favorites_bgm_aggregate, 0, 0, 0)
            tvAddToFavorites.setText(R.string.detail_bgm_aggregate_button_add_favorites)
        }
    }

    companion object LAUNCHER {
        /**
         * 启动自己
         */
        fun launch(context: Context, id: Long) {
            val intent = Intent(context, BgmAggregateActivity::class.java)
            // Stored as a string to match how bgmId parses it.
            intent.putExtra("id", id.toString())
            context.startActivity(intent)
        }
    }
}
