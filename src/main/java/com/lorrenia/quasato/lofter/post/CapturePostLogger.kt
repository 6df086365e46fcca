/*
 * Sends click-tracking events for the capture posting flow: the shoot entry button, the draft
 * button, and the publish result. logPostPublish builds one parameter map from the draft content
 * and the capture info. It uses PostTrackLogger to derive the media type and data source, then
 * tags the event with entranceName. entranceName is shared mutable state that defaults to "other"
 * and is read only at publish time.
 */
package com.lorrenia.quasato.lofter.post

import android.support.v4.util.ArrayMap
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.quasato.tweet.draft.TweetDraft

object CapturePostLogger {
    /**
     * Whatever value was last set here is sent as "index" by the next logPostPublish call.
     */
    @JvmStatic
    var entranceName = "other"

    /**发帖入口*/
    @JvmStatic
    fun logShootEntryButton(page: String?, source: String?, result: Boolean, loginState: Int) {
        EventLogger.getInstance().trackClick(page, "shoot_entrance_btn", source, mapOf(
            "result" to result,
            "index" to loginState
        ))
    }

    /**草稿按钮（发帖时）*/
    @JvmStatic
    fun logDraftButton(page: String?, source: String?) {
        EventLogger.getInstance().trackClick(page, "draft_btn", source, null)
    }

    /**发布帖子成功 or 失败*/
    @JvmStatic
    fun logPostPublish(
        entity: TweetDraft, captureInfo: CaptureInfo?, isSuccess: Boolean, errorCode: Int,
        errorMsg: String
    ) {
        val params = ArrayMap<String, Any?>()
        val postType = PostTrackLogger.getPostType(entity.content)
        val dataSource = PostTrackLogger.getDataSource(entity.content)
        params["result"] = if (isSuccess) "success" else "failure"
        // The error code and message are only sent on failure.
        if (!isSuccess) {
            params["reason"] = errorCode
            params["reason_msg"] = errorMsg
        }

        // Topic keys are added only when a topic exists. The error-level log below runs either
        // way.
        if (entity.content?.topic != null) {
            params["topic_name"] = entity.content?.topic?.name
            params["topic_id"] = entity.content?.topic?.topicId
        }
        LogUtils2.error("logCapturePostSuccessOrFail", "topicId=${entity.content?.topic?.topicId}-------topicName=${entity.content?.topic?.name}")

        if (!entity.content?.place.isNullOrEmpty()) {
            params["location"] = entity.content?.place
        }
        params["media_type"] = postType
        val filterIds = ArrayList<Any?>()
        val faceThemeIds = ArrayList<Any?>()
        // Type 1 takes the video branch. Any other non-null captureInfo takes the picture branch,
        // and a null captureInfo adds no capture fields.
        if (captureInfo?.type == 1) {
            // 视频相关信息
            params["capture_mode"] = captureInfo.currentIndex
            val music = captureInfo.videoInfo.audioModel
            if (music != null) {
                params["song_id"] = music.bgmId
            }
            val cover = captureInfo.videoInfo.cover
            // is_change_cover is true only when the cover has a non-blank output path.
            params["is_change_cover"] = !cover?.pictureItemInfo?.outputPath.isNullOrBlank()

            val stickers = cover?.pictureItemInfo?.stickers
            val stickerIndex = StringBuilder()
            // Joins the sticker styleIds with commas and skips the separator after the last index.
            // For example, styles 3, 7 and 9 give "3,7,9".
            stickers?.forEachIndexed { index, stickerModel ->
                stickerIndex.append(stickerModel.styleId)
                if (index != stickers.size - 1) {
                    stickerIndex.append(",")
                }
            }
            if (stickerIndex.isNotEmpty()) {
                params["sticker_index"] = stickerIndex.toString()
            }

            // is_speedy becomes true if any segment has a non-zero speed.
            var isSpeedy = false
            for (i in captureInfo.videoInfo.segments) {
                filterIds.add(i.filterId)
                faceThemeIds.add(i.faceThemeId)
                if (i.speed != 0) {
                    isSpeedy = true
                }
            }
            params["is_speedy"] = isSpeedy
        } else if (captureInfo != null) {
            // 图片的信息
            val info = captureInfo.pictureInfo
            if (info != null) {
                // For pictures, each item's index and count fill the same lists that hold filter
                // and face-theme ids for video.
                info.items?.forEach {
                    filterIds.add(it.index)
                    faceThemeIds.add(it.count)
                }
            }
        }
        // Empty lists are left out rather than sent empty. For example, a picture capture with no
        // items sends neither shoot_filter_ids nor beauty_ids.
        if (filterIds.isNotEmpty()) {
            params["shoot_filter_ids"] = filterIds
        }

        if (faceThemeIds.isNotEmpty()) {
            params["beauty_ids"] = faceThemeIds
        }
        params["data_source"] = dataSource
        params["index"] = entranceName
        EventLogger.getInstance().trackClick("post_publish", "post_btn", null, params)
    }
}
