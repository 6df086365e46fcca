/*
 * Keeps app-wide settings, flags, counters and cached values in one private SharedPreferences file
 * named "common", with each one exposed as a Kotlin property delegated to PreferenceItem. Each
 * property pairs a fixed string key with a default value, and the type of that default becomes the
 * property's type. PreferenceItem passes the key and default to PreferenceDelegate and points it
 * at the shared file. The file is opened lazily from App.INSTANCE, so that context must be
 * available by the time a property first needs the file. The effectiveLanguage and
 * effectiveCountry values combine a stored selection with the device locale.
 */
package com.lorrenia.framework.preference

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import java.util.Locale

object AppPreferences {
    /**
     * Overrides only the preferences getter, so every delegated property in this object reads and
     * writes the same "common" file. The getter runs on every access, but it returns the one
     * lazily created instance, so no second file or handle is opened.
     */
    class PreferenceItem<T>(key: String, defValue: T) : PreferenceDelegate<T>(key, defValue) {
        override val preferences: SharedPreferences
            get() = AppPreferences.mSharedPreferences
    }

    /**
     * Created once when AppPreferences itself is first initialized, and shared by every caller of
     * this object.
     */
    val preferenceHolder = PreferenceHolder()

    /**
     * The lazy block delays getSharedPreferences until the first read of this field, so
     * App.INSTANCE is touched only then. Kotlin's default lazy is synchronized, so concurrent
     * first reads still produce a single instance.
     */
    private val mSharedPreferences: SharedPreferences by lazy {
        App.INSTANCE.getSharedPreferences("common", Context.MODE_PRIVATE)
    }
    /**
     * Exposes the same instance that the delegates use, for callers that need raw access. A write
     * made through this instance to one of the keys below changes what the matching property
     * returns.
     */
    val sharedPreferences: SharedPreferences
        get() = mSharedPreferences

    /**
     * T is inferred from the default, so 0L makes this a Long property while 0 would make it an
     * Int. When editing, keep the default's literal type, so the property's type stays matched to
     * what is already saved under the same key.
     */
    var startAppCount by PreferenceItem("key_start_app_count", 0L)
    var deviceId by PreferenceItem("device_id", "")
    var gcmToken by PreferenceItem("gcm_token", "")
    /**
     * Java callers see the getter as isSendToken() rather than getSendToken(). Kotlin callers
     * still use sendToken.
     */
    @get:JvmName("isSendToken")
    var sendToken by PreferenceItem("send_token", false)
    var miPushToken by PreferenceItem("mi_push_token", "")
    @get:JvmName("isMiSendToken")
    var miSendToken by PreferenceItem("mi_send_token", false)
    var notificationReceiveTime by PreferenceItem("notification_receive_time", 0L)

    var installReferrer by PreferenceItem("install_referrer", "")

    var debugCountryCode by PreferenceItem("DEBUG_COUNTRY_CODE", "")
    var debugVersionName by PreferenceItem("debug_version_name", "")

    /** Lite mode of the recording screen; off unless set. */
    var isLiteMode by PreferenceItem("is_lite_mode", false)

    var latestUserId by PreferenceItem("latest_user_id", "")
    var latestUserAvatar by PreferenceItem("latest_user_avatar", "")
    var latestUsername by PreferenceItem("latest_username", "")
    var latestAccountType by PreferenceItem("latest_account_type", 0)
    var latestAccessToken by PreferenceItem("latest_access_token", "")
    var latestOauthTokenSecret by PreferenceItem("latest_oauth_token_secret", "")

    /**
     * The key is read once, when the delegate below is constructed, and the string is passed in at
     * that point. Reassigning this var later does not move lastLocationUploadTime to another key.
     */
    private var locationUploadTimeKey = "location_upload_time"

    var lastLocationUploadTime by PreferenceItem(locationUploadTimeKey, 0L)

    var testUrl by PreferenceItem("TEST_URL", "")
    var testDomain by PreferenceItem("TEST_DOMAIN", "")
    var eventTrackDebug by PreferenceItem("EVENT_TRACK_DEBUG", false)
    var buglyDebug by PreferenceItem("BUGLY_DEBUG", false)
    var debugTrendFeedOpen by PreferenceItem("debugTrendFeedOpen", false)
    var debugTrendFeedImage by PreferenceItem("debugTrendFeedImage", -1) // debug模式下，信息流图片默认选择（-1为关闭）
    var debugPageToastOpen by PreferenceItem("debugPageToastOpen", false)
    var debugNotUploadLogRecord by PreferenceItem("debugNotUploadLogRecord", false)
    var googlePurchaseDorp by PreferenceItem("GOOGLE_PURCHASE_DROP", false)
    var webJsEnable by PreferenceItem("WEB_JS_ENABLE", false)
    var resampleSysEnable by PreferenceItem("RESAMPLE_SYS_ENABLE", false)
    /**
     * This switch defaults to true, unlike the debug switches around it, which default to false.
     */
    var useServerSampleRateEnable by PreferenceItem("USE_SERVER_SAMPLE_ENABLE", true)
    var leakCanary by PreferenceItem("LEAK_CANARY", false)
    var developmentEnable by PreferenceItem("DEVELOPMENT_ENABLE", false)
    var quicDebugEnable by PreferenceItem("QUIC_DEBUG_ENABLE", false)
    var playerDebugSpeed by PreferenceItem("PLAYER_DEBUG_SPEED", false)

    // 由业务影响的语言设置项
    var contentLanguageCode by PreferenceItem("content_language_code", "")
    var selectLanguageCode by PreferenceItem("language_code", "")
    /**
     * A non-empty stored selection wins. Otherwise the device's default locale supplies the
     * language. For example, with selectLanguageCode "" on an en_US device the result is "en", and
     * with "hi" stored the result is "hi" whatever the locale.
     */
    val effectiveLanguage: String
        get() = if (selectLanguageCode.isEmpty()) {
            Locale.getDefault().language
        } else {
            selectLanguageCode
        }

    var vipSubscribeSyncState by PreferenceItem("vip_subscribe_sync", true) // 是否同步google订阅购买信息到我们的服务器

    /**
     * The value is saved under "county_code". The key string, not the property name, is what is on
     * disk, so renaming the property keeps saved values, while editing the key string separates
     * the property from them.
     */
    var selectCountryCode by PreferenceItem("county_code", "")
    /**
     * The type is inferred as String from both branches. An empty selection falls back to
     * Locale.getDefault().country, so "" on an en_US device gives "US", and a stored "IN" gives
     * "IN".
     */
    val effectiveCountry
        get() = if (selectCountryCode.isEmpty()) {
            Locale.getDefault().country
        } else {
            selectCountryCode
        }

    var isFirstUseDeeplinkBoot by PreferenceItem("key_is_first_use_deeplink_boot", true) // 是否第一次通过 deeplink 启动 app
    var liveDebug by PreferenceItem("live_debug", false)
    /** liveDebug under the name the live API client reads. */
    val isLiveDebug: Boolean
        get() = liveDebug
    /**
     * A private property can be read or written only from inside this object. The key here is also
     * unrelated to the property name, so search by the key string when tracing stored data.
     */
    private var firstSelectCountryCode by PreferenceItem("is_first_show_select_language", true)
    private var firstShowLakhInvite by PreferenceItem("is_first_show_lakh_invite_v2", true) //第一次显示 lakh 用户邀请send弹窗
    var pushShowContentLanguage by PreferenceItem("is_push_show_content_language", false)

    //KTV Badge 显示相关设置 START
    private var ktvBadgeLastShowed by PreferenceItem("ktv_badge_last_showed", 0L) //badge最后一次显示的时间戳
    private var ktvBadgeShowedTimes by PreferenceItem("ktv_badge_showed_times", 0) //badge已显示的次数
    //KTV Badge 显示相关设置 END

    //无头像弹窗显示次数记录 START
    var noAvatarDotShowCounts by PreferenceItem("no_avatar_show_counts", 0)
    //无头像弹窗显示的时候db第一次存入的时间戳
    var noAvatarDotShowTime by PreferenceItem("no_avatar_show_time", 0L)
    //无头像弹窗是否需要再次弹窗,默认不需要
    var needShowNoAvatarDialog by PreferenceItem("need_show_no_avatar_dialog", false)
    //无头像弹窗显示次数记录 END
    private var isNeedShowPartySingButtonGuide by PreferenceItem("key_show_party_sing_button_guide", true)
    private var isNeedShowPartySingQueueGuide by PreferenceItem("key_show_party_sing_queue_guide", true)
    private var partyShareTipTime by PreferenceItem("key_party_share_tip_time", 0L)
    private var partyShareTipCount by PreferenceItem("key_party_share_tip_count", 0)
    private var partyGiftTipTime by PreferenceItem("key_party_gift_tip_time", 0L)
    private var partyGiftTipCount by PreferenceItem("key_party_gift_tip_count", 0)

    /**
     * These two flags live under separate keys, and nothing in this object keeps them in step.
     * Each write updates only its own key.
     */
    var lockerSwitch by PreferenceItem("key_locker_switch", false)
    var lockerSwitchByUser by PreferenceItem("key_locker_switch_by_user", false)
    private var showRecommendLockerTime by PreferenceItem("key_show_recommend_locker_time", 0L)
    private var showRecommendLockerCount by PreferenceItem("key_show_recommend_locker_count", 0)
    var isShowDetailDoubleClickGuide by PreferenceItem("key_show_detail_double_click_guide", true)
    /** Whether feed videos play from the local cache (a test switch; off unless set). */
    var isCachePlay by PreferenceItem("key_cache_play", false)
    private var lockerStartGuideShowed by PreferenceItem("key_locker_start_guide_showed", false)
    private var lockerPlayGuideShowed by PreferenceItem("key_locker_play_guide_showed", false)

    private var lastRequestLibraryDataTime by PreferenceItem("key_last_request_library_data_time", 0L)
    var lastShowLockScreenTime by PreferenceItem("key_last_show_lock_screen_time", 0L)

    private var showVideoCollabGuide by PreferenceItem("key_show_video_collab_guide", true)

    var checkUpgradeForceable by PreferenceItem("key_check_upgrade_forceable", false)
    private var languageHasTip by PreferenceItem("language_has_tip", false)
    var canShareToChat by PreferenceItem("key_share_through_chat", false)

    var canUseChat by PreferenceItem("key_can_use_chat", true)

    var tabStatus by PreferenceItem("key_tab_status", 10)

    private var trendPlayerSound by PreferenceItem("key_trend_player_sound", false)
    private var hasShowEighteenPlusContent by PreferenceItem("has_show_eighteen_plus_content", false)

    var songDetailDefaultTabIndex by PreferenceItem("key_song_detail_default_tab_index", 0)
    var collabRecommend by PreferenceItem("key_collab_recommend", false)
    private var trendDefaultTabIndex by PreferenceItem("trend_tab_index", "")

    // 设置预加载条数
    var preloadImageCount by PreferenceItem("preload_image_count", 2)

    // 是否启用 cos 上传
    var enableCosUpload by PreferenceItem("key_enable_cos_upload", false)

    // ktv 弹幕配置 json 字符串
    var liveKtvCommentConfigProfile by PreferenceItem("key_live_ktv_comment_config_profile", "")

    // 发布 entry 数据 缓存
    var postEntryListJson by PreferenceItem("key_post_entry_list", "")

    var trendSwipeGuideShowed by PreferenceItem("trend_swipe_guide", false)

    private var hasShowChangTips by PreferenceItem("tvp_change_tip", false)
    private var isShowChangTips by PreferenceItem("tvp_show_tip", false)

    // 印度地区是否显示导流页
    private var hasShowGuideForIndia by PreferenceItem("guide_for_india", false)

    // 用户偏好
    var preferContentLanguage by PreferenceItem("prefer_content_language", "")

    var adContentType by PreferenceItem("ad_content_type", "")
    var adContentId by PreferenceItem("ad_content_id", "")
    var pushContentId by PreferenceItem("push_content_id", "")
    var hasLoadPopular by PreferenceItem("hasLoadPopular", false)
    private var lastShowLoginGuideTime by PreferenceItem("show_login_guide_time", 0L)
    /**
     * This counter is a Long (0L), while loginPopupWindowShowCount below is an Int (0). Code that
     * updates them must use the matching numeric type for each.
     */
    private var loginGuideShowCount by PreferenceItem("login_guide_count", 0L)
    var loginPopupWindowShowTime by PreferenceItem("login_popup_window_show_time", 0L)
    var loginPopupWindowShowCount by PreferenceItem("login_popup_window_show_count", 0)
    var isOpenNotificationSetting by PreferenceItem("setting_content_notification", true) //是否打开通知设置
    var hasSettedNotification by PreferenceItem("guide_for_notification_set",false)
    var hasCheckNotificationSettingItem by PreferenceItem("setting_notification_item_check",false)
    var settingLanguageShowName by PreferenceItem("setting_lang_name","") //语言首选项名称
    private var hasShowNuxLangPage by PreferenceItem("show_nux_lang_page", false)
    /** The splash sets this when the content config asks for the language page. */
    fun setShowNuxLangPage(show: Boolean) {
        // Writes go through the private delegated property to "show_nux_lang_page". Outside code
        // can set the flag through this method but cannot read it from this object.
        hasShowNuxLangPage = show
    }

    // 启动页: 首次启动、同步配置、延迟深链带来的推荐码和语言
    var isFirstLaunch by PreferenceItem("is_first_launch", true)
    /**
     * Both launch flags default to true, so until code stores false each one reads as true.
     */
    var isConfigSyncRequired by PreferenceItem("config_sync_required", true)
    /**
     * The referral code and deferred language are strings that default to "". Callers can use
     * isEmpty() to tell that nothing has been stored, as effectiveLanguage does for its selection.
     */
    var referralCode by PreferenceItem("referral_code", "")
    var deferredLanguage by PreferenceItem("deferred_language", "")

    //显示定位信息流的数据记录
    var locationLastShowTime by PreferenceItem("location_show_time", 0L)//定位信息流上次显示的时间戳
    var locationShowLimitCount by PreferenceItem("location_show_limit", 0)//定位信息流限制显示条数

    //搜索无结果推荐
    //关闭推荐提醒相关
    private var showedContentRecommendGuide by PreferenceItem("contentRecommendGuide", false)//推荐卡关闭提醒
    private var showSearchRecommendResult by PreferenceItem("close_search_recommend_result", false) //是否显示搜索无结果推荐
    var showSearchAdultLastTime by PreferenceItem("search_adult_show_time", 0L) //成人内容弹窗最后一次显示的时间戳
    var showSearchAdultCount by PreferenceItem("search_adult_show_count", 0) //成人内容弹窗展示次数

    var trendPopularWaitAdultGuideStamp by PreferenceItem("trend_popular_wait_adult_guide_stamp", 0L) //热门趋势成人内容提醒时间戳

    var contentActivityDisplayFullContent by PreferenceItem("contentActivityDisplayFullContent", true) //trend模块设置是否切换至全量内容模式
    var enablePreloadContentInFeed by PreferenceItem("enablePreloadContentInFeed", true) //trend模块设置是否开启trend滑动播放
    /**
     * Java callers see isAlreadySendGVerify() as the getter name instead of the default
     * getAlreadySendGVerify().
     */
    @get:JvmName("isAlreadySendGVerify")
    var alreadySendGVerify by PreferenceItem("alreadySendGVerify", false) //trend模块视频播放的时候设置是否进行一次GVerify 默认不进行
    var preloadVideoInFeed by PreferenceItem("preloadVideoInFeed", false) //trend模块视频播放前是否缓存视频 默认不缓存
    var requestWebp by PreferenceItem("requestWebp", true) //是否支持webp

    //数据收集上传完成标记 |true| 数据已上传完成 |false| 数据未上传完了或无法上传
    private var dataCollectionUploadFinish by PreferenceItem("data_collection_upload_finish", false)

    //c端化配置app显示 |true| c端化配置app显示 |false| b端化配置app显示
    var configAppShow by PreferenceItem("content_config_app_show", false)
    //性别首次展示
    var genderFirstShow by PreferenceItem("gender_dialog_first_show",false)
    /**
     * This key and the preference flags below are ordinary entries in the same "common" file.
     * Removing a property here leaves any value already saved under its key in the file.
     */
    var splahChooseLanguageContent by PreferenceItem("splash_choose_language_content",false)//是否用户在闪屏选择了语言
    var reportAppListTimeZone by PreferenceItem("report_app_list_timezone", 0L)
    var contentLanguageEqApp by PreferenceItem("app_language_mode",true) //true|cg|td 是否跟随app语言
    var contentLanguageSwitch by PreferenceItem("app_content_lanuage_switch",-1) //app_language_mode为false时需要
}
