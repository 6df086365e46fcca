/*
 * Holds a user and four rank counters parsed by Gson, and passes them between Android components
 * as a Parcelable. @JvmField lets Java code read and write each field directly instead of through
 * getters and setters.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class UserRankRecordsBean() : Parcelable {
    /**
     * Every counter defaults to 0 when its JSON key is missing.
     */
    @JvmField
    @SerializedName("rank_num_total")
    var rankNumTotal: Int = 0
    @JvmField
    @SerializedName("rank_num_top1")
    var rankNumTopOne: Int = 0
    @JvmField
    @SerializedName("user")
    var userModel: UserModel? = null
    // top5的记录
    @JvmField
    @SerializedName("rank_num_top5")
    var rankNumTopFive: Int = 0
    // Top10的记录
    @JvmField
    @SerializedName("rank_num_top10")
    var rankNumTopTen: Int = 0

    /**
     * Reads userModel first, then the four counts in the order writeToParcel writes them. The Ints
     * carry no tags, so swapping two lines would silently swap their values.
     */
    constructor(source: Parcel) : this() {
        userModel = source.readParcelable(UserModel::class.java.classLoader)
        rankNumTotal = source.readInt()
        rankNumTopOne = source.readInt()
        rankNumTopFive = source.readInt()
        rankNumTopTen = source.readInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(userModel, flags)
        writeInt(rankNumTotal)
        writeInt(rankNumTopOne)
        writeInt(rankNumTopFive)
        writeInt(rankNumTopTen)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserRankRecordsBean> = object : Parcelable.Creator<UserRankRecordsBean> {
            override fun createFromParcel(source: Parcel): UserRankRecordsBean = UserRankRecordsBean(source)
            override fun newArray(size: Int): Array<UserRankRecordsBean?> = arrayOfNulls(size)
        }
    }
}
