/*
 * Sends notification-page analytics through EventLogger. Click events share one path, logClick,
 * and most take their page and source from the mutable pageName and sourceName fields, so callers
 * set those before logging. The request and unread events use fixed notification_new names and
 * take their source from StateManager. Result events fold failure details into one text value.
 */
package com.lorrenia.quasato.message.notice

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.MapUtils

object NotificationLogger {
    /**
     * Shared, mutable context for click events; defaults to notification_you with an empty source.
     */
    var pageName = "notification_you"
    var sourceName = ""

    fun logVisit(page: String?) {
        EventLogger.getInstance().logEvent(page, "visit", "", sourceName, null)
    }

    private fun logClick(
        page: String,
        source: String?,
        obj: String,
        params: Map<String, Any>?
    ) {
        EventLogger.getInstance().logEvent(page, "click", obj, source, params)
    }

    fun logTabClick(source: String?, unReadNum: Int?) {
        // Uses the fixed page notification and the given source; a null count is logged as 0.
        logClick("notification", source, "tab", MapUtils.buildParams("unread_message_num", unReadNum ?: 0))
    }

    /**
     * These item-level clicks differ only in the object name; the message type goes under push_id.
     */
    fun logMessageItemClick(msgType: Int) {
        logClick(pageName, sourceName, "message_item", MapUtils.buildParams("push_id", msgType))
    }

    fun logImageClick(msgType: Int) {
        logClick(pageName, sourceName, "image", MapUtils.buildParams("push_id", msgType))
    }

    fun logCoverClick(msgType: Int) {
        logClick(pageName, sourceName, "cover", MapUtils.buildParams("push_id", msgType))
    }

    fun logSongNameClick(msgType: Int) {
        logClick(pageName, sourceName, "song_name", MapUtils.buildParams("push_id", msgType))
    }

    fun logUserNameClick(msgType: Int) {
        logClick(pageName, sourceName, "user_name", MapUtils.buildParams("push_id", msgType))
    }

    fun logJoinResult(msgType: Int, result: Boolean, errorCode: Int, errorMsg: String?) {
        // A failure with code 404 and message timeout becomes failed 404 timeout; a null message
        // prints as null through the string template.
        var joinResult = if (result) "success" else "failed"
        if (!result) {
            joinResult = "$joinResult $errorCode $errorMsg"
        }
        logClick(pageName, sourceName, "join", MapUtils.buildParams("push_id", msgType, "result", joinResult))
    }

    fun logFollowResult(msgType: Int, result: Boolean, errorCode: Int, errorMsg: String?) {
        var followResult = if (result) "success" else "failed"
        if (!result) {
            followResult = "$followResult $errorCode $errorMsg"
        }
        logClick(pageName, sourceName, "follow", MapUtils.buildParams("push_id", msgType, "result", followResult))
    }

    /**
     * Logged against the shared pageName and sourceName, with recId under recording_id.
     */
    fun logReplyClick(page: String?, source: String?, recId: String?) {
        logClick(pageName, sourceName, "reply", MapUtils.buildParams("recording_id", recId))

    }

    fun logCheckAll() {
        logClick(pageName, sourceName, "check_all", null)
    }

    /**
     * Caller-built params pass through unchanged, under the same message_item object as
     * logMessageItemClick.
     */
    fun logMessageItemParams(params: Map<String, Any>?) {
        logClick(pageName, sourceName, "message_item", params)
    }

    fun logSendResult(result: Boolean, recId: String?, errorCode: Int, errorMsg: String?) {
        var sendResult = if (result) "success" else "failed"
        if (!result) {
            sendResult = "$sendResult $errorCode $errorMsg"
        }
        logClick(pageName, sourceName, "send", MapUtils.buildParams("recording_id", recId, "result", sendResult))
    }

    fun logNewNotificationRequest() {

        // Marks that a new-notification request was made; no result is attached.
        EventLogger.getInstance().logEvent("notification_new", "request",
                "notification_new", StateManager.getInstance().getSourceName(), null)
    }

    fun logRequestResult(isSuccess: Boolean, errorCode: Int, errorMsg: String) {
        var successStatus = if (isSuccess) "success" else "failed"
        if (!isSuccess) {
            // Same result text as the click results, e.g. failed 500 error.
            successStatus += " $errorCode $errorMsg"
        }
        EventLogger.getInstance().logEvent("notification_new", "request",
                "unread", StateManager.getInstance().getSourceName(), MapUtils.buildParams("result", successStatus))
    }

    fun logUnreadCounts(messageUnread: Int, systemUnread: Int, giftUnReadNum: Int, collabUnReadNum: Int, rankUnReadNum: Int) {
        // The source position holds notification_new too; each count is logged under its own
        // unread_* key regardless of argument order.
        EventLogger.getInstance().logEvent("notification_new", "show", "unread", "notification_new",
                MapUtils.buildParams(
                        "unread_message_num", messageUnread,
                        "unread_gift_num", giftUnReadNum,
                        "unread_system_num", systemUnread,
                        "unread_collab_num", collabUnReadNum,
                        "unread_rank_num", rankUnReadNum
                )
        )
    }
}
