/*
 * Holds one tweet as read from JSON by Gson, using the SerializedName keys, and lets it pass
 * between Android components as a Parcelable. Gson fills the primary constructor. The Parcel
 * constructor rebuilds the same object by reading fields in exactly the order writeToParcel writes
 * them, so the two must always change together. A reposted tweet rides along as a nested TweetBean
 * in repost and is parceled recursively. Equality rests only on tweetId and tweetType, so the
 * mutable counters and flags can change without affecting equality or hash.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.FirePowerModel
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.user.model.UserModel

/**
 * Tweet
 */
open class TweetBean(
        @SerializedName("sm_id")
        val tweetId: String?,
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("user")
        val user: UserModel?,
        @SerializedName("sm_type")
        val tweetType: String?,
        @SerializedName("comment_status")
        var commentStatus: Int,
        @SerializedName("is_public")
        var isPublic: Boolean,
        @SerializedName("is_favored")
        var isFavored: Boolean,
        @SerializedName("is_liked")
        var isLiked: Boolean,
        @SerializedName("sticky")
        var isTop: Boolean,
        @SerializedName("like_num")
        var likeNum: Int,
        @SerializedName("display_num")
        val displayNum: Int,
        @SerializedName("comment_num")
        var commentNum: Int,
        @SerializedName("share_num")
        var shareNum: Int,
        @SerializedName("repost_num")
        var repostNum: Int,
        @SerializedName("create_time")
        val createTime: Long,
        @SerializedName("language")
        val language: String?,
        @SerializedName("web_desc")
        val webDesc: String?,
        @SerializedName("web_url")
        val webUrl: String?,
        @SerializedName("text")
        val text: String?,
        @SerializedName("images")
        val images: List<ImageRespBean>? = null,
        @SerializedName("videos")
        val videos: List<VideoRespBean>? = null,
        @SerializedName("location")
        val location: LocationResBean? = null,
        @SerializedName("record")
        val recoding: Recordings?,
        @SerializedName("repost")
        val repost: TweetBean?,
        @SerializedName("topics")
        val topics: List<TopicModel>?,
        @SerializedName("grade")
        val grade: Int,
        @SerializedName("valid")
        val valid: Boolean,
        @SerializedName("firepower")
        val firePower: FirePowerModel? = null,
        @SerializedName("corner")
        val cornerBean: CornerBean? = null,
        @SerializedName("r_info")
        val rInfo: String? = null
) : Parcelable {

    // Any grade above zero counts as adult; zero or a negative grade gives false.
    val isAdult: Boolean
        get() = grade > 0

    //repost不为null的时候 获取最原始的getOrgTweetId
    fun getOriginTweetId(): String? {
        // Looks only one level deep: if A reposts B, this returns B's id even when B itself
        // carries a repost.
        return when (repost) {
            null -> this.tweetId
            else -> repost.tweetId
        }
    }

    // Only the id and type are compared, so copies of the same tweet with different like or
    // comment counts are still equal, for example after a like toggles isLiked and likeNum.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TweetBean) return false
        if (tweetId != other.tweetId) return false
        if (tweetType != other.tweetType) return false
        return true
    }

    // Uses the same two fields as equals so that equal tweets hash alike. Kotlin's nullable
    // hashCode returns 0 for null, so a tweet without an id still hashes.
    override fun hashCode(): Int {
        var result = tweetId.hashCode()
        result = 31 * result + tweetType.hashCode()
        return result
    }

    // Each read must mirror the matching write in writeToParcel by position and kind. Booleans
    // come back from single bytes, where any nonzero byte means true.
    constructor(parcel: Parcel) : this(
            tweetId = parcel.readString(),
            userId = parcel.readString(),
            user = parcel.readParcelable(UserModel::class.java.classLoader),
            tweetType = parcel.readString(),
            commentStatus = parcel.readInt(),
            isPublic = parcel.readByte() != 0.toByte(),
            isFavored = parcel.readByte() != 0.toByte(),
            isLiked = parcel.readByte() != 0.toByte(),
            isTop = parcel.readByte() != 0.toByte(),
            likeNum = parcel.readInt(),
            displayNum = parcel.readInt(),
            commentNum = parcel.readInt(),
            shareNum = parcel.readInt(),
            repostNum = parcel.readInt(),
            createTime = parcel.readLong(),
            language = parcel.readString(),
            webDesc = parcel.readString(),
            webUrl = parcel.readString(),
            text = parcel.readString(),
            images = parcel.createTypedArrayList(ImageRespBean.CREATOR),
            videos = parcel.createTypedArrayList(VideoRespBean.CREATOR),
            location = parcel.readParcelable(LocationResBean::class.java.classLoader),
            recoding = parcel.readParcelable(Recordings::class.java.classLoader),
            repost = parcel.readParcelable(TweetBean::class.java.classLoader),
            topics = parcel.createTypedArrayList(TopicModel.CREATOR),
            grade = parcel.readInt(),
            valid = parcel.readByte() != 0.toByte(),
            firePower = parcel.readParcelable(FirePowerModel::class.java.classLoader),
            cornerBean = parcel.readParcelable(CornerBean::class.java.classLoader),
            rInfo = parcel.readString())

    // Strings, ints and the long are written flat. Nested Parcelables and lists are written in
    // full, so a repost chain grows the parcel by one complete tweet per level.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tweetId)
        parcel.writeString(userId)
        parcel.writeParcelable(user, flags)
        parcel.writeString(tweetType)
        parcel.writeInt(commentStatus)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeByte(if (isFavored) 1 else 0)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeInt(likeNum)
        parcel.writeInt(displayNum)
        parcel.writeInt(commentNum)
        parcel.writeInt(shareNum)
        parcel.writeInt(repostNum)
        parcel.writeLong(createTime)
        parcel.writeString(language)
        parcel.writeString(webDesc)
        parcel.writeString(webUrl)
        parcel.writeString(text)
        // writeTypedList marks a null list, so createTypedArrayList on the read side returns null
        // rather than an empty list.
        parcel.writeTypedList(images)
        parcel.writeTypedList(videos)
        parcel.writeParcelable(location, flags)
        parcel.writeParcelable(recoding, flags)
        // Recurses into the reposted tweet's own writeToParcel, which is read back through
        // TweetBean's class loader.
        parcel.writeParcelable(repost, flags)
        parcel.writeTypedList(topics)
        parcel.writeInt(grade)
        parcel.writeByte(if (valid) 1 else 0)
        parcel.writeParcelable(firePower, flags)
        parcel.writeParcelable(cornerBean, flags)
        parcel.writeString(rInfo)
    }

    // Zero means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds the Creator through a static field called CREATOR, which this named companion
    // provides. The tweet type strings live here too.
    companion object CREATOR : Parcelable.Creator<TweetBean> {
        //type
        const val TYPE_TEXT = "text"
        /**
         * Each constant is one of the tweet type strings kept under the type comment above.
         */
        const val TYPE_IMAGE = "image"
        const val TYPE_RECORDING = "record"
        const val TYPE_REPOST = "repost"
        const val TYPE_VIDEO = "video"

        /**
         * Delegates to the Parcel constructor, which does the field-by-field reading.
         */
        override fun createFromParcel(parcel: Parcel): TweetBean {
            return TweetBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetBean?> {
            return arrayOfNulls(size)
        }
    }
}
