/*
 * Runs all logout cleanup each time a LogoutEvent is delivered. It sends a logout request to the
 * server with the event's tokens and device info, stops playback, clears the cached profile,
 * third-party login data, the user session, the current media, albums and playlists,
 * re-initialises the disk cache and clears the chat token. Only after this does it post
 * LogoutCompleteEvent on RxBus, so listeners see the cleared state. It ends by checking playback
 * again and opening the recharge deep link.
 */
package com.lorrenia.quasato.common

import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.preference.AppPrefs
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.connect.base.ThirdPartyDataManager
import com.lorrenia.quasato.event.LogoutCompleteEvent
import com.lorrenia.quasato.general.album.base.AlbumManager
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.playlist.manager.PlaylistManager
import com.lorrenia.quasato.user.model.DeviceRequest
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.functions.Consumer

/**
 * 退出事件订阅者,统一维护退出逻辑
 */

object LogoutEventSubscriber : Consumer<LogoutEvent> {
    override fun accept(event: LogoutEvent) {
        // Destructures the first three components of the event; user can be null, so user ids
        // below are read with safe calls.
        val (user, accessToken, tokenSecret) = event
        // 清除用户会话
        QuasaToApplication.getApplicationComponent().provideApiClient().apiService
                .logout(
                    accessToken,
                    tokenSecret,
                    user?.userID,
                    DeviceRequest(user?.userID, AppPrefs.gcmToken)
                ).compose(CacheTransformers.ioMainTransformer())
                .subscribeQuietly()

        // 关闭所有的播放
        PlayerController.getInstance().stopPlayService()
        // 清除个人页
        CacheManager.getInstance().clearCache("meprofile:" + user?.userID)
        // 清除三方库登录的信息
        ThirdPartyDataManager.getInstance().clear()
        // 清除所有用户会话
        AppPreferences.getInstance().clearUserSession()
        // Cleared together with albums and playlists so no media from the logged-out user stays
        // selected.
        AppPreferences.getInstance().currentMedia = null
        AlbumManager.getInstance().clearAlbum()
        PlaylistManager.getInstance().clear()

            // Re-initialised with the "anonymousId" name.
            DiskCache.getInstance().init(QuasaToApplication.getAppContext(), "anonymousId") //恢复匿名ID

        // Runs before the completion event is posted so listeners do not find a chat token left
        // over.
        ChatServiceFacade.cleanImToken()
        // 发送用户退出的事件
        RxBus.getInstance().post(LogoutCompleteEvent())

        //退出登陆后,如果再播放中,则停止播放
        val playerController = PlayerController.getInstance()
        // Checked again after the completion event, so playback that is still active at that point
        // is stopped.
        if (playerController.isPlaying()) {
            PlayerController.getInstance().stopPlayService()
        }
        // Uses the application instance as context, since no screen context is available here.
        UrlRouter.openUrl(
            App.INSTANCE,
            DeepLinks.recharge()
        )
    }

}
