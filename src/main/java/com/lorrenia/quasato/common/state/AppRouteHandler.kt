/*
 * Connects the "app" module to the router framework in two ways. It answers direct calls by URI
 * path and registers regex deep-link routes. When registered, it first resets shared state, then
 * installs a logout listener, then registers the fixed route table with RouteInterceptor. Last, it
 * calls an open hook so subclasses can add routes once the built-in ones exist. The route method
 * lowercases the incoming path and matches it against a table of string constants. It casts the
 * vararg params by position and returns whatever the matched call gives back, or null when nothing
 * matches.
 */
package com.lorrenia.quasato.common.state

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavarex.griffin.Route
import com.quasato.app.model.SongConfig
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.router.ModuleProvider
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.rx.BaseObserver
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.model.LiveModel
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean
import com.lorrenia.recorderinterfacelib.bean.PublishResult
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.ActiveShareActivity
import com.lorrenia.quasato.activity.JackJumpActivity
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.NotSupportRouteActivity
import com.lorrenia.quasato.activity.PlaylistActivity
import com.lorrenia.quasato.activity.PlaylistSongsActivity
import com.lorrenia.quasato.activity.RedirectActivity
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.activity.SingArtistActivity
import com.lorrenia.quasato.activity.SingSongDetailActivity
import com.lorrenia.quasato.activity.SingerSongListActivity
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.activity.WebPageMiddleActivity
import com.lorrenia.quasato.activity.WebViewActivity
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity
import com.lorrenia.quasato.chat.ChatRecordingMapper
import com.lorrenia.quasato.analytics.AnalyticsTracker
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.RequestSigner
import com.lorrenia.quasato.common.STMediaException
import com.lorrenia.quasato.common.analytics.EventLogUploader
import com.lorrenia.quasato.common.crash.CrashReporter
import com.lorrenia.quasato.common.registerLogoutListener
import com.lorrenia.quasato.common.reset
import com.lorrenia.quasato.connect.activity.FindFriendActivity
import com.lorrenia.quasato.connect.activity.ThirdPartyActivity
import com.lorrenia.quasato.connect.contacts.ContactsConnector
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.detail.BgmAggregateActivity
import com.lorrenia.quasato.detail.ExhibitActivity
import com.lorrenia.quasato.general.album.AlbumExtra
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.RoomEditSongBean
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailViewActivity
import com.lorrenia.quasato.lofter.post.TopicEventPoster
import com.lorrenia.quasato.lofter.post.activity.CapturePostActivity
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.lofter.post.activity.PostEntranceActivity
import com.lorrenia.quasato.message.activity.MessageRankActivity
import com.lorrenia.quasato.pay.InviteRechargeActivity
import com.lorrenia.quasato.pay.NewRechargeActivity
import com.lorrenia.quasato.pay.VipRechargeActivity
import com.lorrenia.quasato.playdetail.PlayDetailActivity
import com.lorrenia.quasato.playlist.PlayListDetailActivity
import com.lorrenia.quasato.profile.FolloweeListActivity
import com.lorrenia.quasato.profile.FollowerListActivity
import com.lorrenia.quasato.profile.ProfileActivity
import com.lorrenia.quasato.profile.medaledit.activity.MedalIntroductionActivity
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity
import com.lorrenia.quasato.profile.newentrance.activity.DraftsActivity
import com.lorrenia.quasato.profile.rank.RecordingRankDetailActivity
import com.lorrenia.quasato.profile.rank.UserRankDetailActivity
import com.lorrenia.quasato.publish.edit.EditRecordInfoActivity
import com.lorrenia.quasato.publish.edit.UpdateRecordInfoActivity
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.purchase.activity.google.GooglePruchaseAct
import com.lorrenia.quasato.recommend.SongsRecommendManager
import com.lorrenia.quasato.recordingcache.DiskCacheChecker
import com.lorrenia.quasato.recordingcache.RecordStorageHelper
import com.lorrenia.quasato.recordingcache.RecordingActions
import com.lorrenia.quasato.recordingcache.SongCacheManager
import com.lorrenia.quasato.recordingcache.canStartRecording
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.api.ErrorReporter
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTaskTracker
import com.lorrenia.quasato.sing.MySongActivity
import com.lorrenia.quasato.test.develop.DevelopActivity
import com.lorrenia.quasato.user.checkIn.CheckInActivity
import com.lorrenia.quasato.user.level.UserLevelActivity
import com.lorrenia.quasato.user.level.reward.LevelRewardActivity
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.FeaturesConfig
import com.lorrenia.quasato.util.RouteInterceptor
import com.lorrenia.quasato.web.WebPage
import com.lorrenia.quasato.web.WebPageFragment

import java.io.File
import java.util.Locale

import okhttp3.Request

/**
 * Handle global app functions
 */
open class AppRouteHandler : ModuleProvider {

    /**
     * Module identifier this provider reports to the ModuleProvider framework.
     */
    override fun getName(): String {
        return "app"
    }

    /**
     * The order is fixed here: state is reset and the logout listener installed before any
     * deep-link route is registered.
     */
    override fun onRegister() {
        reset()
        registerLogoutListener()
        // Route registration runs last, so the subclass hook it ends with sees a fully reset
        // module.
        registerRoutes()
    }

    /**
     * Dispatches a call by URI path. Params are positional and each branch casts them to fixed
     * types. A missing argument throws an index error, and a value of the wrong type throws a cast
     * exception, so callers must pass exactly the order each branch reads. The return value is
     * whatever the delegated call produces. Branches whose targets return Unit yield Unit, not
     * null.
     */
    override fun route(uri: Uri, vararg params: Any?): Any? {
        // joinToString renders each param with toString, so null entries appear as the text "null"
        // in the log line.
        LogUtils.debug("3 params = ${params.joinToString(",")} url = $uri")
        // Stays null when no branch matches, which is how callers see an unsupported path.
        var result: Any? = null
        // Kotlin's lowercase() uses the root locale, so the result does not depend on the device
        // language. For example, "/Log/RecordLog" becomes "/log/recordlog".
        val path = uri.path.lowercase()
        // Branch labels are lowercased at runtime too, so a constant written as "/log/recordLog"
        // is compared as "/log/recordlog". String when compares by equality, so only an exact
        // full-path match selects a branch, and the first matching label wins.
        when (path) {
            "/getUserAgent".lowercase() -> result = RequestSigner.getUserAgent()
            "/getAuthorizationHeader".lowercase() -> result = RequestSigner.buildOAuthHeader(params[0] as Request)
            "/log/recordLog".lowercase() -> result = EventLogUploader.getInstance().trackEvent(params[0] as String?, params[1] as String?, params[2] as String?, params[3] as String?, params[4] as MutableMap<String, Any?>?)
            "/log/uploadLog".lowercase() -> result = EventLogUploader.getInstance().flush()
            "/log/updateMaxRecordCount".lowercase() -> result = EventLogUploader.getInstance().setMaxRecordCount(params[0] as Int)
            "/config/enableApiLogging".lowercase() -> result = FeaturesConfig.isApiLogEnabled()
            "/loadPhoneContacts".lowercase() -> result = ContactsConnector.readContacts(App.INSTANCE)
            "/getDeviceLocale".lowercase() -> result = AppPreferences.getInstance().locale
            "/getWebPageFragment".lowercase() -> result = WebPageFragment.newInstance(params[0] as String)
            "/setGold".lowercase() -> result = LiveSdk.setGold(params[0] as Long)
            "/getGold".lowercase() -> result = LiveSdk.getGold()
            "/livesdk/init".lowercase() -> result = LiveSdk.init(CommonUtils.getAppContext())
            "/web/termsofservice".lowercase() -> result = UrlRouter.openUrl(
                App.INSTANCE,
                UrlBuilder.buildUrlFromPairs(
                    AppConfig.termsUrl,
                    "title", ResourceUtils.getString(R.string.terms_of_service)
                )
            )
            "/web/privacypolicy".lowercase() -> result = UrlRouter.openUrl(
                App.INSTANCE,
                UrlBuilder.buildUrlFromPairs(
                    AppConfig.privacyUrl,
                    "title", ResourceUtils.getString(R.string.privacy_policy)
                )
            )
            "/jumpToMain".lowercase() -> result = ActivityJumpUtil.openMain(params[0] as Context)
            "/web/webpage".lowercase() -> result = WebPage.start(params[0] as Context, params[1] as String?)
            "/web/webactivity".lowercase() -> result = WebViewActivity.startWebView(params[0] as Context, params[1] as String?, null)
            "/launchImageViewer".lowercase() -> result = PictureDetailViewActivity.startWithUri(params[0] as Context, params[1] as Uri)
            "/launchRecordSelector".lowercase() -> result = ChatRecordingMapper.openRecordSelector(params[0] as Activity, params[1] as Int, params[2] as Int)
            "/app/isAppInForeground".lowercase() -> result = QuasaToApplication.isInForeground()
            "/replaceHashAtTagToSpanText".lowercase() -> result = HashTagHelper.parseTags(params[0] as String, params[1] as Context, params[2] as Int, params[3] as Int)
            "/postCatchedException".lowercase() -> result = CrashReport.postCatchedException(params[0] as Throwable)
            "/errorReport".lowercase() -> result = ErrorReporter.getInstance().report(params[0] as String, params[1] as String?, params[2] as String?)
            "/jumpToVip".lowercase() -> result = ActivityJumpUtil.openVipOrPurchase(params[0] as Context)
            "/jumpToDiamondsActivity".lowercase() -> result = ActivityJumpUtil.openIncomeOrDiamonds(params[0] as Context, params[1] as Int)
            "/launchWeb".lowercase() -> result = WebPage.start(params[0] as Context, params[1] as String?)
            "/jumpToAge".lowercase() -> result = CheckAgeActivity.launch(
                params[0] as Context,
                params[1] as Boolean,
                params[2] as Int
            )
            //大文件相关
            "/checkFull".lowercase() -> result = RecordStorageHelper.checkStorageFull(params[0] as Activity, params[1] as Boolean, params[2] as Boolean)
            "/checkSing".lowercase() -> result = canStartRecording(
                params[0] as Context,
                params[1] as SMMediaBean
            )
            "/getRecordDirPath".lowercase() -> result = RecordingActions.getRecordingPath(params[0] as Activity)
            "/setPowerInfoSDKVersionCode".lowercase() -> result = CrashReporter.putPsVersion(params[0] as String)
            "/launchSearch".lowercase() -> result = SearchActivity.start(params[0] as Context, params[1] as Int)
            "/launchSearchEditSong".lowercase() -> result = SearchActivity.start(params[0] as Context, params[1] as Int, params[2] as RoomEditSongBean)
            //分享ktv
            "/shareKtvRoom".lowercase() -> result = ShareManager2.shareLiveRoom(
                params[0] as String?,
                params[1] as String?,
                params[2] as String?,
                params[3] as String?,
                params[4] as String?,
                params[5] as String?,
                params[6] as String?,
                params[7] as String?
            )

            //分享直播间
            "/shareLiveRoom".lowercase() -> result = ShareManager2.shareLive(params[0] as LiveModel)
            "/shareLiveRoomToApp".lowercase() -> result = ShareManager2.canShareLive(params[0] as Activity, params[1] as Int, params[2] as LiveModel)

            "/recorder/sendEventWithCustomDimensions".lowercase() -> result = AnalyticsTracker
                .getInstance(params[0] as Context)
                .logEvent(
                    params[1] as String?,
                    params[2] as String?,
                    params[3] as Long,
                    params[4] as Map<Int, String>?
                )
            "/recorder/jump2UpdateRecordInfoActivity".lowercase() -> result = UpdateRecordInfoActivity.LAUNCHER.launch(
                params[0] as Context,
                params[1] as Boolean,
                params[2] as String,
                params[3] as PublishRecordBean
            )
            "/recorder/jump2EditRecordInfoActivity".lowercase() -> result = EditRecordInfoActivity.start(
                params[0] as Context,
                params[1] as Boolean,
                params[2] as PublishRecordBean
            )

            "/recorder/jump2MainActivityIfNecessary".lowercase() -> result = ActivityJumpUtil.resetRecordingAndGoMain(
                params[0] as Context
            )

            "/recorder/jump2CapturePostActivity".lowercase() -> result = CapturePostActivity.launch(
                params[0] as Context,
                params[1] as CaptureInfo
            )

            "/recorder/jump2PicassoActivity".lowercase() ->
                result = when (params[1]) {
                    is PublishMediaBean -> ActivityJumpUtil.openPicassoMedia(
                        params[0] as Context,
                        params[1] as PublishMediaBean
                    )
                    is CaptureInfo -> {
                        // The third argument is optional for the CaptureInfo case. getOrNull
                        // returns null both when it is absent and when the caller passed null
                        // explicitly, so both cases select the plain capture launch.
                        val list = params.getOrNull(2)
                        when (list) {
                            // A non-null third argument is cast to List<String> without checking
                            // its elements. The list then goes to the album-aware launcher
                            // together with the CaptureInfo.
                            null -> ActivityJumpUtil.openPicassoCapture(
                                params[0] as Context,
                                params[1] as CaptureInfo
                            )
                            else -> ActivityJumpUtil.openPicassoCaptureWithAlbum(
                                params[0] as Context,
                                params[1] as CaptureInfo,
                                list as List<String>
                            )
                        }
                    }
                    is List<*> -> ActivityJumpUtil.openPicassoCaptureWithAlbum(
                        params[0] as Context,
                        null,
                        params[1] as List<String>
                    )
                    else -> Unit
                }


            "/recorder/jump2AlbumActivity".lowercase() -> result = ActivityJumpUtil.openAlbum(
                params[0] as Context,
                params[1] as AlbumExtra
            )
            "/recorder/startActionPublic".lowercase() -> result = BackgroundService.startPublish(
                params[0] as Context,
                params[1] as Long
            )
            "/recorder/jump2RecommendActivity".lowercase() ->
                result = ActivityJumpUtil.openSongsRecommend(
                    params[0] as Context,
                    params[1] as SMMediaBean,
                    params[2] as String
                )
            "/recorder/jump2DraftsActivityWithAction".lowercase() -> result = ActivityJumpUtil.openDrafts(params[0] as Context)
            "/recorder/onPublishFinish".lowercase() -> result = BackgroundService.notifyPublishResult(
                params[0] as Boolean,
                params[1] as Long,
                PublishResult(false, params[2] as String, params[3] as String)
            )
            "/recorder/logExceptionToServer".lowercase() -> result = CommonUtils.ignoreError(STMediaException("${params[0] as String?}: ${params[1] as String?}"))
            "/recorder/launchSearch".lowercase() -> result = SearchActivity.start(params[0] as Context, 14, params[1] as String)
            "/recorder/getSongData".lowercase() -> result = SongCacheManager.loadSong(params[0] as String)
            "/recorder/saveSongData".lowercase() -> result = SongCacheManager.saveSong(params[0] as String, params[1] as SongConfig)
            "/recorder/cleanRecordFile".lowercase() -> result = DiskCacheChecker.getInstance().cleanRecordFile(params[0] as File)

            //song recommend module
            "/recorder/isHaveSongRecommend".lowercase() -> result = SongsRecommendManager.getInstance().hasSongs()
            "/recorder/prepareLoadSongsRecommendDatas".lowercase() -> result = SongsRecommendManager.getInstance().loadCachedSongs()

            "/recorder/prepareLoadAdDatas".lowercase() -> result = SongsRecommendManager.getInstance().loadAds()
            "/recorder/songDetail".lowercase() -> result = QuasaToApplication.getAppComponent().apiClient.getSongDetail(params[0] as String, params[1] as BaseObserver<SongBean>)
            "/recorder/getHttpClient".lowercase() -> result = QuasaToApplication.getAppComponent().apiClient

            "/jumpToDevelopActivity".lowercase() -> result = DevelopActivity.start(params[0] as Context)
            "/jumpToReport".lowercase() -> result = ReportHelper.startReport(
                params[0] as Context,
                params[1] as Int,
                params[2] as String,
                params[3] as Int
            )

            //获取Google AD ID
            "/getGAID".lowercase() -> result = AppPreferences.getInstance().cachedGaid

            //切换语言并重置应用
            "/setLanguageResetApp".lowercase() -> {
                // The config prefetch is started before the locale is applied, so it is issued
                // ahead of the language switch in the same call. Only the applyLocale return value
                // becomes the result.
                ConfigManager.prefetchConfig()
                // The first param must be a Context and the second a Locale. The Locale is passed
                // as given, without being normalized.
                result = CommonUtils.applyLocale(params[0] as Context, params[1] as Locale)
            }

            //应用内切换语言
            "/setAppLanguage".lowercase() -> result = CommonUtils.saveLocale(params[0] as Context, params[1] as Locale)
            "/jumpToVGuide".lowercase() -> result = ActivityJumpUtil.openGuide(params[0] as Context)
            "/isBackground".lowercase() -> result = CommonUtils.isAppInBackground(params[0] as Context)
            "/removeShareTask".lowercase() -> result = ShareTaskTracker.unregisterTask(params[0] as Activity)
            "/jump2ProfileActivity".lowercase() -> result =  ActivityJumpUtil.openProfileWithLog(params[0] as Context, params[1] as String, params[2] as LogRecordBean?)

            "/openRoute".lowercase() -> result = RouteInterceptor.openRoute(params[0] as Context, params[1] as String, params[2] as? Int, params[3] as? MutableMap<String, Any?>)
            "/registerRoute".lowercase() -> result = RouteInterceptor.registerRoute(params[0] as Route, params[1] as Boolean)
            "/getGAID".lowercase() -> result = AppPreferences.getInstance().gaid
            "/getAppsFlyerUID".lowercase() -> result = AppPreferences.getInstance().appsFlyerId
            "/postTweetWithTopicEvent".lowercase() -> result = TopicEventPoster.postTopicSelected(params[0] as String, params[1] as String)
            "/cleanTopicStickyEvent".lowercase() -> result = TopicEventPoster.clearTopicEvent()
            "/logRecordFirebaseAnalytics".lowercase() -> result = FirebaseAnalytics.getInstance(QuasaToApplication.getAppContext()).logEvent(params[0] as String, params[1] as Bundle)
        }
        // Returns null for unmatched paths and also for matched calls whose own result is null, so
        // callers cannot tell those two cases apart from the value alone.
        return result
    }

    /**
     * Registers deep-link routes as regex patterns. Each pattern starts with "^" and has no "$",
     * so it matches any path that begins with it. For example, "^/search" also matches
     * "/searchresults". A trailing "/?" only allows an optional slash after the prefix. The
     * boolean is passed to RouteInterceptor unchanged for each route.
     */
    private fun registerRoutes() {
        // Market-detail and external-link paths both open the same activity.
        RouteInterceptor.registerRoute(Route("^/market/details/?", JackJumpActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/external/link/?", JackJumpActivity::class.java), false)
        // The named group request_user_id captures one or more digits. "/followers/42" yields
        // request_user_id = 42, while "/followers/" alone does not match because \d+ needs at
        // least one digit.
        RouteInterceptor.registerRoute(Route("^/followers/(?<request_user_id>\\d+)", FollowerListActivity::class.java), true)
        // Same capture as the followers route, with the group name request_user_id feeding the
        // followee list.
        RouteInterceptor.registerRoute(Route("^/followees/(?<request_user_id>\\d+)", FolloweeListActivity::class.java), true)
        // No optional slash and no end anchor here, so any path starting with "/search" matches.
        RouteInterceptor.registerRoute(Route("^/search", SearchActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/profileinfo/?", ProfileActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/songdetail/?", SingSongDetailActivity::class.java), false)
        // "/playrecordingold" also begins with "/playrecording". This more specific pattern is
        // registered well before the "^/playrecording" route further down, so a first-match lookup
        // would pick it first.
        RouteInterceptor.registerRoute(Route("^/playrecordingold/?", PlayDetailActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/singersong/?", SingerSongListActivity::class.java), false)
        // The "^" anchor keeps "/vip/recharge" from matching this route, because that path starts
        // with "/vip".
        RouteInterceptor.registerRoute(Route("^/recharge/?", GooglePruchaseAct::class.java), true)
        RouteInterceptor.registerRoute(Route("^/vip/recharge/?", NewRechargeActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/invite_recharge/?", InviteRechargeActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/vip_recharge/?", VipRechargeActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/findfriend/?", FindFriendActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/thirdparty/?", ThirdPartyActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/genres/?", PlaylistActivity::class.java), true)
        // Registered ahead of "^/playlist/?", which "/playlistsong" would also match as a prefix,
        // so the longer path comes first in registration order.
        RouteInterceptor.registerRoute(Route("^/playlistsong/?", PlaylistSongsActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/playlist/?", PlayListDetailActivity::class.java), false)
        // This route names a target path instead of an activity. "/home" is mapped to
        // "/index/home", which the "/index" route registered below covers through its child
        // patterns.
        RouteInterceptor.registerRoute(Route("^/home", "/index/home"), false)
        // Maps "/discovery" onto the "/index/discovery" child path in the same way.
        RouteInterceptor.registerRoute(Route("^/discovery", "/index/discovery"), false)
        // Maps "/me" onto "/index/me". Unlike home and discovery, this entry passes true.
        RouteInterceptor.registerRoute(Route("^/me", "/index/me"), true)
        // child routes of /index
        val index = Route("^/index")
        // If `getChildren()` returns null, the child is silently not added, and "/index" is registered
        // without it.
        index.getChildren()?.add(Route("^/home", MainActivity::class.java))
        // Adds to the same children list as the home child, in registration order.
        index.getChildren()?.add(Route("^/discovery", MainActivity::class.java))
        // All three index children open MainActivity; only their patterns differ.
        index.getChildren()?.add(Route("^/me", MainActivity::class.java))
        // The parent is registered only after its children are attached, so the route handed to
        // RouteInterceptor already holds every child that getChildren() accepted.
        RouteInterceptor.registerRoute(index, false)

        // The splash screen is reachable as a deep link like any other activity route.
        RouteInterceptor.registerRoute(Route("^/splash", SplashActivity::class.java), false)
        // Handled by RedirectActivity, which the tophits and playrecording routes also use.
        RouteInterceptor.registerRoute(Route("^/userranking", RedirectActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/webguideshare/?", ActiveShareActivity::class.java), false)
        // "/recordrankdetail" does not begin with "/rankdetail", so it cannot reach the rank route
        // on the next line.
        RouteInterceptor.registerRoute(Route("^/recordrankdetail/?", RecordingRankDetailActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/rankdetail/?", UserRankDetailActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/rankmessage/?", MessageRankActivity::class.java), false)
        // Singer artist list, registered with true like the other account-area routes around it.
        RouteInterceptor.registerRoute(Route("^/artists/?", SingArtistActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/tophits", RedirectActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/mysongs/?", MySongActivity::class.java), true)
        // Registered before "^/topic/?", which "/topic/rank" also matches as a prefix, keeping the
        // more specific pattern first.
        RouteInterceptor.registerRoute(Route("^/topic/rank/?", TopicRankActivity::class.java), false)
        // Matches "/topic", "/topic/" and any longer path starting with "/topic", such as
        // "/topicdetail".
        RouteInterceptor.registerRoute(Route("^/topic/?", TopicDetailActivity::class.java), false)

        // Image creation opens the same activity that the recorder branches in route reach through
        // ActivityJumpUtil.
        RouteInterceptor.registerRoute(Route("^/image/creation/?", PicassoActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/playerDetail?", PictureDetailActivity::class.java), false)
        // Path uses an underscore, and it is matched exactly as written.
        RouteInterceptor.registerRoute(Route("^/roll_play/?", ExhibitActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/setting/?", SettingsActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/checkin/?", CheckInActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/mylevel/?", UserLevelActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/myreward/?", LevelRewardActivity::class.java), true)
        // The generic webview path routes to the WebPage class, which route also calls directly
        // for its web branches.
        RouteInterceptor.registerRoute(Route("^/webview/?", WebPage::class.java), false)
        // The nested path "/h5/paychannel" needs both segments, and "^" prevents a bare
        // "/paychannel" from matching.
        RouteInterceptor.registerRoute(Route("^/h5/paychannel/?", WebPageMiddleActivity::class.java), true)
        // This and the following live or party paths all open NotSupportRouteActivity, so those
        // deep links end on one shared screen.
        RouteInterceptor.registerRoute(Route("^/live/?", NotSupportRouteActivity::class.java), false)
        // The escaped "\?" matches a literal question mark right after "/parties". The next entry
        // covers "/parties" with an optional slash.
        RouteInterceptor.registerRoute(Route("^/parties\\?", NotSupportRouteActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/parties/?", NotSupportRouteActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/party_room/?", NotSupportRouteActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/playlive/?", NotSupportRouteActivity::class.java), false)
        // The only entry in this NotSupportRouteActivity group registered with true.
        RouteInterceptor.registerRoute(Route("^/preparelive/?", NotSupportRouteActivity::class.java), true)
        // Drafts are also reachable from route through the drafts branch, which goes via
        // ActivityJumpUtil.
        RouteInterceptor.registerRoute(Route("^/draftsactivity/?", DraftsActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/profilemedal/?", ProfileMedalActivity::class.java), true)
        RouteInterceptor.registerRoute(Route("^/detailmedal/?", MedalIntroductionActivity::class.java), true)
        // Any path starting with "/playrecording" that the earlier "/playrecordingold" pattern did
        // not claim first reaches RedirectActivity.
        RouteInterceptor.registerRoute(Route("^/playrecording", RedirectActivity::class.java), false)
        // Topic search is reached through "/choosetopic", which is a different path from the topic
        // rank and detail routes above.
        RouteInterceptor.registerRoute(Route("^/choosetopic/?", TopicSearchActivity::class.java), false)

        // The posting entrance route is registered with true.
        RouteInterceptor.registerRoute(Route("^/posting/?", PostEntranceActivity::class.java), true)

        // The last built-in route before the subclass hook runs.
        RouteInterceptor.registerRoute(Route("^/bgm?", BgmAggregateActivity::class.java), false)

        // Runs after every built-in route, so a subclass adding routes here registers them after
        // the fixed table.
        onRoutesRegistered()
    }

    /**
     * 方便继承的时候注册更多的 route 信息
     */
    open fun onRoutesRegistered() {
    }
}
