/*
 * Decides whether the recorder may be launched for a song. startRecording reports statistics and
 * logs a sing event, then runs canStartRecording. That check needs either a non-chorus song with
 * valid cached files or a network connection, then valid song parameters, and a VIP user for VIP
 * songs. Each failed check shows its own dialog or the recharge page and stops the launch. On
 * success the notification is refreshed, the promotion channel is set from the current page, and
 * the recorder is launched and its entry logged.
 */
package com.lorrenia.quasato.recordingcache

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ActivityUtils.isContextAlive
import com.lorrenia.recorderinterfacelib.RecorderServiceManager
import com.lorrenia.quasato.contest.ContestManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SingerSongListActivity
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.dialog.AlertDialogs
import com.lorrenia.quasato.pay.PayContract
import com.lorrenia.quasato.pay.VipRechargeActivity
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.manager.PromoteIntentHolder
import com.lorrenia.quasato.sing.MySongActivity
import com.lorrenia.quasato.user.UserManager2

/**
 * 在[context]基础上启动[recordingBean]对应的录音机. [params] 提供了其他部分打点需要的信息
 */
public fun startRecording(context: Context?, recordingBean: SMMediaBean?, params: LogParams?) {
    // A null context or bean returns before any statistics or logging.
    if (context == null || recordingBean == null) return
    ContestManager.AppStatisticsHolder.reportStatistics()
    var page = "unknown"
    var source = "unknown"
    if (params != null) {
        page = params.page
        source = params.source
    }
    // Logged before the checks, so it is recorded even when recording is refused; missing params
    // log "unknown".
    EventLogger.getInstance().trackSing(recordingBean.songId, recordingBean.index, page, source)
    if (canStartRecording(context, recordingBean)) {
        PlayerController.getInstance().refreshNotification()
        trackSongSource(recordingBean)
        logAndLaunchRecorder(context, recordingBean, params)
    }
}

/**
 * 在[recordingBean]对应歌曲启动录音机前的状态判断, 成功判断的条件:
 * 1. 歌曲不是合唱且本地文件有效, 或者网络可用.
 * 2. 歌曲参数有效.
 * 3. 不是vip歌曲, 或者用户是vip.
 */
fun canStartRecording(context: Context, recordingBean: SMMediaBean?): Boolean {
    when {
        // The network is needed only when no valid local files can be used, and chorus joins
        // always need it. The parameter and VIP checks run in this branch; the else branch only
        // shows the network error.
        isSongRestricted(recordingBean) || NetworkUtils.isNetworkConnected(CommonUtils.getAppContext()) -> {
            if (!isHookRangeValid(recordingBean)) {
                showParamsError(context)
                return false
            }

            // isVipSong is true only for a non-null bean with a song, so the !! in showVipRecharge
            // never sees null here.
            if (isVipSong(recordingBean) && !UserManager2.isVip()) {
                showVipRecharge(context, recordingBean)
                return false
            }
            return true
        }
        else -> showNetworkError(context)
    }
    return false
}

/**
 * 记录对应于[recordingBean]的歌曲来源
 */
private fun trackSongSource(recordingBean: SMMediaBean?) {
    val currentPageName = StateManager.getInstance().topPageName
    val lastPageName = StateManager.getInstance().previousPageName

    // 从搜索结果进入歌手歌曲列表
    val fromSingSong = SingerSongListActivity::class.java.simpleName == currentPageName && "search_result" == lastPageName
    // The channel is the song id only when the song was picked from search results, a tag's song
    // list, or a singer's song list opened from search; every other page sets it to "".
    if (fromSingSong || "search_result" == currentPageName || "tag_song" == currentPageName) {
        PromoteIntentHolder.setChannel(recordingBean?.songId)
    } else {
        PromoteIntentHolder.setChannel("")
    }
}

/**
 * 判断该歌曲的本地资源文件是否有效, 合唱时总是无效
 */
private fun isSongRestricted(recordingBean: SMMediaBean?): Boolean {
    return if (recordingBean != null && !recordingBean.isChorusJoin) SongCacheManager.hasValidFiles(recordingBean.songId) else false
}

/**
 * 判断对应于[recordingBean]中歌曲的参数
 * 需要满足如下条件:
 * 1. 歌曲id, songName不能为空
 * 2. 副歌起点不能大于副歌终点
 */
private fun isHookRangeValid(recordingBean: SMMediaBean?): Boolean {
    // && binds tighter than ||, so a null bean counts as valid, and a hook start equal to the hook
    // end passes.
    return recordingBean == null || !TextUtils.isEmpty(recordingBean.songId) && !TextUtils.isEmpty(recordingBean.songName) && recordingBean.hookEnd >= recordingBean.hookStart
}

/**
 * 判断对应于[recordingBean]中歌曲是否是vip歌曲
 * 需要满足如下条件:
 * 1. [recordingBean]不能为空
 * 2. 歌曲必须存在
 * 3. 歌曲必须是vip歌曲
 */
private fun isVipSong(recordingBean: SMMediaBean?): Boolean {
    return recordingBean != null && recordingBean.song != null && recordingBean.song!!.is_vip
}

/** 显示歌曲参数不正确弹窗 */
private fun showParamsError(context: Context) =
        showDialog(context, ResourceUtils.getString(R.string.purchase_song_parameters_error), null, ResourceUtils.getString(R.string.OK), null)

/** 显示网络错误弹窗 */
private fun showNetworkError(context: Context) {
    // Inside MySongActivity only OK is offered. Elsewhere OK opens the my-songs deep link, and
    // Cancel has no listener.
    if (context is MySongActivity) {
        showDialog(context, ResourceUtils.getString(R.string.sing_network_error_tips), null, ResourceUtils.getString(R.string.OK), null)
    } else {
        showDialog(context, ResourceUtils.getString(R.string.sing_network_error_tips), ResourceUtils.getString(R.string.Cancel), ResourceUtils.getString(R.string.OK), { _, _ -> UrlRouter.openUrl(context, DeepLinks.builder.mySongs()) })
    }
}

/** 跳转vip充值页面 */
private fun showVipRecharge(context: Context, singRecordBean: SMMediaBean?) = VipRechargeActivity.launch(context, PayContract.vipSongsType, singRecordBean!!)

private fun showDialog(context: Context, content: String, negative: String?, positive: String, positiveClick: DialogInterface.OnClickListener?, negativeClick: DialogInterface.OnClickListener? = null) {
    val loginDialog = AlertDialogs.showTwoButtonDialog(context, null,
            content,
            positive,
            positiveClick,
            negative,
            negativeClick)
    // The dialog is shown only while the context is alive and a dialog was built.
    if (isContextAlive(context) && loginDialog != null) {
        loginDialog.show()
    }
}

/** 打开录音机并上报 */
private fun logAndLaunchRecorder(context: Context, recordingBean: SMMediaBean?, params: LogParams?) {
    if (recordingBean != null) {
        RecorderServiceManager.launchRecorder(context, recordingBean)
        // Missing params log "other" here, unlike the "unknown" used for the sing event.
        EventLogger.getInstance().trackRecordingEnter(recordingBean.songId, recordingBean.index, params?.page ?: "other", params?.source ?: "other")
    }
}
