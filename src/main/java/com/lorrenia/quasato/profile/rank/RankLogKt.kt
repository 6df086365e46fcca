/*
 * Sends analytics events for the ranking screens. Each function passes a page name, an object and
 * the current source name from StateManager to EventLogger, with null as the last argument. Four
 * of them record clicks and reportRankDetailView records a view with no object.
 */
package com.lorrenia.quasato.profile.rank

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager

/**
 * 详情分享
 */
fun logRankDetailShare(shareChannel: String?) {
    // The caller's share channel becomes the click object, and a null channel is passed on as is.
    EventLogger.getInstance().trackClick(
        "ranking_detail",
        shareChannel, StateManager.getInstance().sourceName,
        null
    )
}


/**
 * 详情元素点击
 */
fun logRankDetailClick(clickObj: String?) {
    EventLogger.getInstance().trackClick(
        "ranking_detail", clickObj,
        StateManager.getInstance().sourceName,
        null
    )
}

/**
 * 排行记录
 */
fun logRankRecordsRules() {
    EventLogger.getInstance().trackClick(
        "ranking_records",
        "rules", StateManager.getInstance().sourceName, null
    )
}

/**
 * 排行记录分享
 */
fun logRankRecordsShare() {
    EventLogger.getInstance().trackClick(
        "ranking_records",
        "share_button", StateManager.getInstance().sourceName, null
    )
}

/**
 * 详情
 */
fun reportRankDetailView() {
    EventLogger.getInstance().trackView(
        "ranking_detail",
        null, StateManager.getInstance().sourceName, null
    )
}
