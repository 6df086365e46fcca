/*
 * Wraps one recording with its rank info, share info and an action URL. Gson fills it from JSON,
 * and it moves between Android components as a Parcelable. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them. CREATOR is the hook the platform calls to
 * rebuild it.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings

class RecordingRankDetailRspBean() : Parcelable {

    @SerializedName("recording_detail")
    var recording: Recordings? = null

    @SerializedName("rank_info")
    var rankInfo: RecordingRankInfoBean? = null

    @SerializedName("share_info")
    var shareInfo: RankShareInfo? = null

    /**
     * Starts as an empty string, so it is null only when the JSON or the Parcel carries null.
     */
    @SerializedName("action_url")
    var actionUrl: String? = ""
    /**
     * Reads recording, rankInfo, shareInfo, then actionUrl; any change here needs the same change
     * in writeToParcel.
     */
    constructor(source: Parcel) : this() {
        recording = source.readParcelable(Recordings::class.java.classLoader)
        rankInfo = source.readParcelable(RecordingRankInfoBean::class.java.classLoader)
        shareInfo = source.readParcelable(RankShareInfo::class.java.classLoader)
        actionUrl = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(recording, flags)
        writeParcelable(rankInfo, flags)
        writeParcelable(shareInfo, flags)
        writeString(actionUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingRankDetailRspBean> = object : Parcelable.Creator<RecordingRankDetailRspBean> {
            override fun createFromParcel(source: Parcel): RecordingRankDetailRspBean = RecordingRankDetailRspBean(source)
            override fun newArray(size: Int): Array<RecordingRankDetailRspBean?> = arrayOfNulls(size)
        }
    }
}
