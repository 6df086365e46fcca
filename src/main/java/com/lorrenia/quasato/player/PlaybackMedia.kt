/*
 * Wraps one queue entry around an optional Recordings object and exposes its fields with
 * fallbacks, so missing data reads as empty text, 0 or false, and setters do nothing. It also
 * times a track switch: startSwitch marks the start, startPlay records the cost once playback
 * begins, getSwitchTimeMs reports it, and stopPlay ends the cycle. Setters such as isFollowed and
 * likes write through to the wrapped objects.
 */
package com.lorrenia.quasato.player

import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.parseUri
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean

class PlaybackMedia {
    var recordings: Recordings? = null
    var position = 0
        private set
    var action = ""
        private set
    var playSource: PlaySource = PlaySource.ONLINE

    /**
     * Holds the source and page used for logging; getSource and getPage fall back to "other" when
     * this is unset.
     */
    var logRecord: LogRecordBean? = null

    val song: SongBean?
        get() = recordings?.song

    fun hasMediaUrl() = !TextUtils.isEmpty(mediaUrl)

    val mediaType: String
        get() = recordings?.recording?.media_type ?: ""

    val isAudio: Boolean
        get() = recordings?.isAudio.isTrue()

    val isVideo: Boolean
        get() = recordings?.isVideo.isTrue()

    val isCollabInvite: Boolean
        get() = recordings?.recording?.isCollabInvite.isTrue()

    val isPublic: Boolean
        get() = recordings?.recording?.is_public.isTrue()

    /**
     * Compared with true so that a null flag reads as closed.
     */
    val isCommentOpen: Boolean
        get() = recordings?.isCommentOpen == true

    var isFollowed: Boolean
        get() = recordings?.user?.isFollowed.isTrue()
        set(value) {
            recordings?.user?.isFollowed = value
        }

    var hasLiked: Boolean
        get() = recordings?.recording?.has_liked.isTrue()
        set(value) {
            recordings?.recording?.has_liked = value
        }
    val views: Int
        get() = recordings?.recording?.views ?: 0
    var likes: Int
        get() = recordings?.recording?.likes ?: 0
        set(value) {
            recordings?.recording?.likes = value
        }
    var sharesChannel: Int
        get() = recordings?.recording?.sharesChannel ?: 0
        set(value) {
            recordings?.recording?.sharesChannel = value
        }
    /**
     * joins is text; null or non-numeric text reads as 0.
     */
    val joinCount: Int
        get() = recordings?.recording?.joins?.toIntOrNull() ?: 0
    val grade: String
        get() = recordings?.recording?.grade ?: ""

    val recordingDesc: String
        get() = recordings?.recording?.recordingDesc ?: ""

    private var playing: Boolean = false

    /**
     * 最后一次切换开始的时间
     */
    private var switchStartMs = -1L

    /**
     * 从切换开始到播放开始的耗时
     */
    private var startPlayCostMs = -1L

    var mediaUrl: String
        get() = recordings?.recording?.media_url ?: ""
        set(value) {
            // Does nothing when recordings or its recording is null.
            recordings?.recording?.also { it.media_url = value }
        }

    fun getMediaUri(): Uri? = mediaUrl.parseUri()

    /**
     * Requires recordings to be set; unlike the other getters, the !! throws NullPointerException
     * otherwise.
     */
    val lyricUrl: String
        get() = recordings!!.song.lyric_url ?: ""

    val songTitle: String
        get() = recordings?.song?.title ?: ""

    val songId: String
        get() = recordings?.song?.id ?: ""

    val songName: String
        get() = recordings?.getSongName() ?: ""

    val artist: String
        get() = recordings?.song?.artist ?: ""

    val userId: String
        get() = recordings?.user?.userID ?: ""

    val stageName: String
        get() = recordings?.user?.stageName ?: ""

    fun getRecordingId(): String {
        return recordings?.recording?.id ?: ""
    }

    fun getCoverImage(): String {
        return recordings?.recording?.cover_image ?: ""
    }

    fun getAvatar(): String {
        return recordings?.user?.avatar ?: ""
    }

    fun getWebUrl(): String {
        return recordings?.recording?.web_url ?: ""
    }

    fun getSongCoverImage(): String {
        return recordings?.song?.cover_image ?: ""
    }

    fun getTitle(): String = songTitle

    fun isLiked(): Boolean = hasLiked

    /**
     * A recording can be played only while it has a media URL (online or a local file).
     */
    fun isAvailable(): Boolean = hasMediaUrl()

    fun isLocal(): Boolean = playSource == PlaySource.LOCAL

    fun isHidden(): Boolean = !isPublic

    /**
     * An empty id never matches, so two entries without an id are not treated as the same
     * recording.
     */
    fun isSameRecording(id: String): Boolean {
        return !TextUtils.isEmpty(id) && id == getRecordingId()
    }


    /**
     * Throws until startSwitch has run. Once playing with a cost above 0, it returns that fixed
     * cost; before that, it returns the time elapsed since the switch so far, so a switch at 1000
     * ms read at 1200 gives 200.
     */
    fun getSwitchTimeMs(): Long {
        if (switchStartMs < 0) {
            throw IllegalStateException("This recording is not under playing,call startSwitch first!!")
        }
        return if (playing && startPlayCostMs > 0) {
            startPlayCostMs
        } else {
            LogUtils2.debug("player", "startSwitchTimeMs = $switchStartMs")
            SystemClock.elapsedRealtime() - switchStartMs
        }
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun stopPlay() {
        LogUtils2.debug("player", "stopPlay recordingId = ${getRecordingId()}")
        playing = false
        // Clearing the start makes getSwitchTimeMs throw and startPlay return the old cost until
        // the next startSwitch.
        switchStartMs = -1
    }

    fun getSource(): String {
        return logRecord?.source ?: "other"
    }

    fun getPage(): String {
        return logRecord?.page ?: "other"
    }

    fun startSwitch(action: String) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the differences stay
        // valid.
        switchStartMs = SystemClock.elapsedRealtime()
        startPlayCostMs = -1
        playing = false
        this.action = action
    }

    fun startPlay(): Long {
        // Only the first call after startSwitch measures; repeated calls, or calls with no switch,
        // return the stored cost, which is -1 if none was measured. Example: a switch at 1000 ms
        // and a start at 1350 gives 350.
        if (playing || switchStartMs < 0) {
            return startPlayCostMs
        }
        LogUtils2.debug("player", "startPlay recordingId = ${getRecordingId()}")
        playing = true
        startPlayCostMs = SystemClock.elapsedRealtime() - switchStartMs
        return startPlayCostMs
    }

    companion object {
        private val TAG = PlaybackMedia::class.java.simpleName!!
    }

    enum class PlaySource {
        LOCAL,
        ONLINE,
        OTHER,
    }
}
