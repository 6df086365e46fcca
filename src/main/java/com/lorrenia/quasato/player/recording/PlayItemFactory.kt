/*
 * Converts Recordings into PlaybackMedia items for the player and drops any record that lacks its
 * recording, song or user. toPlayItemsFrom chooses the slice of a list to play, toPlayItems
 * converts it, and toPlayItem fills each item. When the recording has no media URL but a local
 * copy with a path is found, the item is switched to that local file.
 */
package com.lorrenia.quasato.player.recording

import android.text.TextUtils
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.user.UserManager2

object PlayItemFactory {

    @JvmStatic
    fun toPlayItem(recordings: Recordings?, logRecordBean: LogRecordBean?): PlaybackMedia? {
        // A null record, or any missing part, gives null, which toPlayItems filters out.
        if (recordings == null || recordings.recording == null || recordings.song == null|| recordings.user == null) return null

        return PlaybackMedia().apply {
            this.recordings = recordings
            logRecord = logRecordBean

            // A null media URL is treated as empty, which leads to the local lookup below.
            val mediaUrl = recordings.recording.media_url ?: ""

            //当存在服务器地址时为线上资源
            if (TextUtils.isEmpty(mediaUrl)) {
                //尝试查找改资源是否存在本地，为自己的唱歌 有本地草稿可能
                val localRecording = RecordingRepository.getInstance().findRecordingById(recordings.recording.id.toLong())
                // If there is no local record or path, or the file URI cannot be built, the item
                // keeps its default source and URL; only the last case is logged.
                if (localRecording != null && !TextUtils.isEmpty(localRecording.localPath)) {
                    FileUtils2.getFileUri(localRecording.localPath)?.let {
                        playSource = PlaybackMedia.PlaySource.LOCAL
                        this.mediaUrl = it.toString()
                    } ?: LogUtils2.error("local media not exist")
                }
            }

            // Items belonging to the signed-in user are marked followed.
            if (UserManager2.isCurrentUser(userId)) {
                isFollowed = true
            }
        }
    }

    /**
     * 转换为播放列表
     */
    @JvmStatic
    fun toPlayItems(recordings: List<Recordings>, logRecordBean: LogRecordBean?): List<PlaybackMedia> {
        return recordings.mapNotNull { toPlayItem(it, logRecordBean) }
    }

    /**
     * 根据当前列表大小转换为列表规则:
     * - 少于50个 全部播放
     * - 当前位置之后不足50个 播放最后50个
     * - 当前位置向后50个播放
     * - 如果是推荐列表 只播当前item
     */
    @JvmStatic
    fun toPlayItemsFrom(recordings: List<Recordings>, position: Int, playExtras: PlayExtras?): List<PlaybackMedia> {
        // Examples with 120 items: position 10 plays items 10 to 59, and position 100 plays the
        // last 50, items 70 to 119. A list of 30 plays all 30 items. In the recommend case, only
        // the item at position is kept.
        val realRecordings = when {
            playExtras?.isRecommendFromNet.isTrue() -> recordings.subList(position, position + 1)
            recordings.size < 50 -> recordings
            recordings.size < position + 50 -> recordings.subList(recordings.size - 50, recordings.size)
            else -> recordings.subList(position, position + 50)
        }
        return toPlayItems(realRecordings, playExtras?.logRecord)
    }
}
