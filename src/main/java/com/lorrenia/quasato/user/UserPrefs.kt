/*
 * Per-user settings store: it keeps one SharedPreferences file chosen by the current user id and
 * exposes each setting as a delegated property that reads and writes through that file. The
 * current id itself lives in the app-wide AppPreferences file. Writing it commits the id and then
 * calls reloadPrefs, which swaps the shared prefs field, so every later property access goes to
 * the new user's file. The user model is kept as JSON in a private string setting and decoded on
 * every read. Recent shared user ids are stored as one comma-joined string capped at five entries,
 * and a block of forwarding functions and aliases gives other names to the same settings.
 */
package com.lorrenia.quasato.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.preference.AppPreferences.PreferenceItem
import com.lorrenia.framework.preference.PreferenceDelegate
import com.lorrenia.framework.utils.GsonProvider as Gsons
import com.lorrenia.framework.utils.LanguageUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.user.model.UserModel
import java.util.LinkedList

object UserPrefs {
    /**
     * Forms the file name with the user id. Id "42" gives file "user_42", and a null or blank id
     * gives "user_default_user".
     */
    private val userPrefix = "user_"
    private val defaultUserId = "default_user"
    private val recentSharedUsersKey = "key_recent_shared_users"
    /**
     * Passed through toRegex() when reading and writing, which is harmless here because a comma
     * has no special meaning in a regex.
     */
    private val separator = ","
    /**
     * Null until reloadPrefs runs. Every PrefDelegate reads it through its preferences getter, and
     * it is replaced under a lock in reloadPrefs but read without one.
     */
    private var prefs: SharedPreferences? = null

    var currentUserId: String?
        get() = AppPreferences.sharedPreferences.getString("key_current_user_id", null)
        @SuppressLint("ApplySharedPref")
        set(value) {
            // commit writes synchronously before reloadPrefs reads the id back through the getter.
            // Android treats putString with null as a removal, so assigning null falls back to the
            // default user's file.
            AppPreferences.sharedPreferences.edit().putString("key_current_user_id", value).commit()
            // Without this call, delegated properties would keep reading and writing the previous
            // user's file.
            reloadPrefs()
        }

    /**
     * Like every PrefDelegate property below, the key is looked up in whichever file prefs points
     * at when the access happens. The same property therefore follows the user after a switch.
     */
    var oauthToken: String by PrefDelegate("oauthToken", "")

    var oauthSecret: String  by PrefDelegate("oauthSecret", "")

    /**
     * Decodes userJson on each read without caching it. An empty string yields null, and malformed
     * JSON is caught, printed and also yields null.
     */
    var userModel: UserModel?
        get() {
            var userModel: UserModel? = null
            try {
                val json = userJson
                if (json.isNotEmpty()) {
                    userModel = Gsons.defaultGson().fromJson(json, UserModel::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return userModel
        }
        set(value) {
            try {
                // Null is stored as the empty string, so the next read returns null. If toJson
                // throws, the previous JSON stays in place.
                val json =  if (value == null) "" else Gsons.defaultGson().toJson(value)
                userJson = json
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    var hasShowTrendGuide: Boolean by PrefDelegate("key_show_trend_guide", false)

    var hasShowOldUserGuide: Boolean by PrefDelegate("key_show_old_user_guide", false)

    var hasShowPhotoTabGuide: Boolean by PrefDelegate("key_show_photo_tab_guide", false)

    var hasPlayDetailButtonClick: Boolean by PrefDelegate("key_click_play_detail_gift_button", false)

    var hasPlayDetailGiftGuide: Boolean by PrefDelegate("key_show_play_detail_gift_guide", false)

    var imToken: String by PrefDelegate("im_token", "")

    // 引导的显示timestemp
    var giftGuideTime: Long by PrefDelegate("key_gift_guide_show_time", 0L)
    // 引导的显示次数
    var giftGuideCount: Int by PrefDelegate("key_gift_guide_show_count", 0)

    // 引导分享点击just show bubble tips count
    var playDetailShareBubbleTipCount: Int by PrefDelegate("key_play_detail_share_tip_count", 0)

    // 上次点击分享button
    var playDetailShareBubbleTipTime: Long by PrefDelegate("key_play_detail_share_tip_time", 0L)

    // 分享按钮是否显示小红点
    var isNeedShowShareDot: Boolean by PrefDelegate("key_show_share_dialog_dot", true)

    // 演唱界面分享列表是否显示小红点
    var isNeedShowPlayDetailShareDot: Boolean by PrefDelegate("key_show_play_detail_share_dot", true)

    // 用户类型
    var accountType: Int by PrefDelegate("account_type", 0)

    // 注册设备接口返回时间
    var registerDeviceTime: Long by PrefDelegate("register_device_time", -1L)

    // 小米推送上次注册成功的时间
    var miPushLastSuccessTime: Long by PrefDelegate("mi_push_last_success_time", 0L)

    // 从DeepLink中登录
    var isDeepLinkLoginUser: Boolean by PrefDelegate("deep_link_login_user", false)

    // 上次显示签到弹窗时间戳
    var userLastShowCheckInDialogTime: Long by PrefDelegate("user_last_show_check_in_dialog_time", 0)

    // 上次进入签到活动的时间
    var userLastEnterCheckInActTime: Long by PrefDelegate("user_last_enter_check_in_act_time", 0)

    // 上次签到时间
    var userLastCheckInTime: Long by PrefDelegate("user_last_check_in_time", 0)

    // 用户上次显示未验证弹窗的时间戳
    var userLastShowVerifyDialogTime: Long by PrefDelegate("user_last_show_verify_dialog_time", 0)
    // 未验证弹窗的计数
    var userVerifyCount: Int by PrefDelegate("user_verify_count", 0)

    // 看VIP界面进入支付弹窗
    var userShowPurchaseVipDialog: Boolean by PrefDelegate("user_show_purchase_vip_dialog", false)

    // 是否要显示等级弹窗
    var userShowLevelUpDialog: Boolean by PrefDelegate("user_show_level_up_dialog", false)

    // 上次弹出等级弹窗的时间戳
    var userLastShowLevelUpTime: Long by PrefDelegate("user_last_show_level_up_time", 0)

    // 上次弹出推荐内容语言设置弹窗的时间戳
    private var userLastShowContentLanguageTime: Long by PrefDelegate("user_last_show_content_language_time", 0)

    // 显示VIP促销弹窗的count
    var userShowVipPromotionCount: Int by PrefDelegate("user_show_promotion_count", 0)

    // 是否显示语言选择
    var isNeedShowLangSelector: Boolean  by PrefDelegate("user_show_lang_selector", false)

    private val albumPhotosNumKey = "key_album_photos_num"
    /**
     * Built from AppPreferences' PreferenceItem rather than PrefDelegate. Since prefs is private
     * to this object, this setting does not go through the per-user file that reloadPrefs
     * switches.
     */
    private val albumPhotoNumPref = PreferenceItem(albumPhotosNumKey, 0)
    var albumPhotoNum: Int by albumPhotoNumPref

    var abTestConfig: String  by PrefDelegate("ab_test_config", "")

    var isShared: Boolean by PrefDelegate("user_is_shared", false)

    /**
     * Backing string for userModel; callers go through userModel so that encoding and decoding
     * stay in one place.
     */
    private var userJson: String by PrefDelegate("key_user_info_json", "")

    var fromVipChargeFirstGoParty: Boolean by PrefDelegate("charge_first_go_party", true)
    var fromVipChargeFirstGoLive: Boolean by PrefDelegate("charge_first_go_live", true)

    var lastPushTurnDialogTime: Long by PrefDelegate("last_push_turn_dialog_time", 0)

    var pushTurnDialogCount: Int by PrefDelegate("push_turn_dialog_count", 0)

    var lastPushTurnTipTime: Long by PrefDelegate("last_push_turn_tip_time", 0)

    var pushTurnTipCount: Int by PrefDelegate("push_turn_tip_count", 0)

    var pushTurnTipCloseTime: Long by PrefDelegate("push_turn_close_time", 0)

    var countryOfLoc: String by PrefDelegate("country_of_loc", "")

    var countryOfDiy: String by PrefDelegate("country_of_diy", "")

    var countryNameOfDiy: String by PrefDelegate("country_name_of_diy", "")

    /**
     * canChangeCountry and dontChangeCountry are separate keys with separate defaults (true and
     * false). Writing one does not change the other.
     */
    var canChangeCountry: Boolean by PrefDelegate("change_country", true)

    var dontChangeCountry: Boolean by PrefDelegate("dont_change_country", false)

    var lastCountryOfDiy: String by PrefDelegate("last_country_diy", "")

    var isTheSameLocation: Boolean by PrefDelegate("same_location", false)

    var horseInfoData: String by PrefDelegate("horse_info_data", "")

    var horseUserData: String by PrefDelegate("horse_user_data", "")

    var liveCount: Int by PrefDelegate("liveCount", 0)

    var gpsGuideCount: Int by PrefDelegate("gps_guide_count", 0)

    var gpsLastShowTime: Long by PrefDelegate("gps_last_show", 0L)

    var showProfileRankRedDot: Boolean by PrefDelegate("key_show_profile_rank_red_dot", true)

    var profileRankLastNum: Int by PrefDelegate("key_profile_rank_last_num", 0)

    /**
     * Read-only here. The default is computed once, when the object initialises its delegates, not
     * on each read.
     */
    val contentLanguage: String by PrefDelegate("content_language", LanguageUtils.getDefaultLanguageName())
    private var partyContentLanguageCode: String by PrefDelegate("party_content_language_code", SystemUtils.getStoredValue())

    /**
     * The default System.currentTimeMillis() is taken once at object initialisation. A missing key
     * therefore reads as the moment this object was first loaded, not as zero, and the same holds
     * for the party refresh times below.
     */
    var profileRankNumLastRequestTime by PrefDelegate("profile_rank_num_last_request_time", System.currentTimeMillis())

    var partyRefreshHotTime by PrefDelegate("party_refresh_hot_time", System.currentTimeMillis())
    var partyRefreshMultiGuestTime by PrefDelegate("party_refresh_multi_guest_time", System.currentTimeMillis())
    var partyRefreshCollabTime by PrefDelegate("party_refresh_collab_time", System.currentTimeMillis())
    var partyRefreshQueueTime by PrefDelegate("party_refresh_queue_time", System.currentTimeMillis())
    var partyRefreshFriendTime by PrefDelegate("party_refresh_friend_time", System.currentTimeMillis())

    var categoryStatus: Boolean by PrefDelegate("key_category_status", false)

    var trendPhotoTabOpen: Boolean by PrefDelegate("key_trend_photo_tab_open", false)

    var trendDefaultTabIndex: Int by PrefDelegate("trend_tab_index", 0)

    var trendLangOpen: Boolean by PrefDelegate("trend_lang_open", false)

    private var trendChannelOpen: Boolean by PrefDelegate("trend_category_open", false)

    var needShowNuxLangPage by PrefDelegate("nux_language_open", false)

    var isEighteenPlusSwitchVisible by PrefDelegate("eighteen_plus_content_visible", false)

    var isNvUser by PrefDelegate("user_is_nv", false)

    var isShowExhibitTip by PrefDelegate("is_show_exhibit_tip", true)

    var supportDownloading by PrefDelegate("support_downloading", false)

    var showNotificationSettingItem by PrefDelegate("setting_notification_item", false)

    // 自动播放类型
    var autoPlayType by PrefDelegate("auto_play_type", 2)

    // 是否已经展示过从关注页返回引导登录过
    private var hasShowFollowLoginGuide by PrefDelegate("key_show_follow_login_guide", false)

    // 是否已经展示过视频首帧的引导
    var hasShowVideoCoverGuide by PrefDelegate("key_show_video_cover_guide", false)

    // 卡片类型
    var feedCardType by PrefDelegate("feed_card_type", 0)

    // 推荐版块下播放的视频总时长 = 5；
    var recommendPlayDuration by PrefDelegate("recommend_play_duration", 5)

    var contentConfigJson by PrefDelegate("key_content_config_json", "")

    var trendPopularShowAdultNotifyCount by PrefDelegate("trend_popular_show_adult_notify_count", 0)

    private var trendPopularShowAdultNotifyStamp by PrefDelegate("trend_popular_show_adult_notify_stamp", 0L)
    // 用来标志启动app 次数
    var startMainActivityCount by PrefDelegate("key_start_main_activity_count", 0L)

    var latestAtUserList by PrefDelegate("key_latest_at_user_list", "")

    private var lastBeecoinCount by PrefDelegate("key_beecoin_count", 0)

    /**
     * Runs after every property initializer above, so all delegates exist before prefs is set.
     * That ordering is fine because each delegate asks for prefs only when a property is accessed.
     */
    init {
        reloadPrefs()
    }

    // 按当前用户 id 切换到对应的 SharedPreferences 文件
    fun reloadPrefs(){
        // Locking on the class object keeps two concurrent reloads from interleaving reading the
        // id and assigning prefs.
        synchronized(UserPrefs::class.java){
            var userId = currentUserId
            if (userId.isNullOrBlank()) {
                userId = defaultUserId
            }
            userId = "$userPrefix$userId"
            // The file opens in private mode, and each distinct id gets its own file, so settings
            // never mix between users.
            prefs = UserManager2.appContext.getSharedPreferences(userId, Context.MODE_PRIVATE)
        }
    }

    /**
     * Merges the given ids with the stored list in the order MapUtils.concat yields. It skips
     * empty strings and repeats and keeps the first five distinct ids. A null or empty argument
     * leaves the stored value untouched.
     */
    fun addRecentSharedUsers(userIDs: Array<String>?) {
        if (userIDs.isNullOrEmpty()) {
            return
        }
        // Fails if reloadPrefs has not yet set prefs. The default "" makes the second assertion
        // hold when the key is absent.
        val strIDs = prefs!!.getString(recentSharedUsersKey, "")!!
        // Splitting "" gives [""], and dropLastWhile removes that trailing empty entry, so an
        // unset key yields an empty array.
        val ids = strIDs.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val newIDs = MapUtils.concat(userIDs, arrayOf(ids))
        // 去重后最多保留 5 个
        val topList = LinkedList<String>()
        for (id in newIDs) {
            if (!TextUtils.isEmpty(id) && !topList.contains(id)) {
                topList.add(id)
                // The check comes after the add, so the list stops at exactly five. For example, a
                // merged sequence d,c,a,c,b,e,f is stored as "d,c,a,b,e".
                if (topList.size >= 5) {
                    break
                }
            }
        }
        val result = MapUtils.join(topList, separator)
        // apply updates memory at once and writes to disk later, so getRecentSharedUsers sees the
        // new value immediately.
        prefs!!.edit().putString(recentSharedUsersKey, result).apply()
    }

    /**
     * Uses the same split rule as addRecentSharedUsers, so an empty or absent entry returns an
     * empty array.
     */
    fun getRecentSharedUsers(): Array<String> {
        val string = prefs!!.getString(recentSharedUsersKey, "")!!
        return string.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    // The names other callers give these settings: older names, and the
    // function forms Kotlin callers write (their JVM names keep clear of the property accessors).
    fun isPhotoDownloadEnabled(): Boolean = supportDownloading
    /**
     * Reads dontChangeCountry, not canChangeCountry.
     */
    fun isCountrySwitchDeclined(): Boolean = dontChangeCountry
    /**
     * Forwards to UserManager and reads nothing from the prefs file.
     */
    fun isLoggedIn(): Boolean = UserManager.isLoggedIn()
    /**
     * Forwards in both directions to hasPlayDetailButtonClick, so the two names share one key.
     */
    var playDetailButtonClick: Boolean
        get() = hasPlayDetailButtonClick
        set(value) { hasPlayDetailButtonClick = value }
    var playDetailGiftGuide: Boolean
        get() = hasPlayDetailGiftGuide
        set(value) { hasPlayDetailGiftGuide = value }
    /**
     * These function names do not clash with generated accessors, because the backing properties
     * have different names, such as playDetailShareBubbleTipCount.
     */
    fun getPlayDetailShareTipCount(): Int = playDetailShareBubbleTipCount
    fun setPlayDetailShareTipCount(value: Int) { playDetailShareBubbleTipCount = value }
    fun getPlayDetailShareTipTime(): Long = playDetailShareBubbleTipTime
    fun setPlayDetailShareTipTime(value: Long) { playDetailShareBubbleTipTime = value }
    fun getShowShareDialogDot(): Boolean = isNeedShowShareDot
    fun setShowShareDialogDot(value: Boolean) { isNeedShowShareDot = value }
    fun getUserIsShared(): Boolean = isShared
    fun setUserIsShared(value: Boolean) { isShared = value }
    @JvmName("userModelOf") fun getUserModel(): UserModel? = userModel
    @JvmName("countryNameOfDiyOf") fun getCountryNameOfDiy(): String = countryNameOfDiy
    @JvmName("autoPlayTypeOf") fun getAutoPlayType(): Int = autoPlayType
    @JvmName("setAutoPlayTypeTo") fun setAutoPlayType(value: Int) { autoPlayType = value }
    @JvmName("recommendPlayDurationOf") fun getRecommendPlayDuration(): Int = recommendPlayDuration
    @JvmName("setRecommendPlayDurationTo") fun setRecommendPlayDuration(value: Int) { recommendPlayDuration = value }
    @JvmName("trendPopularShowAdultNotifyCountOf") fun getTrendPopularShowAdultNotifyCount(): Int = trendPopularShowAdultNotifyCount
    @JvmName("setTrendPopularShowAdultNotifyCountTo") fun setTrendPopularShowAdultNotifyCount(value: Int) { trendPopularShowAdultNotifyCount = value }
    @JvmName("setAbTestConfigTo") fun setAbTestConfig(value: String) { abTestConfig = value }
    @JvmName("setCategoryStatusTo") fun setCategoryStatus(value: Boolean) { categoryStatus = value }
    @JvmName("setContentConfigJsonTo") fun setContentConfigJson(value: String) { contentConfigJson = value }
    @JvmName("setFeedCardTypeTo") fun setFeedCardType(value: Int) { feedCardType = value }
    @JvmName("setLastPushTurnDialogTimeTo") fun setLastPushTurnDialogTime(value: Long) { lastPushTurnDialogTime = value }
    @JvmName("setLatestAtUserListTo") fun setLatestAtUserList(value: String) { latestAtUserList = value }
    @JvmName("setNeedShowNuxLangPageTo") fun setNeedShowNuxLangPage(value: Boolean) { needShowNuxLangPage = value }
    @JvmName("setPushTurnDialogCountTo") fun setPushTurnDialogCount(value: Int) { pushTurnDialogCount = value }
    @JvmName("setShowExhibitTipTo") fun setShowExhibitTip(value: Boolean) { isShowExhibitTip = value }
    @JvmName("setShowNotificationSettingItemTo") fun setShowNotificationSettingItem(value: Boolean) { showNotificationSettingItem = value }
    @JvmName("setSupportDownloadingTo") fun setSupportDownloading(value: Boolean) { supportDownloading = value }
    @JvmName("setTrendLangOpenTo") fun setTrendLangOpen(value: Boolean) { trendLangOpen = value }
    @JvmName("setUserLastCheckInTimeTo") fun setUserLastCheckInTime(value: Long) { userLastCheckInTime = value }
    @JvmName("setUserLastEnterCheckInActTimeTo") fun setUserLastEnterCheckInActTime(value: Long) { userLastEnterCheckInActTime = value }
    @JvmName("setUserLastShowLevelUpTimeTo") fun setUserLastShowLevelUpTime(value: Long) { userLastShowLevelUpTime = value }
    @JvmName("setUserShowLevelUpDialogTo") fun setUserShowLevelUpDialog(value: Boolean) { userShowLevelUpDialog = value }
    @JvmName("setGpsGuideCountTo") fun setGpsGuideCount(value: Int) { gpsGuideCount = value }
    @JvmName("setGpsLastShowTimeTo") fun setGpsLastShowTime(value: Long) { gpsLastShowTime = value }

    /**
     * The name SplashActivity and the parental purchase give these settings.
     */
    object UserSettings {
        @JvmStatic
        fun setOpenedByDeepLink(value: Boolean) {
            // Writes the same key as isDeepLinkLoginUser in the current user's file.
            isDeepLinkLoginUser = value
        }

        @JvmStatic
        fun getUserModel(): UserModel? = userModel
    }

    /**
     * Adapts the framework PreferenceDelegate to this object by returning the current prefs field
     * each time preferences is read, rather than a file fixed at construction.
     */
    class PrefDelegate<T>(key : String, defValue: T) : PreferenceDelegate<T>(key, defValue) {
        override val preferences: SharedPreferences?
            get() = UserPrefs.prefs
    }

}

/**
 * The names other callers give [UserPrefs].
 */
typealias UserSettings = UserPrefs
/**
 * Typealiases exist only for Kotlin callers. Java code still has to name UserPrefs.
 */
typealias UserStore = UserPrefs
