/*
 * Derives a draft's media type and data source and sends click events for the post flow.
 * lastEntranceIndex is shared state: logEntranceIndex stores it, and logPostMedia later sends it
 * as "index". For the media event to carry the right index, the entrance event must be logged
 * first.
 */
package com.lorrenia.quasato.lofter.post

import android.support.v4.util.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.uploader.util.CollectionUtils

object PostTrackLogger {

    @JvmStatic
    fun getPostType(draftComposer: TweetDraft.Content?): String? {
        // Priority is video, then image, then text. For example, a draft with both videos and
        // images gives "video". Null content, or content with none of the three, gives null.
        return draftComposer?.run {
            when {
                !CollectionUtils.isEmpty(videos) -> "video"
                !CollectionUtils.isEmpty(images) -> "image"
                !text.isNullOrEmpty() -> "text"
                else -> null
            }
        }
    }

    @JvmStatic
    fun getDataSource(draftComposer: TweetDraft.Content?): String? {
        return draftComposer?.run {
            when {
                // Only the first video's source is reported.
                !CollectionUtils.isEmpty(videos) -> videos?.getOrNull(0)?.source
                !CollectionUtils.isEmpty(images) -> {
                    // Image sources are deduplicated, so identical sources give that source and
                    // differing ones give "mix". For example, [a, a] gives "a" and [a, b] gives
                    // "mix". A null source counts as its own value, so [a, null] also gives "mix".
                    val source = mutableSetOf<String?>()
                    images?.forEach {
                        source.add(it.source)
                    }
                    if (source.size < 2) {
                        source.firstOrNull()
                    } else "mix"
                }
                else -> null
            }
        }
    }

    // region 发帖入口 index
    /** 上次发帖入口点击的 index */
    @JvmStatic
    var lastEntranceIndex = 0L

    /** 记录发帖入口点击事件 */
    @JvmStatic
    fun logEntranceIndex(page: String?, source: String?, obj: String?, entranceIndex: Long) {
        this.lastEntranceIndex = entranceIndex
        val params = ArrayMap<String, Any?>()
        params["index"] = lastEntranceIndex
        EventLogger.getInstance().trackClick(page, obj, source, params)
    }
    // endregion 发帖入口 index


    @JvmStatic
    fun logPostMedia(page: String?, source: String?, obj: String?, type: String?, dataSource: String?) {
        val params = ArrayMap<String, Any?>()
        params["index"] = lastEntranceIndex
        params["media_type"] = type
        params["data_source"] = dataSource
        EventLogger.getInstance().trackClick(page, obj, source, params)
    }

    @JvmStatic
    fun logEvent(page: String?, source: String?, obj: String?) {
        EventLogger.getInstance().trackClick(page, obj, source, null)
    }

    @JvmStatic
    fun logResult(page: String?, source: String?, obj: String?, isSuccess: Boolean) {
        val params = ArrayMap<String, Any?>()
        // Success sends "success", and anything else sends "failed".
        if (isSuccess) {
            params["result"] = "success"
        } else {
            params["result"] = "failed"
        }
        EventLogger.getInstance().trackClick(page, obj, source, params)
    }

    @JvmStatic
    fun logWithParams(page: String?, source: String?, obj: String?, params: Map<String, Any?>) {
        EventLogger.getInstance().trackClick(page, obj, source, params)
    }

    @JvmStatic
    fun logRecommendTopic(page: String?, source: String?, topicId: String?, topicName: String?) {
        val params = ArrayMap<String, Any?>()
        params["name"] = topicName
        params["topic_id"] = topicId
        EventLogger.getInstance().trackClick(page, "recommend_topic", source, params)
    }
}
