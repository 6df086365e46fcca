/*
 * Fetches app and content settings from the server and spreads the content settings into local
 * preferences. fetchConfig builds the app config call with device parameters. prefetchConfig loads
 * the content config on an io thread and hands each result to ConfigApplier. ConfigApplier first
 * stores the raw JSON for getCachedConfig. It then copies each field into UserPrefs,
 * AppPreferences and the capture module and announces the update on the event bus.
 */
package com.lorrenia.quasato.manager

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.event.AppEventBus
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiCallback2
import com.lorrenia.quasato.bean.AppConfigBean
import com.lorrenia.quasato.bean.ContentConfigBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.event.ContentConfigUpdateEvent
import com.lorrenia.quasato.user.UserPrefs
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Call

object ConfigManager {
    private const val TAG = "ConfigManager"

    /**
     * Resolved once, when the object is first used, from the application component.
     */
    private val appData = QuasaToApplication.getApplicationComponent().provideCommonHelper()

    private const val TIMEOUT_MS = 3000

    fun getAppData() = appData

    /**
     * The request carries a timestamp, "1" or "0" for whether a specific app package is installed,
     * and the first-open chat flag; the resulting Call is returned to the caller along with the
     * callback.
     */
    fun fetchConfig(callback: ApiCallback2<AppConfigBean>): Call<AppConfigBean> {
        // 获取当前时间
        val timeStamp = CommonUtils.getCurrentTimestampString()
        // 检查Facebook的安装情况
        val isPackageExist = "1".takeIf { DeviceUtils.isPackageInstalled("com.facebook.katana") }
                ?: "0"
        val isFirstOpenAppHasChat = appData.isFirstOpenAppHasChat

        return QuasaToApplication.getApplicationComponent()
                .provideApiClient()
                .getConfig(isPackageExist,
                        timeStamp,
                        isFirstOpenAppHasChat,
                        callback)
    }

    /**
     * 预读取配置
     */
    fun prefetchConfig() {
        // ConfigApplier runs inside the stream for every emitted bean; subscribeOn moves the
        // subscription off the caller's thread.
        QuasaToApplication.getApplicationComponent()
                .provideApiClient()
                .getContentConfig()
                .doOnNext(ConfigApplier)
                .subscribeOn(Schedulers.io())
                .subscribeQuietly()
    }

    fun getCachedConfig(): ContentConfigBean? {
        // Any parse failure is logged and turns into null, so callers must handle a missing
        // config.
        return try {
            GsonProvider.defaultGson().fromJson(UserPrefs.contentConfigJson, ContentConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun cacheConfig(configBean: ContentConfigBean) {
        // A serialization failure is only logged, leaving the previously stored JSON in place.
        try {
            val json = GsonProvider.defaultGson().toJson(configBean)
            UserPrefs.setContentConfigJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal object ConfigApplier : Consumer<ContentConfigBean> {
        /**
         * Missing fields fall back to defaults such as 0 or false and overwrite earlier values,
         * except where noted below.
         */
        override fun accept(model: ContentConfigBean) {
            // 保存Json
            cacheConfig(model)

            // Feed卡片类型
            UserPrefs.setFeedCardType(model.showFeedCardTYpe ?: 0)
            // Only a positive duration is stored; null, 0 or a negative value keeps the previous
            // setting.
            model.recommendPlayDuration?.takeIf { it > 0 }?.run { UserPrefs.setRecommendPlayDuration(this) }
            // 歌曲分类 Tab 开关
            UserPrefs.setCategoryStatus(model.categoryStatus ?: false)
            // 歌曲详情默认展示
            AppPreferences.songDetailDefaultTabIndex = model.songDetailDefaultTabIndex ?: 0
            // 合唱推荐开关
            AppPreferences.collabRecommend = model.recommendSong == 1
            // tab_status 捞热门或者最新,热门为1
            AppPreferences.tabStatus = model.tabStatus
            // 当前所在的AB测试AA
            UserPrefs.setAbTestConfig((model.indexTab ?: 0).toString())
            // cos分块上传开关
            AppPreferences.enableCosUpload = model.enableCosUpload ?: false
            // 动态上传的入口列表
            AppPreferences.postEntryListJson = JsonUtils.toJson(model.postEntryList)
            // 服务器开关，用于判断是否显示APP
            AppPreferences.configAppShow = model.showApp ?: false
            // 推荐页面语种显示
            UserPrefs.setTrendLangOpen(model.isShowContentLang ?: false)
            // nux页面语种选择开关
            UserPrefs.setNeedShowNuxLangPage(model.isShowNuxLangPage ?: false)
            // 歌曲下载开关
            UserPrefs.setSupportDownloading(model.isSupportDownloading
                    ?: false)
            // 设置页是否显示推送设置开关
            UserPrefs.setShowNotificationSettingItem(model.isSupportNotificationInSetting ?: false)
            // The server default applies only until the user sets notifications themselves, and
            // with no server value it defaults to on.
            if (!AppPreferences.hasSettedNotification) {
                AppPreferences.isOpenNotificationSetting = model.settingNotificationOpenStatus ?: true

            }
            CaptureFacade.saveIsSupportDitto(model.supportDitto)
            // Posted last, so listeners read preferences that are already updated.
            AppEventBus.getInstance().post(ContentConfigUpdateEvent())
        }
    }
}
