/*
 * Represents one recommended user on a feed card. Gson fills it from JSON, the Parcel constructor
 * and writeToParcel move it between components, and fromUserBean converts a find-friends entry
 * into the same shape. isShowed is @Transient, so Gson skips it, and it is not written to the
 * Parcel either. It is therefore false after parsing or unparceling.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.RecommendFriendItem
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * 推荐的用户 (people you may know) in a feed card.
 */
class TrendRecommendItem() : Parcelable {
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("stage_name")
    var stageName: String? = null
    @SerializedName("profile_image")
    var profileImage: String? = null
    @SerializedName("recommend_reason")
    var reason: String? = null
    @SerializedName("is_follow")
    var isFollow: Boolean = false
    @SerializedName("v_info")
    var verifiedInfoModel: VerifiedInfoModel? = null
    /** Whether its show was logged; not from the server. */
    @Transient
    var isShowed: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        stageName = parcel.readString()
        profileImage = parcel.readString()
        reason = parcel.readString()
        // isFollow travels as a byte, written as 1 or 0 by writeToParcel. Any non-zero byte reads
        // back as true.
        isFollow = parcel.readByte().toInt() != 0
        // Uses the class loader of VerifiedInfoModel so the Parcel can recreate the nested object.
        // A null verifiedInfoModel is written as null by writeParcelable and reads back as null.
        verifiedInfoModel = parcel.readParcelable(VerifiedInfoModel::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(stageName)
        dest.writeString(profileImage)
        dest.writeString(reason)
        dest.writeByte(if (isFollow) 1 else 0)
        dest.writeParcelable(verifiedInfoModel, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrendRecommendItem> {
            override fun createFromParcel(source: Parcel) = TrendRecommendItem(source)
            override fun newArray(size: Int) = arrayOfNulls<TrendRecommendItem>(size)
        }

        /** A card item from a user of the find-friends list; a non-numeric id becomes 0. */
        fun fromUserBean(bean: RecommendFriendItem): TrendRecommendItem = TrendRecommendItem().also {
            // A null id also becomes 0. For example, "12345" gives 12345L, while "abc" gives 0L.
            it.id = bean.id?.toLongOrNull() ?: 0L
            it.stageName = bean.name
            it.profileImage = bean.avatar
            it.reason = bean.reason
            it.isFollow = bean.isFollow
            it.verifiedInfoModel = bean.verifiedInfoModel
        }
    }
}
