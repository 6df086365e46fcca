/*
 * Gathers what a feed card knows about one recording: its user and song, who shared it and who was
 * invited, contest, star, usher and rank data. recordings turns all of this into a Recordings
 * object on demand. Subclasses supply containerId, and isShared and isShowed are plain state kept
 * alongside.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.ContestBean
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.user.model.UserModel

/**
 * 录音卡片的音乐信息: the recording of a feed card with its singer, song and the people around it.
 */
abstract class TrendMusicInfo {
    var containerType: String? = null
    var recording: RecordingBean? = null
    var user: UserModel? = null
    var song: SongBean? = null
    var sharedByUserModel: UserModel? = null
    var invitedUserModel: UserModel? = null
    var contest: ContestBean? = null
    var starModel: Recordings.StarBean? = null
    var usherModel: Recordings.UsherBean? = null
    var singSongRank: Int = 0
    var rankTags: List<RecordingRankTagBean>? = null
    var rankTagInfo: RecordingRankTagBean? = null
    var userShared: TrendUserShared? = null
    var isShared: Boolean = false
    var isShowed: Boolean = false

    /**
     * Each subclass decides which value identifies the card that holds this recording.
     */
    abstract val containerId: String

    /**
     * The same recording as the player and the recording pages take it.
     */
    val recordings: Recordings
        get() = Recordings().also {
            // Every read builds a new Recordings and copies the current field values into it. A
            // later change to a field here does not reach a Recordings taken earlier.
            it.recording = recording
            it.user = user
            it.song = song
            it.shared_by = sharedByUserModel
            it.user_invite = invitedUserModel
            it.contest = contest
            it.star = starModel
            it.usher = usherModel
            it.singSongRank = singSongRank
            // A null rankTags becomes an empty list, and a present one is copied into a new
            // mutable list.
            it.rankTags = rankTags?.toMutableList() ?: ArrayList()
            it.rankTagInfo = rankTagInfo
        }
}
