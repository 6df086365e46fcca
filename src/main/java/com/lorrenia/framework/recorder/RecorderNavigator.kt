package com.lorrenia.framework.recorder

import android.app.Activity
import android.content.Context
import com.lorrenia.framework.router.Router
import java.io.File

object RecorderNavigator {
    /**
     * JvmStatic lets Java call these as static methods on RecorderNavigator.
     */
    @JvmStatic
    fun jumpToEditRecordInfoActivity(context: Context, isChorusInvite: Boolean, publishRecordBean: Any) {
        // The handler reads params by position: isChorusInvite first, then publishRecordBean.
        Router.instance.navigate("app", "/recorder/jump2EditRecordInfoActivity", context, isChorusInvite, publishRecordBean)
    }

    @JvmStatic
    fun jumpToMainActivityIfNecessary(context: Context) {
        Router.instance.navigate("app", "/recorder/jump2MainActivityIfNecessary", context)
    }

    @JvmStatic
    fun jumpToCapturePostActivity(context: Context, params: Any) {
        Router.instance.navigate("app", "/recorder/jump2CapturePostActivity", context, params)
    }

    @JvmStatic
    fun jumpToPicassoActivity(context: Context, params: Any) {
        Router.instance.navigate("app", "/recorder/jump2PicassoActivity", context, params)
    }

    @JvmStatic
    fun startActionPublic(context: Context, id: Long) {
        Router.instance.navigate("app", "/recorder/startActionPublic", context, id)
    }

    @JvmStatic
    fun jumpToRecommendActivity(context: Context, recordingBean: Any, sourceName: String) {
        Router.instance.navigate("app", "/recorder/jump2RecommendActivity", context, recordingBean, sourceName)
    }


    @JvmStatic
    fun jumpToDraftsActivityWithAction(context: Context) {
        Router.instance.navigate("app", "/recorder/jump2DraftsActivityWithAction", context)
    }

    @JvmStatic
    fun jumpToAlbumActivity(packageContext: Activity, albumExtra: Any) {
        Router.instance.navigate("app", "/recorder/jump2AlbumActivity", packageContext, albumExtra)
    }

    @JvmStatic
    fun onPublishFinish(success: Boolean, recordingDBID: Long, reason: String, reasonMsg: String) {
        // No context is passed; the params are success, recordingDBID, reason and reasonMsg, in
        // that order.
        Router.instance.navigate("app", "/recorder/onPublishFinish", success, recordingDBID, reason, reasonMsg)
    }

    @JvmStatic
    fun logExceptionToServer(TAG: String, log: String) {
        Router.instance.navigate("app", "/recorder/logExceptionToServer", TAG, log)
    }

    @JvmStatic
    fun launchSearch(context: Context, title: String) {
        Router.instance.navigate("app", "/recorder/launchSearch", context, title)
    }

    @JvmStatic
    fun getSongData(id: String): Any? {
        // Returns the handler's result unchanged, or null when no "app" provider is registered.
        return Router.instance.navigate("app", "/recorder/getSongData", id)
    }

    @JvmStatic
    fun saveSongData(id: String, getUserSongResponse: Any) {
        Router.instance.navigate("app", "/recorder/saveSongData", id, getUserSongResponse)
    }

    @JvmStatic
    fun cleanRecordFile(file: File) {
        Router.instance.navigate("app", "/recorder/cleanRecordFile", file)
    }

    @JvmStatic
    fun isHaveSongRecommend(): Boolean {
        // The handler must return a Boolean; a null result, as from a missing provider, makes this
        // cast throw.
        return Router.instance.navigate("app", "/recorder/isHaveSongRecommend") as Boolean
    }

    @JvmStatic
    fun prepareLoadSongsRecommendDatas() {
        Router.instance.navigate("app", "/recorder/prepareLoadSongsRecommendDatas")
    }

    @JvmStatic
    fun prepareLoadAdDatas() {
        Router.instance.navigate("app", "/recorder/prepareLoadAdDatas")
    }
    @JvmStatic
    fun sendEventWithCustomDimensions(context: Context, category: String, action: String, value: Long, customDimensions: Map<Int, String>) {
        // The map is passed on as it is, as the fifth param after value.
        Router.instance.navigate("app", "/recorder/sendEventWithCustomDimensions", context, category, action, value, customDimensions)
    }

}
