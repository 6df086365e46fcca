/*
 * Holds a list of recordings with a description, share info, the user's rank counters and a
 * callback string, parsed by Gson and passed as a Parcelable. The Parcel order is rankDesc,
 * shareInfo, rankRecords, the recording list, then callback. That order differs from declaration
 * order, and both the constructor and writeToParcel follow it.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings

class UserRankRspBean() : Parcelable {
    /**
     * Starts as an empty list so the Parcel constructor can fill it in place with readTypedList.
     */
    @SerializedName("rank_recording_list")
    var rankRecordingList: ArrayList<Recordings> = ArrayList()
    @SerializedName("desc")
    var rankDesc: String? = null
    @SerializedName("share_info")
    var shareInfo: RankShareInfo? = null
    @SerializedName("rank_info")
    var rankRecords: UserRankRecordsBean? = null
    @SerializedName("callback")
    var callback: String? = null

    constructor(source: Parcel) : this() {
        rankDesc = source.readString()
        shareInfo = source.readParcelable(RankShareInfo::class.java.classLoader)
        rankRecords = source.readParcelable(UserRankRecordsBean::class.java.classLoader)
        source.readTypedList(rankRecordingList, Recordings.CREATOR)
        callback = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(rankDesc)
        writeParcelable(shareInfo, flags)
        writeParcelable(rankRecords, flags)
        // Written as a typed list so the constructor can read it back through Recordings.CREATOR.
        writeTypedList(rankRecordingList)
        writeString(callback)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserRankRspBean> = object : Parcelable.Creator<UserRankRspBean> {
            override fun createFromParcel(source: Parcel): UserRankRspBean = UserRankRspBean(source)
            override fun newArray(size: Int): Array<UserRankRspBean?> = arrayOfNulls(size)
        }
    }
}
