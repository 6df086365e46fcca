package com.lorrenia.quasato.message.notice

import android.content.Context
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.user.UserManager2

object DeepLinkBuilder {

    /**
     * Type codes compared in buildLink's when; they must stay distinct, since the first matching
     * branch wins.
     */
    private var profileType: Int = 1
    private var recordingType: Int = 2
    private var starRankingType: Int = 3
    private var giftRankingType: Int = 4
    private var followersType: Int = 5
    private var songDetailType: Int = 6
    private var rollPlayType: Int = 7

    fun getProfileType(): Int {
        return profileType
    }

    fun getRecordingType(): Int {
        return recordingType
    }

    fun openUrl(ctx: Context, url: String?) {
        UrlRouter.openUrl(ctx, url)
    }

    fun openProfile(ctx: Context, userId: String?) {
        openUrl(ctx, buildProfileLink(userId))
    }

    fun buildProfileLink(userId: String?): String = buildLink(
            profileType,
            MapUtils.buildParams("userId", userId))

    fun openRecording(ctx: Context, recId: String?) {
        openUrl(ctx, buildRecordingLink(recId))
    }

    fun buildRecordingLink(recordingId: String?): String =
            DeepLinks.builder.playRecordingOld(recordingId)

    fun openStarRanking(ctx: Context, userId: String?, rankType: Int?, from: Int?) {
        openUrl(ctx, buildStarRankingLink(userId, rankType, from))
    }

    /**
     * A missing from defaults to 2 and a missing rankType to 1; gift links below fix rank_type at
     * 2.
     */
    fun buildStarRankingLink(userId: String?, rankType: Int?, from: Int?): String = buildLink(
            starRankingType,
            MapUtils.buildParams("userId",
                    userId,
                    "from",
                    from?.toString() ?: "2",
                    "rank_type",
                    rankType?.toString() ?: "1"))

    fun openGiftRanking(ctx: Context, userId: String?, from: Int?) {
        openUrl(ctx, buildGiftRankingLink(userId, from))
    }

    fun buildGiftRankingLink(userId: String?, from: Int?): String = buildLink(
            giftRankingType,
            MapUtils.buildParams("userId",
                    userId,
                    "from",
                    from?.toString() ?: "2",
                    "rank_type", "2"))

    fun openFollowers(ctx: Context) {
        openUrl(ctx, buildFollowersLink())
    }

    fun buildFollowersLink(): String = buildLink(followersType, null) + UserManager2.getCurrentUserId()

    fun buildSongDetailLink(songName: String, songId: String): String = buildLink(songDetailType, MapUtils.buildParams("songName", songName, "songId", songId, "from", "0"))

    fun buildLink(actionType: Int?, params: Map<String?, Any?>?): String = StringBuilder().apply {
        append(when (actionType) {
            recordingType -> "sm://playrecording"
            profileType -> "sm://profileinfo/?"
            starRankingType -> "sm://starranking/?"
            giftRankingType -> "sm://giftranking/?"
            followersType -> "sm://followers/"
            songDetailType -> "sm://songdetail/?"
            rollPlayType -> "sm://roll_play/?"
            else -> ""
        })

        // Prefixes without a ?, including the empty one for an unknown code, get one here, so an
        // unknown code with null params yields just ?.
        if (!contains("?").isTrue()) {
            append("?")
        }

        // Pairs are appended by their string form in map order, so a null value becomes the text
        // null; with an empty non-null map the trim removes the ? itself.
        params?.let {
            for ((key, value) in it) {
                append(key)
                append("=").append(value).append("&")
            }
        }
    }.toString().run {
        // with params, the last character is dropped
        if (params == null) this else substring(0, length - 1)
    }
}
