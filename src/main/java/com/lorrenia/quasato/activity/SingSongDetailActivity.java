/*
 * Song detail screen that reads the song name, id and origin values from the launching intent,
 * builds a SongPresenter and a tab pager, and fills the header when the presenter calls showSong.
 * The presenter runs between onStart and onStop. The RankDetailListener callbacks change the
 * bottom bar, which shows a sing button or a share button depending on the selected rank, and they
 * also start playback and log search analytics. The app bar offset sets the top bar's alpha and
 * switches between light and dark icons. Tab selection uses logical indices that are mirrored for
 * right-to-left layouts.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.quavarex.griffin.Griffin;
import com.lorrenia.common.view.TranslucentTopBar;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.adapter.SongDetailPagerAdapter;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.bean.SingSongDetailJumpEvent;
import com.lorrenia.quasato.contract.SongShareContract;
import com.lorrenia.quasato.fragment.RankDetailListener;
import com.lorrenia.quasato.fragment.SongDetailCollabFragment;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.view.glide.BlurTransformation;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.presenter.SongPresenter;
import com.lorrenia.quasato.recordingcache.RecordingActions;
import com.lorrenia.quasato.share.SoloJumper;
import com.lorrenia.quasato.share.model.SoloJumpInfoModel;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagViewHelper;
import com.lorrenia.quasato.view.CompatCollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 唱歌界面
 */

public class SingSongDetailActivity extends TrackedActivity implements
        AppBarLayout.OnOffsetChangedListener,
        ViewPager.OnPageChangeListener, SongShareContract.SongShareView, RankDetailListener {
    /**
     * Tests bit value 8 of the origin flag. For example, 9 (binary 1001) gives true and 4 gives
     * false. When it is true, successful sing and listen actions are logged as search successes.
     */
    public static boolean hasFlag8(int from) {
        return (from & 8) == 8;
    }

    @BindView(R.id.abl_header)
    AppBarLayout mAblHeader;

    @BindView(R.id.iv_cover)
    ImageView mIvCover;

    @BindView(R.id.search)
    ImageView mSearch;

    @BindView(R.id.tl_tab)
    SlidingTabLayout mTlTab;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_sing_num)
    TextView mTvSingNum;

    @BindView(R.id.tv_uploaer)
    TextView mTvUploaer;

    @BindView(R.id.bt_sing_start)
    TextView mBtSingStart;

    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.iv_cover_bg)
    ImageView mIvCoverBg;

    @BindView(R.id.vp_song)
    ViewPager mVpSong;

    @BindView(R.id.ttb_top_bar)
    TranslucentTopBar mTtbTopBar;

    @BindView(R.id.ctl_tool_bar)
    CompatCollapsingToolbarLayout mCtlToolBar;

    @BindView(R.id.rl_daily_is_top)
    RelativeLayout mRlDailyIsTop;

    @BindView(R.id.txt_sing_rank_desc)
    TextView mTxtSingRankDesc;

    @BindView(R.id.iv_rank_avatar)
    AvatarView mIvRankAvatar;

    @BindView(R.id.txt_sing_user_name)
    TextView mTxtSingUserName;

    @BindView(R.id.container)
    CoordinatorLayout mContainer;

    @BindView(R.id.bt_sing_song_start)
    TextView mBtSingSongStart;

    @BindView(R.id.tv_title_on_cover)
    MultiTagTextView mTvTitleOnCover;

    @BindView(R.id.tv_singer)
    TextView mTvSinger;

    @BindView(R.id.tv_detail_new)
    TextView mTvDetailNew;

    @BindView(R.id.tv_orginal_song)
    TextView mTvOrginalSong;

    /**
     * Created in onCreate only when there is an intent, so the lifecycle and click code checks it
     * for null.
     */
    private SongDetailPagerAdapter pagerAdapter;
    private SongShareContract.SongSharePresenter presenter;
    private String songId;
    /**
     * Set by onRankSelected together with clickPage. Both feed the share deep link when the bottom
     * button carries tag 1. The value stays empty until a rank with recording detail arrives.
     */
    private String recordingId = "";
    private int clickPage = 0;
    /**
     * Null until showSong runs. While it is null, showShareResult and onRecordingPlay do nothing.
     */
    public SongBean songBean;

    private String from;
    private int fromFlag = 0;

    /**
     * Logical page indices already reported by recordPageView. Entries are appended on every call,
     * so duplicates can occur.
     */
    private ArrayList<Integer> visitedPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_song_detail_new);
        ButterKnife.bind(this);
        QuasaToApplication.getAppComponent().inject(this);

        Intent intent = getIntent();
        if (intent != null) {
            LogUtils.debug("action=" + intent.getAction());
            LogUtils.debug("isFromRoute=" + Griffin.INSTANCE.isFromRoute(intent));
            // The string origin "locker_song_sing" makes showSong start singing automatically. The
            // int origin chooses the first tab when it equals 16, and enables search logging when
            // bit 8 is set.
            from = intent.getStringExtra("from");
            fromFlag = intent.getIntExtra("from_int", 0);
            String title = intent.getStringExtra("songName");
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }

            songId = intent.getStringExtra("songId");
            LogUtils.debug("songid=" + songId + " name" + title);
            presenter = new SongPresenter(title, songId, this);
            pagerAdapter = new SongDetailPagerAdapter(getSupportFragmentManager(), songId);
            mVpSong.setAdapter(pagerAdapter);
            mTlTab.setViewPager(mVpSong);
            // The tab is chosen before the page change listener is attached, so this first
            // selection does not reach onPageSelected.
            selectInitialPage();
            // A limit of count minus one keeps every tab's fragment alive when switching tabs.
            mVpSong.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        }
        mAblHeader.addOnOffsetChangedListener(this);
        mVpSong.addOnPageChangeListener(this);

        enableMarquee(mTvTitle);
        // Index 0 is logged by hand because the initial setCurrentItem ran before the listener was
        // added.
        recordPageView(0);

        mTvTitleOnCover.setTextSize(18);
        mTvTitleOnCover.setTypeFace(Typeface.DEFAULT_BOLD);
        mTvTitleOnCover.setTextColor(ResourceUtils.getColor(R.color.white));

        // An empty listener still makes the bar clickable, so taps on it are consumed there.
        mRlDailyIsTop.setOnClickListener(view -> {
        });
        mBtSingStart.setOnClickListener(view -> {
            // Tag 1 is set by onRankSelected for a top rank and opens the rank detail deep link.
            // Tag 2, or no tag before any rank arrives, starts singing. Calling equals on the
            // Integer keeps a null tag safe.
            if (Integer.valueOf(1).equals(mBtSingStart.getTag())) {
                EventLogger.getInstance().trackClick(
                        "song_detail", "share",
                        StateManager.getInstance().getSourceName(), null);
                UrlRouter.INSTANCE.openUrl(this, DeepLinks.recordRankDetail(recordingId, clickPage, 0));
            } else {
                EventLogger.getInstance().trackClick(
                        "song_detail", "sing_2",
                        StateManager.getInstance().getSourceName(), null);
                sing();
            }
        });
        mBtSingSongStart.setOnClickListener(view -> {
            EventLogger.getInstance().trackClick(
                    "song_detail", "sing_1",
                    StateManager.getInstance().getSourceName(), null);
            sing();
        });

        // Each SingSongDetailJumpEvent switches to the last logical tab. The subscription is
        // handed to addDisposable.
        addDisposable(EventBus.getInstance().toObservable(SingSongDetailJumpEvent.class).subscribe(singSongDetailInnerJumpEvent -> {
            selectLastTab();
        }));
    }

    /**
     * In right-to-left layouts the pages are mirrored, so logical index i sits at item count-1-i.
     * With 3 pages and a stored index of 0, LTR selects item 0 and RTL selects item 2. An origin
     * of exactly 16, not a bit test, jumps to the logical last tab: item count-1 in LTR, item 0 in
     * RTL.
     */
    private void selectInitialPage() {
        if (ResourceUtils.isRtl()) {
            if (fromFlag == 16) {
                mVpSong.setCurrentItem(0);
            } else {
                mVpSong.setCurrentItem(pagerAdapter.getCount() - 1 - getDefaultTabIndex());
            }
        } else {
            if (fromFlag == 16) {
                mVpSong.setCurrentItem(pagerAdapter.getCount() - 1);
            } else {
                mVpSong.setCurrentItem(getDefaultTabIndex());
            }
        }
    }

    /**
     * Clamps the stored preference into 0..count-1. With 3 pages, a stored 5 becomes 2 and a
     * stored -1 becomes 0. With no pages, the first clamp gives -1 and the second raises it to 0.
     */
    private int getDefaultTabIndex() {
        int index = AppPreferences.INSTANCE.getSongDetailDefaultTabIndex();
        if (index >= pagerAdapter.getCount()) {
            index = pagerAdapter.getCount() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Does nothing when the adapter is empty. Otherwise it mirrors the same way as
     * selectInitialPage, so the logical last tab is item 0 in RTL.
     */
    private void selectLastTab() {
        if (pagerAdapter.getCount() > 0) {
            if (ResourceUtils.isRtl()) {
                mVpSong.setCurrentItem(0);
            } else {
                mVpSong.setCurrentItem(pagerAdapter.getCount() - 1);
            }
        }
    }

    /**
     * A marquee only scrolls on a single-line TextView that is selected, so all of these settings
     * are applied together. A null view is ignored.
     */
    public void enableMarquee(TextView tv) {
        if (tv != null) {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);
            tv.setSelected(true);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Skips the presenter when there is none but still logs the click. It is also called from the
     * bottom button's sing branch and from showSong for the locker origin.
     */
    @OnClick({R.id.bt_sing_start, R.id.bt_sing_song_start})
    public void sing() {
        if (presenter != null) {
            presenter.startSing();
        }

        EventLogger.getInstance().trackClick("sing", (Map) null);
    }

    @OnClick(R.id.search)
    public void search() {
        SearchActivity.start(this, 13);
    }

    @Override
    public void showSong(SongBean data) {
        // Stored before the views are filled so that showShareResult and onRecordingPlay, which
        // check songBean, can act from this point on.
        songBean = data;
        if (pagerAdapter != null) {
            pagerAdapter.setSong(songBean);
        }
        mTvTitle.setText(data.title);
        mTvSinger.setText(data.artist);
        // The uploader line is always visible. It shows the description with the uploader icon, or
        // the app name with the official icon when the description is empty.
        if (!TextUtils.isEmpty(data.description)) {
            mTvUploaer.setVisibility(View.VISIBLE);
            mTvUploaer.setText(data.description);
            mTvUploaer.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_uploader_transparent, 0, 0, 0);
        } else {
            mTvUploaer.setVisibility(View.VISIBLE);
            mTvUploaer.setText(R.string.app_name);
            mTvUploaer.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
        }

        // A sing count of zero or less hides the counter instead of showing 0.
        if (data.sing_count > 0) {
            mTvSingNum.setText(String.valueOf(data.sing_count));
            mTvSingNum.setVisibility(View.VISIBLE);
        } else {
            mTvSingNum.setVisibility(View.GONE);
        }


        // The same cover is loaded twice: once with 2dp rounded corners for the foreground, and
        // once blurred for the header background. Both use the placeholder while loading and on
        // error.
        ImageLoader.with(this).load(data.cover_image).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dpToPx(2.0f))).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).into(mIvCover);
        ImageLoader.with(this).load(data.cover_image).transform(new BlurTransformation(this, 50, 3)).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).into(mIvCoverBg);

        mTvTitleOnCover.setText(data.title);
        TagViewHelper.INSTANCE.applyTags(mTvTitleOnCover, data.is_vip, data.token_price, data.hd, data.showScore);

        // Runs every time showSong is called, after the header has been filled.
        if ("locker_song_sing".equals(from)) {
            sing();
        }
    }

    @Override
    public void showToast(String errMsg) {

    }

    @Override
    public void showShareResult(String title, String songId) {
        String page = StateManager.getInstance().getTopPageName();
        String source = StateManager.getInstance().getSourceName();
        if (songBean != null) {
            boolean isHideJoinCollab = false;
            // The join-collab entry is hidden from the menu while the current page's fragment is a
            // SongDetailCollabFragment.
            if (pagerAdapter.getItem(mVpSong.getCurrentItem()) != null
                    && pagerAdapter.getItem(mVpSong.getCurrentItem()) instanceof SongDetailCollabFragment) {
                isHideJoinCollab = true;
            }
            RecordingActions.showSongMenuWithOptions(this, songBean, -1, this, isHideJoinCollab, true);
            if (hasFlag8(fromFlag)) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_new", "sing");
                Map<String, Object> map = new HashMap<>();
                map.put("label", "sing");
                EventLogger.getInstance().trackClick(page, null, source, map);
            }
        }
    }

    @Override
    public void showShareDialog(SoloJumpInfoModel shareModel) {
        // The original-song link is made visible only for a non-null model with isShow set.
        // Otherwise its visibility is left as it was.
        if (shareModel != null && shareModel.isShow) {
            mTvOrginalSong.setVisibility(View.VISIBLE);
            mTvOrginalSong.setOnClickListener(v -> {
                SoloJumper.openLinkOrApp(SingSongDetailActivity.this, shareModel.h5Link, shareModel.deepLink);
            });
        }

    }

    @Override
    public void onRecordingPlay(List<Recordings> mediaBeanList, Recordings mediaBean, PlayExtras extras, int position) {
        if (songBean != null) {
            // The whole list is passed along with the tapped position, under the source tag for
            // this screen.
            PlayerFacade.playList(mediaBeanList, position, extras, "source_sing_song_detail");
            if (hasFlag8(fromFlag)) {
                AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_new", "listen");
                Map<String, Object> map = new HashMap<>();
                map.put("label", "listen");
                EventLogger.getInstance().trackClick(StateManager.getInstance().getTopPageName(), null, StateManager.getInstance().getSourceName(), map);
            }
        }
    }

    @Override
    public void onCategorySelected(String uid) {
        // The log record takes its page from getPage, so it reflects the tab that is currently
        // shown. Unlike playback, this path does not wait for songBean.
        LogRecordBean logRecordBean = new LogRecordBean(getPage(), getSource(), 0);
        ActivityJumpUtil.openProfileWithLog(this, uid, logRecordBean);
        if (hasFlag8(fromFlag)) {
            AnalyticsTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_new", "listen");
            Map<String, Object> map = new HashMap<>();
            map.put("label", "listen");
            EventLogger.getInstance().trackClick(StateManager.getInstance().getTopPageName(), null, StateManager.getInstance().getSourceName(), map);
        }
    }

    @Override
    public void onTabChanged(int position) {
        // Positions 1 and 2 show the bottom bar and reserve 50dp of bottom padding for it.
        // Position 3 hides the bar and removes the padding. Any other value shows the bar and
        // leaves the padding unchanged.
        mTvDetailNew.setVisibility(View.GONE);
        switch (position) {
            case 1:
                mRlDailyIsTop.setVisibility(View.VISIBLE);
                mContainer.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(50));
                break;
            case 2:
                mContainer.setPadding(0, 0, 0, ResourceUtils.dpToPxInt(50));
                mRlDailyIsTop.setVisibility(View.VISIBLE);
                break;
            case 3:
                mContainer.setPadding(0, 0, 0, 0);
                mRlDailyIsTop.setVisibility(View.GONE);
                break;
            default:
                mRlDailyIsTop.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRankSelected(RankDetail rankDetail, int clickPage) {
        this.clickPage = clickPage;
        if (rankDetail.getRecordingDetail() != null) {
            // If the detail has no recording, recordingId keeps its previous value.
            recordingId = rankDetail.getRecordingDetail().recording.id;
        }
        UserModel userModel = UserManager2.INSTANCE.getCurrentUser();
        if (userModel != null) {
            mIvRankAvatar.loadUrl(userModel.avatar);
            mTxtSingUserName.setText(ResourceUtils.wrapBidi(userModel.stageName));
        }
        // A null rank counts as not top, so the button becomes sing with tag 2. A top rank
        // switches it to share with tag 1, which the click listener in onCreate checks.
        if (rankDetail.getRank() == null ? false : rankDetail.getRank().isTop()) {
            EventLogger.getInstance().trackShow(
                    "song_detail", "share",
                    StateManager.getInstance().getSourceName(), null);
            mBtSingStart.setText(ResourceUtils.getString(R.string.SHARE));
            mBtSingStart.setTag(1);
        } else {
            EventLogger.getInstance().trackShow(
                    "song_detail", "sing_2",
                    StateManager.getInstance().getSourceName(), null);
            mBtSingStart.setText(ResourceUtils.getString(R.string.sing));
            mBtSingStart.setTag(2);
        }
        if (rankDetail.getRank() != null) {
            mTxtSingRankDesc.setText(ResourceUtils.wrapBidi(rankDetail.getRank().getTitle()));
        }
    }

    @Override
    public void onRefresh() {
        mTvDetailNew.setVisibility(View.GONE);
    }

    /**
     * Mirrors the current item with 2 - page, which assumes three tabs. In RTL, item 0 becomes
     * logical 2, which is "daily". If the pager is not bound yet, or the index is unexpected, the
     * result is "top".
     */
    @Override
    public String getPage() {
        if (mVpSong == null) {
            return "song_detail:top";
        }
        int page = mVpSong.getCurrentItem();
        if (ResourceUtils.isRtl()) {
            page = 2 - page;
        }
        switch (page) {
            case 0:
                return "song_detail:top";
            case 1:
                return "song_detail:collab";
            case 2:
                return "song_detail:daily";
            default:
                return "song_detail:top";
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when the bar is fully expanded and negative while it collapses. Dividing
        // by the scroll range (height minus minimum height) gives a fraction from 0 to 1. With a
        // range of 400, an offset of -300 gives 0.75, which means a dark status bar, black title
        // and dark icons. An offset of -200 gives 0.5, which means white.
        float slop = Math.abs(i * 1f / (mCtlToolBar.getHeight() - mCtlToolBar.getMinimumHeight()));
        mTtbTopBar.setAlpha(Math.abs(i * 1f / (mCtlToolBar.getHeight() - mCtlToolBar.getMinimumHeight())));
        if (slop < 0.7) {
            changeStatusBar(true);
            mTvTitle.setTextColor(ResourceUtils.getColor(R.color.white));
            mBack.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_back));
            mSearch.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_search_white));
        } else if (slop >= 0.7) {
            changeStatusBar(false);
            mTvTitle.setTextColor(ResourceUtils.getColor(R.color.black));
            mBack.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_back_black));
            mSearch.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_search));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the item to the same logical index that getPage uses before logging.
        if (ResourceUtils.isRtl()) {
            recordPageView(2 - position);
        } else {
            recordPageView(position);
        }
    }

    private void recordPageView(int position) {
        // Logs a visit with the song id at most once per logical page, and only when there is a
        // song id. The index is marked visited even when songId is empty, so that page is never
        // logged later.
        if (!TextUtils.isEmpty(songId) && !visitedPages.contains(position)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("song_id", songId);
            EventLogger.getInstance().trackVisit(null, map);
        }
        visitedPages.add(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
