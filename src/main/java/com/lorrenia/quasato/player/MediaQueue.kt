/*
 * Keeps one shared play queue made of a Vector of PlaybackMedia, a cursor into it, and session
 * details (id, name, list type, repeat flag, trend values). Navigation calls move the cursor and
 * return the media under it; the cursor accessors are synchronized and reject out-of-range writes.
 * loadRecordingList rebuilds the queue around the playing item and puts that recording at the head
 * of the caller's up-next list.
 */
package com.lorrenia.quasato.player

import android.text.TextUtils
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.CollabBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.recording.PlayItemFactory
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import java.util.Vector

/**
 * 播放队列管理
 */
object MediaQueue : PlayableItem {
    // 播放队列session
    private var sessionId: String? = null
    private var sessionName: String? = null
    private var playMode: PlayExtras.PlayListType = PlayExtras.PlayListType.NORMAL
    private var repeat = false

    /**
     * Reads as -1 whenever the list is empty. A write outside 0 to size-1 is ignored, so with 3
     * items, setting 3 or -1 leaves it unchanged. The stored value is checked only when it is
     * written.
     */
    private var index: Int = -1
        @Synchronized
        get() = if (medias.isEmpty()) -1 else field
        @Synchronized
        set(value) {
            val size = medias.size
            if (value < 0 || size <= value) {
                return
            }

            field = value
        }

    override fun getCurrentIndex(): Int = index

    override fun setCurrentIndex(value: Int) {
        index = value
    }

    private val medias = Vector<PlaybackMedia>()

    /**
     * Set from outside; a value above 0 makes isAutoOpen true and is the area that getAutoOpenArea
     * returns.
     */
    var trendCount: Int = 0
    var trendLog: TweetTrendLogBean? = null

    override var id: String?
        get() = sessionId
        set(value) {
            sessionId = value
        }

    override var name: String?
        get() = sessionName
        set(value) {
            sessionName = value
        }

    override var type: PlayExtras.PlayListType?
        get() = playMode
        set(value) {
            // A null type falls back to NORMAL, so reads never give null.
            playMode = value ?: PlayExtras.PlayListType.NORMAL
        }

    override fun size(): Int = medias.size

    @Synchronized
    override fun getCurrentMedia(): PlaybackMedia? {
        // 防止IndexOutOfBoundsException
        return medias.getOrNull(index)
    }

    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
    }

    fun isRepeat(): Boolean {
        return repeat
    }

    /**
     * Single mode: one recording played with the server's recommendations to follow (the repeat flag), until an
     * up-next list replaces the queue.
     */
    fun isSingleMode(): Boolean = repeat

    /** The auto-open area of the player page (PlayExtras.autoOpenOperationArea, kept in trendCount); 0 is none. */
    fun isAutoOpen(): Boolean = trendCount > 0

    fun getAutoOpenArea(): Int = trendCount

    fun getTrendLogBean(): TweetTrendLogBean? = trendLog

    /** Names the queue's play list session. */
    fun startSession(id: String?, name: String?, type: PlayExtras.PlayListType?) {
        PlayableItem.PlayableItemDefaults.setAll(this, id, name, type)
    }

    /** A snapshot of the current play list session (id, name and type). */
    fun getPlaybackInfo(): MediaItem = PlayableItem.PlayableItemDefaults.copyOf(this)

    override fun isEmpty(): Boolean = medias.isEmpty()

    override fun hasPlayableMedia(): Boolean {
        return medias.any { it.hasMediaUrl() }
    }

    override fun iterator(): MutableIterator<PlaybackMedia> {
        return medias.iterator()
    }

    @Synchronized
    override fun add(playbackMedia: PlaybackMedia) {
        medias.add(playbackMedia)
    }

    override fun replaceAll(medias: Collection<PlaybackMedia>) {
        this.medias.clear()
        this.medias.addAll(medias)
    }

    @Synchronized
    override fun removeCurrent(playAfterRemove: Int): Pair<PlaybackMedia?, PlaybackMedia?> {
        val old = medias.removeAt(index)
        return if (medias.isEmpty()) {
            old to null
        } else {
            when (playAfterRemove) {
                0 -> {
                    index = 0
                    old to medias.getOrNull(index)
                }

                -1 -> {
                    // Example: [A,B,C,D] at 1 loses B to give [A,C,D], and index 2 yields D. When
                    // index+1 is past the end, the setter ignores it and the cursor stays where it
                    // was.
                    index = 0.coerceAtLeast(index + 1)
                    old to medias.getOrNull(index)
                }

                1 -> {
                    // Removing the last item leaves index equal to size, so [A,B,C] at 2 becomes
                    // [A,B] and playback wraps to A.
                    if (index >= size()) {
                        index = 0
                    }
                    old to medias.getOrNull(index)
                }

                else -> old to null
            }
        }
    }

    @Synchronized
    override fun getMedia(position: Int): PlaybackMedia? {
        // 防止IndexOutOfBoundsException
        return medias.getOrNull(position)
    }

    @Synchronized
    override fun hasPrevious(): Boolean {
        return !isEmpty() && index > 0
    }

    @Synchronized
    override fun previous(): PlaybackMedia? {
        return if (hasPrevious()) {
            index = index - 1
            medias.getOrNull(index)
        } else {
            null
        }
    }

    @Synchronized
    override fun hasNext(): Boolean {
        // lastIndex is size-1, so next stops at the final item and never wraps.
        return !isEmpty() && index < medias.lastIndex
    }

    @Synchronized
    override fun next(): PlaybackMedia? {
        return if (hasNext()) {
            index = index + 1
            medias.getOrNull(index)
        } else {
            null
        }
    }

    @Synchronized
    override fun clear() {
        medias.clear()
    }

    /**
     * Returns the live backing Vector, not a copy; edits made through it change the queue without
     * moving the cursor.
     */
    fun getMediaList(): MutableList<PlaybackMedia> {
        return medias
    }

    /**
     * Compares each item's recordings with equals and returns the first match; null input or no
     * match gives -1.
     */
    fun indexOf(recordings: Recordings?): Int {
        recordings ?: return -1
        for (i in medias.indices) {
            if (medias[i].recordings == recordings) {
                return i
            }
        }
        return -1
    }

    @Synchronized
    fun addRecording(
        recordings: Recordings?,
        logRecord: LogRecordBean
    ) {
        recordings ?: return
        val playItem = PlayItemFactory.toPlayItem(recordings, logRecord)
        medias.add(playItem)
    }

    /**
     * 加载配对内容播放列表
     */
    @Synchronized
    fun loadRecordingList(
        model: CollabBean?,
        page: String,
        source: String
    ) {
        // A missing list, current media or recordings returns before clear, so the queue is left
        // as it was.
        if (model == null || model.recording_list == null || model.recording_list.size <= 0) return
        val mediaSrcEntity: PlaybackMedia = getCurrentMedia() ?: return
        val currentRecordings = mediaSrcEntity.recordings ?: return
        // The playing item goes back first at cursor 0, followed by every up-next entry whose
        // recording id differs from it.
        clear()
        add(mediaSrcEntity)
        index = 0
        var deleteUpNext: UpNextContentBeanSM? = null
        for (upNext in model.recording_list) {
            if (!TextUtils.equals(mediaSrcEntity.getRecordingId(), upNext.recording.id)) {
                // size() is read before the add, so it logs the slot the item will take; the first
                // added entry gets 1.
                addRecording(
                    upNext as Recordings,
                    LogRecordBean.obtain(
                        page,
                        source,
                        size()
                    )
                )
            } else {
                deleteUpNext = upNext
            }
        }
        // The matching entry leaves the caller's list, and a bean built from the current
        // recordings goes in at position 0, so the list starts with the playing recording just as
        // the queue does.
        if (deleteUpNext != null) {
            model.recording_list.remove(deleteUpNext)
        }
        val bean = UpNextContentBeanSM()
        bean.recording = currentRecordings.recording
        // An empty recommend reason is filled with the formatted view count.
        if (TextUtils.isEmpty(bean.recording.recommend_reason)) { // 当前播放的播放量
            bean.recording.recommend_reason = ResourceUtils.getStringFormatted(R.string.user_profile_recording_play, bean.recording.views)
        }
        bean.song = currentRecordings.song
        bean.user = currentRecordings.getUser()
        bean.user_invite = currentRecordings.user_invite
        bean.star = currentRecordings.star
        model.recording_list.add(0, bean)
    }
}
