/*
 * Holds a rank number and its description, read by Gson and sent between components as a
 * Parcelable.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RecordingRankInfoBean() : Parcelable {

    /**
     * Stays 50 when the JSON has no rank_best key.
     */
    @SerializedName("rank_best")
    var rankNum: Int = 50
    @SerializedName("desc")
    var desc: String? = null
    /**
     * Reads desc before rankNum, the reverse of declaration order, to match writeToParcel; a
     * mismatch would mix up the string and the int.
     */
    constructor(source: Parcel) : this() {
        desc = source.readString()
        rankNum = source.readInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(desc)
        writeInt(rankNum)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RecordingRankInfoBean> = object : Parcelable.Creator<RecordingRankInfoBean> {
            override fun createFromParcel(source: Parcel): RecordingRankInfoBean = RecordingRankInfoBean(source)
            override fun newArray(size: Int): Array<RecordingRankInfoBean?> = arrayOfNulls(size)
        }
    }
}
