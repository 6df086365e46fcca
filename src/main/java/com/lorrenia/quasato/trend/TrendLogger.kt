/*
 * Turns trend-feed interactions into analytics events for EventLogger. Each function builds a
 * parameter map with keys such as container_type, card_id, target_id or data_source, and sends it
 * with a page, object name and source through one of EventLogger's calls. The post* functions do
 * this on RxJava's computation scheduler, so the caller returns at once and the event is sent
 * later; the log* functions run on the caller's thread. Maps passed in go through writable, which
 * may write the extra keys into the caller's own map.
 */
package com.lorrenia.quasato.trend

import android.support.v4.util.ArrayMap
import android.util.Log
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.quasato.user.verify.VerifyEmailHelper
import io.reactivex.schedulers.Schedulers

/*
 * 记录 TREND 中的日志
 */
object TrendLogger {

/**
 * Page and source are read from StateManager at call time, not taken from the caller.
 */
fun logEvent(obj: String, params: Map<String, Any?>?) {
    val page = StateManager.getInstance().topPageName
    val source = StateManager.getInstance().sourceName
    EventLogger.getInstance().trackClick(page, obj, source, params)
}

/**
 * The visit parameters built from startTime are also printed at verbose level before a page_close
 * event of type fragment is logged.
 */
fun logPageClose(startTime: Long, page: String?, source: String?) {
    val params = EventLogger.buildVisitParams(startTime)
    Log.v("TrendLogger", "page = $page, source=$source, $params")
    EventLogger.getInstance().logEvent(page, "page_close", "fragment", source, params)
}

/**
 * 记录关注结果
 */
fun logFollowResult(params: Map<String, Any?>, targetUserID: String?, userID: String?, result: Boolean, page: String?, source: String?) {
    // Null IDs are left out of the map, not written as empty strings as in the card loggers below.
    val params = params.writable()
    targetUserID?.let {
        params["target_id"] = it
    }
    userID?.let {
        params["user_id"] = it
    }
    params["result"] = if (result) "success" else "failed"
    EventLogger.getInstance().trackUnfollow(page, source, params)
}

/**
 * 记录Banner Item访问
 */
fun postBannerItemLog(containerType: String?, cardID: String?, bannerID: Int, url: String?, page: String?, source: String?) {
    // scheduleDirect runs the block later on a computation thread; the map is built inside it, so
    // only the argument values are captured.
    Schedulers.computation().scheduleDirect {
        val params = createCardParams(containerType, cardID)
        params["banner_id"] = bannerID
        params["url"] = url ?: ""
        EventLogger.getInstance().trackShow(page, "sub_item", source, params)
    }
}

/**
 * 记录Banner Item点击
 */
fun logBannerItem(containerType: String?, cardID: String?, bannerID: Int, url: String?, page: String?, source: String?) {
    val params = createCardParams(containerType, cardID)
    params["banner_id"] = bannerID
    params["url"] = url ?: ""
    EventLogger.getInstance().trackClick(page, "sub_item", source, params)
}

/**
 * 创建基本参数
 */
fun createCardParams(containerType: String?, cardID: String?): ArrayMap<String, Any> {
    // Nulls become empty strings, so both keys are always present; for example, (null, "c1") gives
    // container_type="" and card_id="c1".
    val params = ArrayMap<String, Any>()
    params["container_type"] = containerType ?: ""
    params["card_id"] = cardID ?: ""
    return params
}

/**
 * 记录卡片曝光数据
 */
fun postPymkLog(containerType: String?, cardID: String?, index: Int, userID: String?, reason: String?, page: String?, source: String?) {
    Schedulers.computation().scheduleDirect {
        val params = createCardParams(containerType, cardID)
        params["index"] = index
        params["target_id"] = userID ?: ""
        params["reason"] = reason ?: ""
        EventLogger.getInstance().trackShow(page, "PYMK", source, params)
    }
}


/**
 * 记录跟多人有关的点击，比如边框、具体的用户名、头像等
 */
fun logPymk(containerType: String?, cardID: String?, index: Int, userID: String?, reason: String?, page: String?, source: String?) {
    val params = createCardParams(containerType, cardID)
    params["index"] = index
    params["target_id"] = userID ?: ""
    params["reason"] = reason ?: ""
    EventLogger.getInstance().trackClick(page, "PYMK", source, params)
}

/**
 * 点击删除按钮
 */
fun logPymkDelete(index: Int, userID: String?, page: String?) {
    // The source is fixed to people_you_may_know, and no container or card keys are added.
    val params = ArrayMap<String, Any>()
    params["index"] = index
    params["target_id"] = userID ?: ""
    EventLogger.getInstance().trackClick(page, "delete", "people_you_may_know", params)
}

/**
 * 关注结果
 */
fun logPymkResult(containerType: String?, cardID: String?, userID: String?, reason: String?, result: Boolean, page: String?) {
    val params = createCardParams(containerType, cardID)
    params["target_id"] = userID ?: ""
    params["result"] = if (result) "success" else "failed"
    params["reason"] = reason ?: ""
    // people_you_may_know is passed where logFollowData passes its source.
    EventLogger.getInstance().trackFollow(page, "people_you_may_know", params)
}

/**
 * 记录卡片
 */
fun postCardLog(containerType: String?, containerID: String?, page: String?, source: String?) {
    Schedulers.computation().scheduleDirect {
        val params = createCardParams(containerType, containerID)
        // Unlike the other show events here, a null page or source is sent as an empty string.
        EventLogger.getInstance().trackShow(page ?: "", "card", source ?: "", params)
    }
}

fun logAuthorityGuide(index: Int, cardType: String?, page: String?, source: String?) {
    // A null card type is sent as an empty string here, while postAuthorityGuideLog keeps it null.
    val params = ArrayMap<String, Any>()
    params["index"] = index
    params["guide_card"] = cardType ?: ""
    EventLogger.getInstance().trackClick(page, "authority", source, params)
}

fun postAuthorityGuideLog(index: Int, cardType: String?, page: String?, source: String?) {
    Schedulers.computation().scheduleDirect {
        // Any? values let guide_card stay null when cardType is null.
        val params = ArrayMap<String, Any?>()
        params["index"] = index
        params["guide_card"] = cardType
        // An email_auth card also sets the trending feed as VerifyEmailHelper's source and logs a
        // separate show event without parameters, before the authority event.
        if (cardType == "email_auth") {
            VerifyEmailHelper.source = VerifyEmailHelper.sourceTrending
            EventLogger.getInstance().trackShow(page, VerifyEmailHelper.sourceEmailCheck, source, null)
        }
        EventLogger.getInstance().trackShow(page, "authority", source, params)
    }
}

/**
 * 记录卡片的访问数据
 */
fun logCardData(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    // data_source is the page name itself; a null page stores a null value under the key.
    params["data_source"] = page
    EventLogger.getInstance().trackShow(page, "card", source, params)
}

/**
 * 记录上传的分享
 */
fun logUploadShareData(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    EventLogger.getInstance().trackClick(page, "upload_share", source, params)
}

fun logUploadShare(page: String?, source: String?) {
    // Show event with no parameter map.
    EventLogger.getInstance().trackShow(page, "upload_share", source, null)
}

/**
 * 记录卡片上事件的数据
 */
fun logDataWithObj(params: Map<String, Any?>, page: String?, source: String?, obj: String?) {
    val params = params.writable()
    params["data_source"] = page
    // obj is passed as it is, even if null; only page and source get empty-string defaults.
    EventLogger.getInstance().trackClick(page ?: "", obj, source ?: "", params)
}

/**
 * 记录跟多人有关的点击，比如边框、具体的用户名、头像等
 */
private fun logUserData(params: Map<String, Any?>, userID: String?, page: String?, source: String?, obj: String) {
    // Shared by logUserAvatar and logUserName, which differ only in the object name; user_id falls
    // back to an empty string.
    val params = params.writable()
    params["data_source"] = page
    params["user_id"] = userID ?: ""
    EventLogger.getInstance().trackClick(page ?: "", obj, source ?: "", params)
}

fun logUserAvatar(params: Map<String, Any?>, userID: String?, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    logUserData(params, userID, page, source, "user_avatar")
}

fun logLikeState(like: Boolean, params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    // The event's own page and source come from StateManager through logEvent; page is used only
    // as data_source.
    logEvent(if (like) "like" else "unlike", params)
}

/**
 * logCover through logSubItem share one shape: add data_source, then send a click with an object
 * name fixed per function and with a null page or source sent as an empty string.
 */
fun logCover(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "cover", source ?: "", params)
}

fun logComment(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "comment_button", source ?: "", params)
}

fun logDownload(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "download", source ?: "", params)
}

fun logShare(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "share", source ?: "", params)
}

fun logClose(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "close", source ?: "", params)
}

fun logNotInterested(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "not_interested", source ?: "", params)
}

fun logSubItem(params: Map<String, Any?>, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "sub_item", source ?: "", params)
}

fun logRepostButton(params: Map<String, Any?>, isInstallWhatsApp: Boolean, page: String?, source: String?) {
    val params = params.writable()
    // Whether WhatsApp is installed is stored as a Boolean next to data_source.
    params["is_install_whatsapp"] = isInstallWhatsApp
    params["data_source"] = page
    EventLogger.getInstance().trackClick(page ?: "", "repost_button", source ?: "", params)
}

fun logUserName(params: Map<String, Any?>, userID: String?, page: String?, source: String?) {
    val params = params.writable()
    params["data_source"] = page
    logUserData(params, userID, page, source, "user_name")
}

/**
 * Uses the same key rules as logFollowResult, plus data_source, and sends the event through
 * trackFollow.
 */
fun logFollowData(params: Map<String, Any?>, targetUserID: String?, userID: String?, result: Boolean, page: String?, source: String?) {
    val params = params.writable()
    targetUserID?.let {
        params["target_id"] = it
    }
    userID?.let {
        params["user_id"] = userID
    }
    params["data_source"] = page
    params["result"] = if (result) "success" else "failed"
    EventLogger.getInstance().trackFollow(page, source, params)
}
}

/**
 * The log writes its keys into the caller's map, as the callers' ArrayMap and HashMap maps allow;
 * a map of any other kind is copied first.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.writable(): MutableMap<String, Any?> =
        if (this is java.util.HashMap<*, *> || this is android.support.v4.util.ArrayMap<*, *> || this is android.util.ArrayMap<*, *>)
            /**
             * The check is on the runtime class, so a several-entry mapOf (a LinkedHashMap, a
             * HashMap subclass) is written into directly, while a one-entry mapOf or emptyMap is
             * copied.
             */
            this as MutableMap<String, Any?> else HashMap(this)
