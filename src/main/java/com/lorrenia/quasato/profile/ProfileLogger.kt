/*
 * Top-level tracking helpers, exposed to Java as the class ProfileLogger, that each build an
 * ArrayMap of parameters and pass it to EventLogger. Most take their source from StateManager
 * instead of from a parameter.
 */
@file:JvmName("ProfileLogger")

package com.lorrenia.quasato.profile

import android.support.v4.util.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager

fun logVerifiedClick(page: String, source: String, type: Int?) {
    val map = ArrayMap<String, Any>(1)
    // A null type is stored as the string "null".
    map["type"] = type.toString()
    EventLogger.getInstance().trackClick(page, "verified", source, map)
}

fun logRankRecordRedDot(showRedDot: Boolean) {
    val params = ArrayMap<String, Any?>()
    // The flag is sent as 1 or 0 under the key "Subscript".
    if (showRedDot) {
        params["Subscript"] = 1
    } else {
        params["Subscript"] = 0
    }
    EventLogger.getInstance().trackClick("profile", "rank_record", StateManager.getInstance().sourceName, params)
}

/**
 * 用户进去排名战绩页面
 * @param isSelf 是否为自己
 */
fun logRankingRecords(isSelf: Boolean) {
    val params = ArrayMap<String, Any?>()
    params["self"] = if (isSelf) 1 else 0
    // Records a visit with no referring element, and with self set to 1 or 0.
    EventLogger.getInstance().trackVisit("ranking_records", null, StateManager.getInstance().sourceName, params)
}

/**
 * 用户界面中有没有显示有排名记录的房间录音
 */
fun logRecordingExposure() {
    EventLogger.getInstance().trackShow("ranking_records", "recording", StateManager.getInstance().sourceName, null)
}

/**
 * 用户点击房间录音
 */
fun logRecordingClick() {
    EventLogger.getInstance().trackClick("ranking_records", "recording", StateManager.getInstance().sourceName, null)
}
