/*
 * Builds analytics click events for the comment sections of the play detail and image detail pages
 * and sends each one through EventLogger.trackClick as a page, element, source and parameter map.
 * Every method makes a fresh map, fills it from the shared key constants, and logs it right away,
 * so no state is kept between calls. Outcome events store "success" or "failed" under the result
 * key, and the page string is either "playdetail:comments" or "imagedetail:comments".
 */
package com.lorrenia.quasato.comment

import android.support.v4.util.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

object CommentLogger {

    /**
     * Parameter keys and result values shared by every event so the same field carries the same
     * name on both pages.
     */
    private const val recordingIdKey = "recording_id"
    private const val imageIdKey = "image_id"
    private const val commentCountKey = "comment_count"
    private const val mediaTypeKey = "media_type"
    private const val commentIdKey = "comment_id"
    private const val authorKey = "author"
    private const val reasonKey = "reason"
    private const val resultKey = "result"
    private const val successValue = "success"
    private const val failedValue = "failed"

    /**
     * The source is not passed in: it is taken from the log record of the player's current media
     * source, or is "playdetail" when there is no media source or it has no source value.
     */
    @JvmStatic
    fun logPlaydetailComment(recordingId: String, commentCount: Int, mediaType: String) {
        val map = HashMap<String, Any>()
        map[recordingIdKey] = recordingId
        map[commentCountKey] = commentCount
        map[mediaTypeKey] = mediaType
        EventLogger.getInstance()
            .trackClick(
                "playdetail:comments",
                "comment",
                PlayerFacade.getCurrentMediaSource()?.logRecord?.source ?: "playdetail",
                map
            )
    }

    /**
     * Unlike the other outcome events, this map allows null values because the tweet trend bean's
     * fields are added to it through the CREATOR's toParams, after the result key is set.
     */
    @JvmStatic
    fun logPlaydetailPost(source: String, isSuccess: Boolean, dataSource: TweetTrendLogBean?) {
        val map = HashMap<String, Any?>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        TweetTrendLogBean.CREATOR.toParams(map, dataSource)
        EventLogger.getInstance().trackClick("playdetail:comments", "post", source, map)
    }

    @JvmStatic
    fun logImagedetailPost(source: String, isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("imagedetail:comments", "post", source, map)
    }

    @JvmStatic
    fun logImageComment(imageId: String, commentCount: Int, mediaType: String, source: String) {
        val map = HashMap<String, Any>()
        map[imageIdKey] = imageId
        map[commentCountKey] = commentCount
        map[mediaTypeKey] = mediaType
        EventLogger.getInstance()
            .trackClick("imagedetail:comments", "comment", source, map)
    }

    /**
     * Resend, post, event and delete methods differ only in page and element; for example
     * logPlaydetailResend(src, false) sends element "resend" with result "failed".
     */
    @JvmStatic
    fun logPlaydetailResend(source: String, isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("playdetail:comments", "resend", source, map)
    }

    @JvmStatic
    fun logImagedetailResend(source: String, isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("imagedetail:comments", "resend", source, map)
    }

    /**
     * Null ids are replaced with empty strings, so the map always holds all three keys.
     */
    @JvmStatic
    fun logPlaydetailReply(
        source: String,
        recordingId: String?,
        commentId: String?,
        authorId: String?
    ) {
        val map = ArrayMap<String, Any>()
        map[recordingIdKey] = recordingId ?: ""
        map[commentIdKey] = commentId ?: ""
        map[authorKey] = authorId ?: ""
        EventLogger.getInstance().trackClick("playdetail:comments", "reply", source, map)
    }

    @JvmStatic
    fun logImagedetailReply(
        source: String,
        pictureId: String?,
        commentId: String?,
        authorId: String?
    ) {
        val map = HashMap<String, Any>()
        map[imageIdKey] = pictureId ?: ""
        map[commentIdKey] = commentId ?: ""
        map[authorKey] = authorId ?: ""
        EventLogger.getInstance().trackClick("imagedetail:comments", "reply", source, map)
    }

    /**
     * The element name comes from the caller, and the source is sent as null.
     */
    @JvmStatic
    fun logPlaydetailEvent(obj: String, isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("playdetail:comments", obj, null, map)
    }

    @JvmStatic
    fun logImagedetailEvent(obj: String, isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("imagedetail:comments", obj, null, map)
    }

    /**
     * Unlike the reply methods, null ids and media type are kept as null values in the map instead
     * of being replaced with empty strings.
     */
    @JvmStatic
    fun logPlaydetailAddComment(
        source: String?,
        recordingId: String?,
        commentCount: Int,
        mediaType: String?
    ) {
        val map = ArrayMap<String, Any?>()
        map[recordingIdKey] = recordingId
        map[commentCountKey] = commentCount
        map[mediaTypeKey] = mediaType
        EventLogger.getInstance()
            .trackClick("playdetail:comments", "add_comment", source, map)
    }

    @JvmStatic
    fun logImagedetailAddComment(
        source: String?,
        pictureId: String?,
        commentCount: Int,
        mediaType: String?
    ) {
        val map = ArrayMap<String, Any?>()
        map[imageIdKey] = pictureId
        map[commentCountKey] = commentCount
        map[mediaTypeKey] = mediaType
        EventLogger.getInstance()
            .trackClick("imagedetail:comments", "add_comment", source, map)
    }

    /**
     * Delete events send no source and carry only the result.
     */
    @JvmStatic
    fun logPlaydetailDelete(isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("playdetail:comments", "delete", null, map)
    }

    @JvmStatic
    fun logImagedetailDelete(isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        map[resultKey] = if (isSuccess) successValue else failedValue
        EventLogger.getInstance().trackClick("imagedetail:comments", "delete", null, map)
    }
}
