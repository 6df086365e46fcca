package com.lorrenia.framework.utils

import com.lorrenia.framework.preference.AppPrefs
import com.lorrenia.framework.utils.ext.isTrue

object DeepLinks {

    /**
     * This is exposed to Java as a plain static field, so callers can reach builder methods that
     * have no facade wrapper, such as songDetail or publishCapture.
     */
    @JvmField
    val builder = DeepLinkBuilder()

    @JvmStatic
    fun mySongs() = builder.mySongs()

    @JvmStatic
    fun imageCreation() = builder.imageCreation()

    /** The content language a sm://set_content_language link carries (see parseContentLanguage). */
    @JvmStatic
    fun parseCode(link: String?) = builder.parseContentLanguage(link)

    @JvmStatic
    fun profileMedal(userId: String?) = builder.profileMedal(userId)

    @JvmStatic
    fun recordRankDetail(recordingId: String?, rankType: Int, from: Int) =
        builder.recordRankDetail(recordingId, rankType, from)

    @JvmStatic
    fun singerSong(singerName: String, singerId: String, from: Int?) =
        builder.singerSong(singerName, singerId, from)

    @JvmStatic
    fun playlistSong(title: String?, url: String?, id: String?) =
        builder.playlistSong(title, url, id)

    @JvmStatic
    fun playRecording(recordingId: String?, smId: String?, addComment: Boolean) = builder.playRecording(recordingId, smId, addComment)

    @JvmStatic
    fun playRecordingFromNotification(smId: String?, fromNotification: Boolean) = builder.playRecordingFromNotification(smId, fromNotification)

    @JvmStatic
    fun library() = builder.library()

    @JvmStatic
    fun profileInfo(userId: String?) = builder.profileInfo(userId)

    @JvmStatic
    fun libraryIndexOne() = builder.libraryIndexOne()

    @JvmStatic
    fun followers(userId: String?) = builder.followers(userId)

    @JvmStatic
    fun findFriend() = builder.findFriend()

    @JvmStatic
    fun findFriendUrl() = builder.findFriendUrl()

    /** The full list behind a "people you may know" card: the find-friends page. */
    @JvmStatic
    fun recommendListUrl() = builder.recommendFriendsLink()

    @JvmStatic
    fun chat(conversationTypeValue: Int, senderId: String) = builder.chat(conversationTypeValue, senderId)

    @JvmStatic
    fun chatInbox() = builder.chatInbox()

    @JvmStatic
    fun followees(userId: String?) = builder.followees(userId)

    @JvmStatic
    fun thirdParty() = builder.thirdParty()

    @JvmStatic
    fun recharge() = builder.recharge()

    fun vipPurchase() = builder.vipRecharge()

    fun rechargeLink(type: String) = builder.vipRechargeType(type)

    class DeepLinkBuilder {
        fun recordRankDetail(recordingId: String?, rankType: Int, from: Int) = "sm://${
            appendParams(
                "recordrankdetail/?",
                mapOf("recordingId" to recordingId, "rankType" to rankType.toString(), "source" to from.toString())
            )
        }"

        fun mySongs() = "sm://mysongs/?"

        /** The referral code a link carries (its referral_code parameter), or null. */
        fun getReferralCode(url: String?): String? =
            url?.let { android.net.Uri.parse(it).getQueryParameter("referral_code") }

        fun imageCreation() = "sm://image/creation/?"

        fun playerDetail(pictureId: String?) =
            "sm://${appendParams("playerDetail?", mapOf("imageId" to pictureId))}"

        fun publishCapture(captureMode: Int, enableAlbum: Boolean) =
            "sm://${appendParams(
                "publish/capture/?",
                mapOf("mediaType" to 1, "mode" to captureMode, "album" to enableAlbum)
            )}"

        fun publishCaptureDefault(enableAlbum: Boolean) = publishCapture(0, enableAlbum)

        fun publishCaptureVideo(enableAlbum: Boolean) = publishCapture(1, enableAlbum)

        fun publishCaptureMode2(enableAlbum: Boolean = true) = publishCapture(2, enableAlbum)

        fun publishLibrary() =
            "sm://${appendParams("publish/library/?", mapOf("mediaType" to 2))}"

        fun library() = "sm://library"

        fun libraryIndexOne() = "sm://library?index=1"

        fun splash() = "sm://splash"

        fun splashWithId(smID: String): String {
            return "sm://${appendParams("splash", mapOf("sm_id" to smID))}"
        }

        fun home() = "sm://home"

        fun playRecordingOld(recordingId: String? = "", action: String? = "") =
            "sm://${appendParams("playrecordingold/?", mapOf("recordingId" to recordingId, "action" to action))}"

        fun playRecording(recordingId: String? = "", smId: String? = "", addComment: Boolean = false) =
            "sm://${appendParams("playrecording", mapOf("recordingId" to recordingId, "sm_id" to (smId
                ?: ""), "add_comment" to addComment))}"

        fun playRecordingFromNotification(smId: String?, fromNotification: Boolean) =
            "sm://${appendParams("playrecording", mapOf("sm_id" to (smId
                ?: ""), "from_notification" to fromNotification))}"

        fun joinCollab(recordingId: String) = "sm://${appendParams("joincollab/?", mapOf("recordingId" to recordingId))}"

        // from defaults to 0, so songDetail("1", "a") ends with from=0.
        fun songDetail(songId: String?, songName: String?, from: Int = 0) =
            "sm://${appendParams("songdetail/?", mapOf("songId" to songId, "songName" to songName, "from" to from.toString()))}"

        fun findFriend() =
            "sm://findfriend/?"

        fun thirdParty() =
            "sm://thirdparty/?"

        // The friend recommendations sit on the find-friend page.
        fun recommendFriendsLink() = findFriend()

        fun findFriendUrl() = findFriend()

        fun playlistSong(title: String?, url: String?, id: String?) =
            "sm://${appendParams("playlistsong/?", mapOf("actionTitle" to title, "id" to id, "actionUrl" to url))}"

        // The elvis fallback writes a null userId as user_id= rather than as the text null.
        fun profileMedal(userId: String?) =
            "sm://${appendParams("profilemedal/?", mapOf("user_id" to (userId ?: "")))}"

        fun medalDetail(imgUrl: String?, medalName: String?, medalDesc: String?) =
            "sm://${appendParams("detailmedal/?", mapOf("medal_image_url" to imgUrl, "medal_name" to medalName, "medal_desc" to medalDesc))}"

        fun profileInfo(userId: String?) =
            "sm://${appendParams("profileinfo/?", mapOf("userId" to (userId ?: "")))}"

        fun followers(userId: String?) =
            "sm://followers/${userId}"

        fun followees(userId: String?) =
            "sm://followees/${userId}"

        fun myLevel() = "sm://mylevel/?"

        fun singerSong(singerName: String, singerId: String, from: Int?) =
            "sm://${appendParams("singersong/?", mapOf("singerId" to singerId, "name" to singerName, "from" to from))}"

        fun recharge() = "sm://recharge/?}"

        fun vipRecharge(source: String = "") = "sm://${appendParams("vip/recharge/?", mapOf("source" to source))}"

        fun vipRechargeType(type: String) =
            "sm://${appendParams("vip/recharge/?", mapOf("recharge_type" to type))}"

        fun chat(conversationTypeValue: Int, senderId: String) =
            "sm://${appendParams("chat/?", mapOf("chatType" to conversationTypeValue, "targetId" to senderId))}"

        fun chatInbox() =
            "sm://chatinbox/?"

        // Joins a prefix and its parameters into one string. A question mark is added only when
        // the prefix has none, and an ampersand is added only when the text does not already end
        // in a question mark, so a prefix like library?index=1 would gain &key=value. Entries
        // follow the map's iteration order, which is insertion order for mapOf, and each value is
        // appended in its string form, so null becomes null. A null map returns the prefix plus a
        // question mark.
        fun appendParams(linkPrefix: String?, params: Map<String, Any?>?): String {
            val originalString = StringBuilder(linkPrefix ?: "").apply {
                if (!(linkPrefix?.contains("?")).isTrue()) {
                    append("?")
                }
            }
            // indices.endInclusive is the length minus one, so the substring removes exactly the
            // final ampersand. For example, chat/? with chatType=1 and targetId=a ends as
            // chat/?chatType=1&targetId=a.
            return params?.let {
                originalString.apply {
                    if (!endsWith("?")) {
                        append("&")
                    }
                    for ((key, value) in it) {
                        originalString.append(key).append("=").append(value).append("&")
                    }
                }.indices.let {
                    // drop the trailing "&"
                    originalString.substring(0, it.endInclusive)
                }
            } ?: originalString.toString()
        }
        //sm://set_content_language/urdu/AvTgAr98Ww6AhEPz1531872443704070/image
        /**
         * Returns the language segment of a sm://set_content_language link and saves
         * the ad content id and ad content type carried in the following segments.
         */
        fun parseContentLanguage(link: String?): String? {
            return link?.trim()?.run {
                if (startsWith("sm://set_content_language")) {
                    substringAfter("sm://set_content_language", "").split("/").run {
                        val language = when {
                            size >= 2 -> this[1]
                            else -> ""
                        }
                        // Each AppPrefs value is written only when its segment is present and
                        // non-empty, so a shorter link leaves any previously stored value in
                        // place.
                        if (size >= 3 && !StringUtils.isEmpty(this[2])) {
                            AppPrefs.adContentId = this[2]
                        }
                        if (size >= 4 && !StringUtils.isEmpty(this[3])) {
                            AppPrefs.adContentType = this[3]
                        }
                        language
                    }
                } else
                    null
            }
        }

        fun playRecordingOldDefault() = vipRecharge()
    }
}
