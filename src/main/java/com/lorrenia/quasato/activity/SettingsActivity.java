/*
 * Android settings screen that shows the signed-in user's account rows (noble status and privacy,
 * VIP, income, diamonds, language, cache size, 18+ content, notifications) and opens the matching
 * screens when a row is tapped. onCreate binds the views, injects dependencies, subscribes to
 * event-bus updates and loads the balance and 18+ configuration once. Each onResume redraws the
 * rows through refreshView, first with no income data and then with the cached and fresh income
 * config from loadIncome. Every refreshView call also starts a background AsyncTask that adds up
 * the on-disk cache sizes and writes the total into cacheNumTV. The noble-privacy and 18+ toggles
 * send a server request behind a non-cancelable loading dialog and set the checkbox back to the
 * stored state when the request fails.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorrenia.common.utils.LanguageUtils;
import com.lorrenia.common.view.LoadingDialog;
import com.lorrenia.common.view.dialog.LoadingDialog2;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.preference.AppPreferences2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.CacheSubscriber;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.live.wallet.event.DiamondsEvent;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.IncomeConfigBean;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.language.SelectLanguageAct;
import com.lorrenia.quasato.recordingcache.SongCacheManager;
import com.lorrenia.quasato.player.cache.HlsPreloader;
import com.lorrenia.quasato.profile.blocklist.BlockUserListActivity;
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity;
import com.lorrenia.quasato.profile.placeholder.NobleInfo;
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService;
import com.lorrenia.quasato.test.develop.DevelopActivity;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.UserPrefs;
import com.lorrenia.quasato.user.model.AdultContentModel;
import com.lorrenia.quasato.user.model.NobleVisibleModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.FileSizeUtils;
import com.lorrenia.quasato.util.FormatUtils;
import com.lorrenia.quasato.view.LanguageModeDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends TrackedActivity implements GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.cacheNum)
    TextView cacheNumTV;
    @BindView(R.id.cb_noble_private_set)
    CheckBox cbNoblePrivateSet;
    @BindView(R.id.txt_vip)
    TextView mTxtVip;
    @BindView(R.id.txt_vip_tips)
    TextView mTxtVipTips;
    @BindView(R.id.txt_get_vip_tips)
    TextView mTxtGetVipTips;
    @BindView(R.id.txt_noble_tips)
    TextView mTxtNobleTips;
    @BindView(R.id.layout_income)
    RelativeLayout mRlIncome;
    @BindView(R.id.iv_income_dot)
    ImageView mIvDot;
    @BindView(R.id.iv_noble_image)
    ImageView mNobleImage;
    @BindView(R.id.tv_income_num)
    TextView mTvIncomeNum;
    @BindView(R.id.layout_diamonds)
    RelativeLayout mRlDiamonds;
    @BindView(R.id.layout_edit_profile)
    RelativeLayout mRlEditProfile;

    @BindView(R.id.language)
    TextView mLanguage;

    @BindView(R.id.tv_diamonds_num)
    TextView mTvDiamondsNum;

    @BindView(R.id.layout_noble_open)
    RelativeLayout mNobleOpenLayout;
    @BindView(R.id.layout_noble_visiable)
    RelativeLayout mNobleVisiableSetLayout;

    @BindView(R.id.rl_setting_notification)
    RelativeLayout mNotificationLayout;

    @BindView(R.id.settingsLogoutBtn)
    TextView setttingLogoutBtn;
    @BindView(R.id.settings_about)
    TextView settingAbout;

    /**
     * Neither accountManager nor userApi is assigned in this class, so the inject call in onCreate
     * has to run before anything reads them; refreshView and the toggle requests all do.
     */
    AppPreferences accountManager;
    ApiClient userApi;

    String sourceTag = AppPreferences.accompanimentPath;
    long bufferSize = 0;
    @BindView(R.id.top_bar_search_iv)
    ImageView searchIv;
    @BindView(R.id.top_bar_title_txt)
    TextView titleTv;
    @BindView(R.id.btn_dev)
    View mBtnDev;

    /**
     * Written on the background thread with the total size of the user's saved recordings only,
     * not the grand total, and passed to ClearCacheActivity as "saveLocalSize".
     */
    private long cacheSize;
    LoadingDialog progressHud;
    /**
     * Holds the most recently started size task; each calculateCacheSize call replaces the
     * reference, and showCacheSize clears it once the text is shown.
     */
    private AsyncTask cacheSizeTask;

    @BindView(R.id.ll_setting_language_mode)
    RelativeLayout mLayLanguageMode;
    @BindView(R.id.ll_setting_language)
    RelativeLayout mLayLanguage;
    @BindView(R.id.iv_language_mode)
    ImageView mLanguageModeIcon;
    @BindView(R.id.tv_language_mode_value)
    TextView mLangModeValue;
    @BindView(R.id.cb_18_plus_switch)
    CheckBox mEighteenPlusContentCheckBox;
    @BindView(R.id.rl_18_plus)
    RelativeLayout mEighteenPlusContentLayout;
    @BindView(R.id.tv_18_plus)
    TextView mEighteenPlusContentTip;

    AppPreferences settingsConfig;
    private LoadingDialog2 loadingDialog;
    /**
     * Added first into the cache total in computeTotalCacheSize; nothing in this class changes it
     * from 0.
     */
    long tempCacheSize = 0;

    /**
     * setContentView must come before ButterKnife.bind so the bound views exist, and inject must
     * come before loadBalanceAndAdultConfig because that path calls userApi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settings);
        ButterKnife.bind(this);
        QuasaToApplication.getAppComponent().inject(this);
        progressHud = new LoadingDialog(this);

        EventLogger.getInstance().logEvent(getPage(), "visit", "", getSource(), null);

        showDevEntryIfEnabled();

        subscribeEvents();
        refreshLanguageSetting();
        loadBalanceAndAdultConfig();
    }

    /**
     * Shows exactly one of the two language rows: the mode row when the trend-language flag is on,
     * otherwise the plain language row. It runs only from onCreate, so the text reflects the
     * preferences at creation time.
     */
    private void refreshLanguageSetting() {
        if (UserPrefs.INSTANCE.getTrendLangOpen()) {
            mLayLanguage.setVisibility(View.GONE);
            mLayLanguageMode.setVisibility(View.VISIBLE);
            // When content language follows the app language, the icon is looked up from the
            // stored content language code; otherwise the row shows the English label and the
            // fixed English icon.
            if (com.lorrenia.framework.preference.AppPreferences.INSTANCE.getContentLanguageEqApp()) {
                mLangModeValue.setText(ResourceUtils.getString(R.string.lang_mode_default_2));
                mLanguageModeIcon.setBackgroundResource(LanguageUtils.INSTANCE.getSettingIconResId(com.lorrenia.framework.preference.AppPreferences.INSTANCE.getContentLanguageCode()));
            } else {
                mLangModeValue.setText(ResourceUtils.getString(R.string.lang_mode_english));
                mLanguageModeIcon.setBackgroundResource(R.drawable.icon_setting_language_en);
            }
        } else {
            mLayLanguage.setVisibility(View.VISIBLE);
            mLayLanguageMode.setVisibility(View.GONE);
            // An empty stored display name falls back to the default language string.
            if (com.lorrenia.framework.preference.AppPreferences.INSTANCE.getSettingLanguageShowName().isEmpty()) {
                mLanguage.setText(ResourceUtils.getString(R.string.language_default));
            } else {
                mLanguage.setText(com.lorrenia.framework.preference.AppPreferences.INSTANCE.getSettingLanguageShowName());
            }
        }
    }

    /**
     * Both subscriptions switch to the main thread before touching views and are registered
     * through addDisposable, so their lifetime is tied to whatever that base-class method does
     * with them.
     */
    private void subscribeEvents() {
        addDisposable(EventBus.getInstance().toObservable(DiamondsEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DiamondsEvent>() {
                    @Override
                    public void accept(@NonNull DiamondsEvent diamondsEvent) throws Exception {
                        mTvDiamondsNum.setText(String.valueOf(diamondsEvent.getDiamondNum()));
                    }
                }));

        addDisposable(EventBus.getInstance().toObservable(NobleInfo.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NobleInfo>() {
                    @Override
                    public void accept(@NonNull final NobleInfo nobleInfo) throws Exception {
                        // The new image is copied onto the current user's nobleUserModel before
                        // updateNobleState runs, because updateNobleState loads the image from
                        // that model rather than from the event.
                        if (UserManager2.INSTANCE.getCurrentUser() != null && UserManager2.INSTANCE.getCurrentUser().nobleUserModel != null) {
                            UserManager2.INSTANCE.getCurrentUser().nobleUserModel.nobleImage = nobleInfo.getNobleImage();
                        }
                        updateNobleState(nobleInfo.isNoble());
                    }
                }));
    }

    /**
     * The statistics response is handed to a CacheSubscriber and nothing in this class reads it;
     * the diamonds count on screen only changes through DiamondsEvent in subscribeEvents.
     */
    private void loadBalanceAndAdultConfig() {
        com.lorrenia.live.network.GiftApi.INSTANCE.getStatistics().subscribe(new CacheSubscriber());
        // Requests the 18+ content configuration and fills in the switch.
        loadEighteenPlusConfig();
    }

    /**
     * The developer button is shown and wired only when the development preference or the debug
     * config is on; otherwise its visibility stays as the layout defines it.
     */
    private void showDevEntryIfEnabled() {
        if (com.lorrenia.framework.preference.AppPreferences.INSTANCE.getDevelopmentEnable() || AppConfig.instance.isDebug()) {
            mBtnDev.setVisibility(View.VISIBLE);
            mBtnDev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingsActivity.this, DevelopActivity.class);
                    startActivity(intent);
                }
            });
        }
    }


    @Override
    public String getPage() {
        return "setting";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With null the income row is hidden. loadIncome then redraws it from cached data, and
        // incomeCallback.onSuccess with a normal config shows it again.
        refreshView(null);
        loadIncome();
    }

    /**
     * The last income config received from the server. onIncomeClicked reads its financeUrl, so a
     * config that arrived but was not "normal" is still stored here.
     */
    private IncomeConfigBean incomeConfig;

    /**
     * Subscribes the shared incomeCallback to the income request through a cache transformer, then
     * redraws at once with whatever the callback reports as cached, so the row can appear before
     * the network answers.
     */
    private void loadIncome() {
        String userID = UserManager2.INSTANCE.getCurrentUserId();
        // A logged-out user shares one cache entry: with no id the key is "key_income_default",
        // while user id "42" gives "key_income_42".
        if (userID == null) userID = "default";
        final String INCOME_CACHE_KEY = "key_income_" + userID;
        QuasaToApplication.getAppComponent().getApiService().getIncomeConfig()
                .compose(CacheTransformers.cacheTransformer(INCOME_CACHE_KEY, IncomeConfigBean.class))
                .subscribe(incomeCallback);
        refreshView((IncomeConfigBean) incomeCallback.getCachedData());
    }

    /**
     * One subscriber instance is reused by every loadIncome call. Only onSuccess changes the
     * screen; the finish and error paths just log.
     */
    private ApiSubscriber incomeCallback = new ApiSubscriber<IncomeConfigBean>() {
        @Override
        public void onSuccess(IncomeConfigBean model) {
            // incomeConfig is stored even when the config is not normal, but the view is redrawn
            // only for a normal one, so a non-normal reply leaves the row as the previous
            // refreshView left it.
            incomeConfig = model;
            if (incomeConfig != null && incomeConfig.isNormal()) {
                refreshView(incomeConfig);
            }
        }

        @Override
        public void onFinish() {
            LogUtils2.warn("onFinish.");
        }

        @Override
        public void onApiError(int code, String message) {
            LogUtils2.warn("onApiError code:" + code + ", message:" + message);
        }

        @Override
        public void onNetworkError() {
            LogUtils2.warn("onNetError.");
        }
    };

    /**
     * Mirrors the opposite of the current user's isNobleVisiable. Failed requests set the checkbox
     * back to this value, and changeNoblePrivate only updates it on success.
     */
    private boolean noblePrivate = false;
    /**
     * Starts as true until loadEighteenPlusConfig or a successful changeEighteenPlus sets it;
     * failed requests set the checkbox back to this value.
     */
    private boolean showEighteenPlusContent = true;

    /**
     * Redraws every account-dependent row from the current user and the given income config; a
     * null config hides the income row. When logged out, only the logout button is hidden and the
     * other rows keep their previous state.
     */
    private void refreshView(IncomeConfigBean incomeConfig) {
        String myStr = ResourceUtils.getString(R.string.About) + " " + ResourceUtils.getString(R.string.app_name);
        settingAbout.setText(myStr);
        searchIv.setVisibility(View.INVISIBLE);
        titleTv.setText(R.string.Setting);
        // Starts a new background size computation on every call, and onResume reaches this method
        // at least twice (once directly and once through loadIncome).
        calculateCacheSize();
        if (accountManager.isLoggedIn()) {
            setttingLogoutBtn.setVisibility(View.VISIBLE);
            UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
            if (userBean != null && userBean.isNoble) {
                updateNobleState(true);
            } else {
                updateNobleState(false);
            }
            if (UserManager2.INSTANCE.isVip()) {
                mTxtVipTips.setVisibility(View.VISIBLE);
                mTxtGetVipTips.setVisibility(View.INVISIBLE);
            } else {
                mTxtVipTips.setVisibility(View.INVISIBLE);
                mTxtGetVipTips.setVisibility(View.VISIBLE);
            }
            // Without a current user object, the income, noble-privacy, 18+ and notification rows
            // are left untouched even when logged in.
            if (userBean != null) {
                if (incomeConfig != null && incomeConfig.isNormal() && incomeConfig.data != null) {
                    mRlIncome.setVisibility(View.VISIBLE);


                    // The amount and red dot appear only for a positive balance. For example,
                    // userMoney 0 hides both, while userMoney 12 shows userMoneyStr, and the dot
                    // stays hidden once the user has tapped the income row.
                    if (incomeConfig.data.userMoney > 0) {
                        mTvIncomeNum.setText(incomeConfig.data.userMoneyStr);
                        mTvIncomeNum.setVisibility(View.VISIBLE);
                        mIvDot.setVisibility(View.VISIBLE);
                        if (accountManager.isClickIncome()) {
                            mIvDot.setVisibility(View.GONE);
                        } else {
                            mIvDot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTvIncomeNum.setVisibility(View.GONE);
                        mIvDot.setVisibility(View.GONE);
                    }
                } else {
                    mRlIncome.setVisibility(View.GONE);
                }
                // The checkbox shows "private", so it is checked when the noble badge is not
                // visible, which matches noblePrivate.
                noblePrivate = !userBean.isNobleVisiable;
                cbNoblePrivateSet.setChecked(userBean.isNobleVisiable ? false : true);

                if (userBean.nobleUserModel != null && userBean.nobleUserModel.isOpenNoble) {
                    mNobleOpenLayout.setVisibility(View.VISIBLE);
                } else {
                    mNobleOpenLayout.setVisibility(View.GONE);
                }

                if (userBean.nobleUserModel != null && userBean.nobleUserModel.isOpenNobleVisiable) {
                    mNobleVisiableSetLayout.setVisibility(View.VISIBLE);
                } else {
                    mNobleVisiableSetLayout.setVisibility(View.GONE);
                }
                updateEighteenPlusVisibility();
                updateNotificationVisibility();
            }
        } else {
            setttingLogoutBtn.setVisibility(View.GONE);
        }
    }

    private void updateNotificationVisibility() {
        if (UserPrefs.INSTANCE.getShowNotificationSettingItem()) {
            mNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            mNotificationLayout.setVisibility(View.GONE);
        }
    }

    private void updateEighteenPlusVisibility() {
        if (UserPrefs.INSTANCE.isEighteenPlusSwitchVisible()) {
            mEighteenPlusContentLayout.setVisibility(View.VISIBLE);
            mEighteenPlusContentTip.setVisibility(View.VISIBLE);
        } else {
            mEighteenPlusContentLayout.setVisibility(View.GONE);
            mEighteenPlusContentTip.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the "become noble" tip and the noble badge image. The badge image is
     * reloaded from the current user's model each time, so callers must update that model before
     * calling.
     */
    private void updateNobleState(boolean isNoble) {
        if (isNoble) {
            mTxtNobleTips.setVisibility(View.GONE);
            mNobleImage.setVisibility(View.VISIBLE);
            // The image is loaded only when the current user and its nobleUserModel are present.
            UserModel nobleUser = UserManager2.INSTANCE.getCurrentUser();
            if (nobleUser != null && nobleUser.nobleUserModel != null) {
                ImageLoader.with(this).load(nobleUser.nobleUserModel.nobleImage).dontAnimate().fitCenter().placeholder(0).into(mNobleImage);
            }
        } else {
            mTxtNobleTips.setVisibility(View.VISIBLE);
            mNobleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the disk scan off the main thread with AsyncTask and posts the formatted total back in
     * onPostExecute.
     */
    private void calculateCacheSize() {
        cacheSizeTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return computeTotalCacheSize(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showCacheSize(result);
            }

            // Sums five sources in bytes: tempCacheSize, the song cache, the audio, player and
            // image preload directories, and the saved recordings. For example, 0 + 2000 + 500 +
            // 300 + 200 + 1000 gives 4000, which FormatUtils.formatSize turns into the display
            // text.
            protected String computeTotalCacheSize(Object... files) {
                try {
                    long accompanySize = SongCacheManager.INSTANCE.getCacheSize();
                    File playCache = HlsPreloader.getInstance().getCacheFile(getApplicationContext(), HlsPreloader.CacheType.audio.toString());
                    long playCacheLong = FileSizeUtils.getFileSize(playCache);
                    File playerCache = HlsPreloader.getInstance().getCacheFile(getApplicationContext(), HlsPreloader.CacheType.player.toString());
                    playCacheLong += FileSizeUtils.getFileSize(playerCache);
                    File imageCache = HlsPreloader.getInstance().getCacheFile(getApplicationContext(), HlsPreloader.CacheType.image.toString());
                    playCacheLong += FileSizeUtils.getFileSize(imageCache);
                    // Stores the recordings total in the activity field as a side effect, which
                    // clickClearCache later passes on.
                    cacheSize = getRecordingsSize();
                    long totalSize = tempCacheSize + accompanySize + playCacheLong + cacheSize;
                    String totalSizeStr = FormatUtils.formatSize(totalSize);
                    LogUtils2.info("==totalSize==" + totalSize + "===totalSizeStr===" + totalSizeStr);
                    return totalSizeStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            // Adds up getRecordingSize over the current user's saved recordings; a null or empty
            // list gives 0.
            private long getRecordingsSize() {
                List<Recording> recordings = RecordingRepository.getInstance().listSavedRecordings(UserManager2.INSTANCE.getCurrentUserId());
                long size = 0;
                if (recordings != null && recordings.size() > 0) {
                    for (Recording recording : recordings) {
                        size += recording.getRecordingSize();
                    }
                }
                return size;
            }

            // Returns without touching the view when the text is empty or when isActivityValid()
            // reports true. Otherwise it sets the text and drops the task reference.
            protected void showCacheSize(Object cacheSize) {
                if (TextUtils.isEmpty((String) cacheSize) || isActivityValid()) {
                    return;
                }

                cacheNumTV.setText((String) cacheSize);
                cacheSizeTask = null;
            }
        };

        cacheSizeTask.execute();
    }

    /**
     * Cancels only the task still referenced in cacheSizeTask before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (null != cacheSizeTask && !cacheSizeTask.isCancelled()) {
            cacheSizeTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Hides the red dot and persists the tap, so later refreshView calls keep the dot hidden. The
     * income page opens only when a config with a non-empty financeUrl has arrived.
     */
    @OnClick(R.id.incomeBtn)
    public void onIncomeClicked() {
        mIvDot.setVisibility(View.GONE);
        accountManager.setClickIncome(true);
        if (incomeConfig != null && incomeConfig.data != null && !TextUtils.isEmpty(incomeConfig.data.financeUrl)) {
            ActivityJumpUtil.openIncomePage(this, incomeConfig.data.financeUrl);
        }
    }

    /**
     * Used by both the noble row and the "open noble" row; nothing happens unless the current user
     * has a noble model with a non-empty URL.
     */
    @OnClick({R.id.layout_noble, R.id.layout_noble_open})
    public void onNobleClicked() {
        UserModel userModel = UserManager2.INSTANCE.getCurrentUser();
        if (userModel != null
                && userModel.nobleUserModel != null
                && !StringUtils.isEmpty(userModel.nobleUserModel.nobleUrl))
            UrlRouter.INSTANCE.openUrl(this, UserManager2.INSTANCE.getCurrentUser().nobleUserModel.nobleUrl);
    }


    @OnClick(R.id.layout_diamonds)
    public void onDiamondsOnclicked() {
        ActivityJumpUtil.openIncomeOrDiamonds(this, 2);
    }

    @OnClick(R.id.layout_edit_profile)
    public void editProfile() {
        EditProfileActivity.start(this, UserManager2.INSTANCE.getCurrentUser());
    }

    @OnClick(R.id.about_layout)
    public void about() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Passes the recordings-only size measured by the last computation; it is 0 if no computation
     * has finished yet.
     */
    @OnClick(R.id.clearCacheFL)
    public void clickClearCache() {
        final Intent intent = new Intent(this, ClearCacheActivity.class);
        intent.putExtra("saveLocalSize", cacheSize);
        startActivity(intent);
    }

    @OnClick(R.id.layout_block_user_list)
    public void clickChatBlockList() {
        final Intent intentBlock = new Intent(this, BlockUserListActivity.class);
        startActivity(intentBlock);
    }

    /**
     * This row and the private-account, default and notification rows all open SubSettingActivity,
     * each with its own integer code.
     */
    @OnClick(R.id.layout_customer)
    public void clickCustomer() {
        SubSettingActivity.SubSettingLauncher.start(this, 103);
    }

    @OnClick(R.id.ll_setting_language_mode)
    public void changeLanguageMode() {
        showLanguageModeDialog();
    }

    @OnClick(R.id.ll_setting_language)
    public void changeLanguageSetting() {
        SelectLanguageAct.start(this);
    }

    private void showLanguageModeDialog() {
        LanguageModeDialog bottomDialog = new LanguageModeDialog(this);
        bottomDialog.show();
    }

    @OnClick(R.id.top_bar_back_iv)
    public void clickBack() {
        finish();
    }

    // handle click logout
    @OnClick(R.id.settingsLogoutBtn)
    public void settingsLogout() {
        showLogoutDialog();
    }

    /**
     * Both VIP rows branch on the same check: current VIPs go to AlreadyVipActivity, everyone else
     * goes to the purchase page.
     */
    @OnClick({R.id.layout_vip, R.id.layout_get_vip_tips})
    public void clickVip() {
        if (UserManager2.INSTANCE.isVip()) {
            AlreadyVipActivity.start(this);
        } else {
            ActivityJumpUtil.openPurchasePage(this);
        }
    }

    @OnClick(R.id.rl_setting_private_account)
    public void goToPriavateAccountSetting() {
        SubSettingActivity.SubSettingLauncher.start(this, 101);
    }

    @OnClick(R.id.rl_setting_default)
    public void goToDefaultSetting() {
        SubSettingActivity.SubSettingLauncher.start(this, 102);
    }

    /**
     * Records that the notification item was opened before starting the sub-screen.
     */
    @OnClick(R.id.rl_setting_notification)
    public void goToNotificationSetting() {
        com.lorrenia.framework.preference.AppPreferences.INSTANCE.setHasCheckNotificationSettingItem(true);
        SubSettingActivity.SubSettingLauncher.start(this, 104);
    }

    /**
     * Both buttons use the same base text color; cancelling only dismisses the dialog.
     */
    private void showLogoutDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.log_out));
        builder.content(getString(R.string.logout_tips));
        builder.negativeText(getString(R.string.CANCEL));
        builder.positiveText(getString(R.string.OK));
        builder.positiveColor(getResources().getColor(R.color.common_base_text_color));
        builder.negativeColor(getResources().getColor(R.color.common_base_text_color));
        builder.onNegative((dialog, which) -> dialog.dismiss());
        // Logs out, stops the recommendation notification service and closes this screen, in that
        // order.
        builder.onPositive((dialog, which) -> {
            UserManager2.INSTANCE.logout();
            RecommendNotificationService.Companion.stop(SettingsActivity.this);
            SettingsActivity.this.finish();
        });

        builder.show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils2.verbose("google logout connection failed");
    }

    /**
     * Flips the checkbox right away for feedback, then either sets it back when offline or sends
     * the opposite of the current private state to the server.
     */
    @OnClick(R.id.layout_noble_visiable)
    public void onPrivateNobleAccountChecked() {
        cbNoblePrivateSet.setChecked(!noblePrivate);
        if (!com.lorrenia.framework.network.NetworkManager2.NetworkChecker.isNetworkAvailable()) {
            String netTip = getString(R.string.no_network_connection);
            CommonUtils.showToast(SettingsActivity.this, netTip);
            // Offline, the optimistic flip is reverted and no request is sent.
            cbNoblePrivateSet.setChecked(noblePrivate);
        } else {
            showLoadingDialog();
            changeNoblePrivate(noblePrivate ? false : true);
        }
    }

    /**
     * Unlike the noble toggle, the checkbox is not flipped up front; it only changes after a
     * successful request, and offline or failed attempts re-apply the stored value.
     */
    @OnClick(R.id.rl_18_plus)
    public void onEighteenPlusContentChecked() {
        if (!com.lorrenia.framework.network.NetworkManager2.NetworkChecker.isNetworkAvailable()) {
            String netTip = getString(R.string.no_network_connection);
            CommonUtils.showToast(SettingsActivity.this, netTip);
            mEighteenPlusContentCheckBox.setChecked(showEighteenPlusContent);
        } else {
            showLoadingDialog();
            changeEighteenPlus(!showEighteenPlusContent);
        }
    }

    /**
     * Creates a new non-cancelable dialog each time, so the user cannot trigger another toggle
     * while a request is running; the previous reference is replaced.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog is showing, which happens when the 18+ config load finishes in
     * onCreate.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The argument is the requested private state. On success noblePrivate takes that value and
     * the user's isNobleVisiable takes its opposite; on failure neither changes and the checkbox
     * is set back.
     */
    private void changeNoblePrivate(final boolean isNobleVisiable) {
        final String tipInfo = getString(R.string.private_account_changed_success);
        final String errorTip = getString(R.string.private_account_changed_failed);
        final UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
        // Sends 0 when the argument is true and 1 when it is false.
        NobleVisibleModel nobleUserVisiableModel = new NobleVisibleModel(isNobleVisiable ? 0 : 1);

        ApiSubscriber<ApiResponse> subBack = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                // update Model
                if (userBean != null) {
                    userBean.isNobleVisiable = !isNobleVisiable;
                    noblePrivate = isNobleVisiable;
                }
                CommonUtils.showToast(SettingsActivity.this, tipInfo);

                // Posting NobleInfo lets the subscriber in subscribeEvents refresh the badge image
                // and noble state.
                EventBus.getInstance().post(new NobleInfo(userBean.isNoble, userBean.nobleUserModel.nobleUrl));
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onApiError(int code, String message) {
                CommonUtils.showToast(SettingsActivity.this, errorTip);
                // reset checkbox status
                cbNoblePrivateSet.setChecked(noblePrivate);
            }

            @Override
            public void onNetworkError() {
                CommonUtils.showToast(SettingsActivity.this, errorTip);
                // reset checkbox status
                cbNoblePrivateSet.setChecked(noblePrivate);
            }

        };

        userApi.setNobleUserAccountVisible(nobleUserVisiableModel, subBack);
    }

    /**
     * Runs once from onCreate. It saves whether the 18+ switch should be visible, applies that to
     * the row, sets the checkbox and logs a show event. Errors leave the defaults in place.
     */
    private void loadEighteenPlusConfig() {
        ApiSubscriber<AdultContentModel> subBack = new ApiSubscriber<AdultContentModel>() {
            @Override
            public void onSuccess(AdultContentModel model) {
                UserPrefs.INSTANCE.setEighteenPlusSwitchVisible(model.isNvSwitchVisible);
                updateEighteenPlusVisibility();
                // Only nvType 1 or 3 counts as showing 18+ content; for example, nvType 2 unchecks
                // the box and logs state 0.
                showEighteenPlusContent = model.nvType == 1 || model.nvType == 3;
                mEighteenPlusContentCheckBox.setChecked(showEighteenPlusContent);

                HashMap<String, Object> map = new HashMap<>();
                map.put("state", showEighteenPlusContent ? 1 : 0);
                EventLogger.getInstance().trackShow(getPage(), "adult_content", getSource(), map);
            }

            @Override
            public void onFinish() {
                // No loading dialog is shown for this load, so this call is normally a no-op.
                dismissLoadingDialog();
            }

            @Override
            public void onApiError(int code, String message) {
            }

            @Override
            public void onNetworkError() {
            }

        };
        userApi.getEighteenPlusSettingConfig(subBack);
    }

    /**
     * Sends the requested 18+ state through UserManager2. On success, and only when a current user
     * exists, the stored state and checkbox take the new value and a click event is logged. On
     * failure the checkbox is set back to the stored value.
     */
    private void changeEighteenPlus(final boolean isShowEighteenPlusContent) {
        final String tipInfo = getString(R.string.private_account_changed_success);
        final String errorTip = getString(R.string.private_account_changed_failed);

        ApiSubscriber<ApiResponse> subBack = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
                if (userBean != null) {
                    showEighteenPlusContent = isShowEighteenPlusContent;
                    mEighteenPlusContentCheckBox.setChecked(showEighteenPlusContent);
                    EventLogger.getInstance().trackClick(getPage(), isShowEighteenPlusContent ? "open" : "close", getSource(), null);
                }
                CommonUtils.showToast(SettingsActivity.this, tipInfo);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onApiError(int code, String message) {
                CommonUtils.showToast(SettingsActivity.this, errorTip);
                mEighteenPlusContentCheckBox.setChecked(showEighteenPlusContent);
            }

            @Override
            public void onNetworkError() {
                CommonUtils.showToast(SettingsActivity.this, errorTip);
                mEighteenPlusContentCheckBox.setChecked(showEighteenPlusContent);
            }

        };
        // The result goes to subBack, whose onFinish closes the dialog opened by
        // onEighteenPlusContentChecked.
        UserManager2.INSTANCE.updateAdultStatus(isShowEighteenPlusContent, 2).subscribe(subBack);
    }

}
